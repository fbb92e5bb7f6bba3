/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle;

import java.io.File;
import java.text.MessageFormat;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.*;

import blanco.xml.BlancoXmlUtil;

/**
 * 各リソースにメッセージの引数の数(args属性)を加える。
 */
public class BlancoResourceBundleXml2CombinedXml {
	/**
	 * 引数の数は最大の{n}のn+1。MessageFormatとして解釈できないメッセージは0とする。
	 */
	public void process(final File xml, final File combinedXml) throws TransformerException {
		final Document document = BlancoXmlUtil.read(xml);
		for (Element resource : BlancoXmlUtil.elements(document.getDocumentElement(), "resource")) {
			int args = 0;
			try {
				args = new MessageFormat(resource.getTextContent()).getFormatsByArgumentIndex().length;
			} catch (IllegalArgumentException ex) {
				// 不正なメッセージはBlancoResourceBundleXmlValidatorが報告する。
			}
			resource.setAttribute("args", String.valueOf(args));
		}
		BlancoXmlUtil.write(document, new StreamResult(combinedXml));
	}
}
