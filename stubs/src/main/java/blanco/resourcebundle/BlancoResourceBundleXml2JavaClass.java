/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle;

import java.io.*;
import java.nio.file.Files;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

import blanco.xml.BlancoXmlUtil;

/**
 * リソースバンドルを読むJavaクラスを生成する。
 */
public class BlancoResourceBundleXml2JavaClass {
	private boolean fFailOnMessageFormatError = false;

	private boolean fLog = false;

	/**
	 * trueなら不正なメッセージで例外、falseならそのメッセージを書式化せずに返すgetterを生成する。
	 */
	public void setFailOnMessageFormatError(final boolean isFailOnMessageFormatError) {
		fFailOnMessageFormatError = isFailOnMessageFormatError;
	}

	/**
	 * trueなら書き出したファイルのパスを表示する。
	 */
	public void setLog(final boolean isLog) {
		fLog = isLog;
	}

	/**
	 * キーごとにgetterを持つクラスをtargetDir/パッケージ/クラス名.javaに書き出す。
	 */
	public void process(final File combinedXml, final File targetDir) throws TransformerException, IOException {
		final Element root = BlancoXmlUtil.read(combinedXml).getDocumentElement();
		final String packageName = root.getAttribute("package");
		final StringBuffer source = new StringBuffer("package " + packageName + ";\n\nimport java.text.MessageFormat;\nimport java.util.ResourceBundle;\n\npublic class " + root.getAttribute("class") + " {\n");
		source.append("\tprivate final ResourceBundle fBundle = ResourceBundle.getBundle(\"" + packageName + "." + root.getAttribute("class") + "\");\n");
		for (Element resource : BlancoXmlUtil.elements(root, "resource")) {
			BlancoResourceBundleXmlValidator.checkMessage(resource, fFailOnMessageFormatError);
			final String key = resource.getAttribute("key");
			final int args = Integer.parseInt(resource.getAttribute("args"));
			String parameters = "";
			String values = "";
			for (int arg = 0; arg < args; arg++) {
				parameters += (arg == 0 ? "" : ", ") + "final String arg" + arg;
				values += (arg == 0 ? "" : ", ") + "arg" + arg;
			}
			final String message = "fBundle.getString(\"" + key + "\")";
			source.append("\n\tpublic String get" + Character.toUpperCase(key.charAt(0)) + key.substring(1) + "(" + parameters + ") {\n\t\treturn "
				+ (args == 0 ? message : "MessageFormat.format(" + message + ", new Object[] {" + values + "})") + ";\n\t}\n");
		}
		final File file = BlancoXmlUtil.file(targetDir, root, ".java");
		Files.write(file.toPath(), source.append("}\n").toString().getBytes("UTF-8"));
		if (fLog) {
			System.out.println(file.getPath());
		}
	}
}
