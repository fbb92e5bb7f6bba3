/* Small working replacement for the outside library blanco.constants */
package blanco.constants;

import java.io.*;
import java.nio.file.Files;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

import blanco.xml.BlancoXmlUtil;

/**
 * 定数XMLから定数クラスを生成する。
 */
public class BlancoConstantsXml2JavaClass {
	/**
	 * targetDir/パッケージ/クラス名.javaに定数ごとのpublic static final Stringを書き出す。
	 */
	public void process(final File constantsXml, final File targetDir) throws TransformerException, IOException {
		final Element root = BlancoXmlUtil.read(constantsXml).getDocumentElement();
		final StringBuffer source = new StringBuffer("package " + root.getAttribute("package") + ";\n\npublic class " + root.getAttribute("class") + " {\n");
		for (Element constant : BlancoXmlUtil.elements(root, "constant")) {
			source.append("\tpublic static final String " + constant.getAttribute("name") + " = \"" + constant.getAttribute("value") + "\";\n");
		}
		Files.write(BlancoXmlUtil.file(targetDir, root, ".java").toPath(), source.append("}\n").toString().getBytes("UTF-8"));
	}
}
