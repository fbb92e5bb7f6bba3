/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle.resourcebundle;

import java.util.ResourceBundle;

/**
 * blancoResourceBundleの設定をBlancoResourceBundle.propertiesから読む。
 */
public class BlancoResourceBundleResourceBundle {
	private final ResourceBundle fResourceBundle =
			ResourceBundle.getBundle("blanco.resourcebundle.resourcebundle.BlancoResourceBundle");

	/**
	 * 定義書の表示名を返す。
	 */
	public String getMetafileDisplayname() {
		return fResourceBundle.getString("METAFILE_DISPLAYNAME");
	}

	/**
	 * リソースバンドルのソースを生成するなら"true"を返す。
	 */
	public String getGenerateBundleSource() {
		return fResourceBundle.getString("GENERATE_BUNDLE_SOURCE");
	}

	/**
	 * 定数クラスのソースを生成するなら"true"を返す。
	 */
	public String getGenerateConstantsSource() {
		return fResourceBundle.getString("GENERATE_CONSTANTS_SOURCE");
	}
}
