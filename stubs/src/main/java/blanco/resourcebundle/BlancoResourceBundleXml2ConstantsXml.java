/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle;

import java.io.File;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.*;

import blanco.xml.BlancoXmlUtil;

/**
 * キーの定数を定義する定数XMLを作成する。
 */
public class BlancoResourceBundleXml2ConstantsXml {
	/**
	 * dir/constants/クラス名Constants.constantsxmlに、キーを大文字にした名前でキーの定数を書き出す。
	 */
	public void process(final File combinedXml, final File dir) throws TransformerException {
		final Element bundle = BlancoXmlUtil.read(combinedXml).getDocumentElement();
		final Document document = BlancoXmlUtil.create("constants");
		final Element root = document.getDocumentElement();
		root.setAttribute("package", bundle.getAttribute("package"));
		root.setAttribute("class", bundle.getAttribute("class") + "Constants");
		for (Element resource : BlancoXmlUtil.elements(bundle, "resource")) {
			final Element constant = document.createElement("constant");
			constant.setAttribute("name", resource.getAttribute("key").toUpperCase());
			constant.setAttribute("value", resource.getAttribute("key"));
			root.appendChild(constant);
		}
		new File(dir, "constants").mkdirs();
		BlancoXmlUtil.write(document, new StreamResult(new File(dir, "constants/" + root.getAttribute("class") + ".constantsxml")));
	}
}
