/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle;

import java.io.*;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

import blanco.xml.BlancoXmlUtil;

/**
 * リソースバンドルの.propertiesファイルを作成する。
 */
public class BlancoResourceBundleXml2Properties {
	/**
	 * targetDir/パッケージ/クラス名.propertiesにキーとメッセージを書き出す。
	 */
	public void process(final File xml, final File targetDir) throws TransformerException, IOException {
		final Element root = BlancoXmlUtil.read(xml).getDocumentElement();
		final Properties properties = new Properties();
		for (Element resource : BlancoXmlUtil.elements(root, "resource")) {
			properties.setProperty(resource.getAttribute("key"), resource.getTextContent());
		}
		try (OutputStream outStream = new FileOutputStream(BlancoXmlUtil.file(targetDir, root, ".properties"))) {
			properties.store(outStream, null);
		}
	}
}
