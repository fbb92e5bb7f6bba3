/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle;

import java.io.File;
import java.text.MessageFormat;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

import blanco.xml.BlancoXmlUtil;

/**
 * 各メッセージがMessageFormatとして解釈できるか検証する。
 */
public class BlancoResourceBundleXmlValidator {
	private boolean fFailOnMessageFormatError = false;

	/**
	 * trueなら不正なメッセージで例外、falseなら警告を出して処理を続ける。
	 */
	public void setFailOnMessageFormatError(final boolean isFailOnMessageFormatError) {
		fFailOnMessageFormatError = isFailOnMessageFormatError;
	}

	/**
	 * 結合XMLの全メッセージを検証する。
	 */
	public void process(final File combinedXml, final File targetDir) throws TransformerException {
		for (Element resource : BlancoXmlUtil.elements(BlancoXmlUtil.read(combinedXml).getDocumentElement(), "resource")) {
			final String warning = checkMessage(resource, fFailOnMessageFormatError);
			if (warning != null) {
				System.err.println("警告: " + warning);
			}
		}
	}

	/**
	 * 不正なメッセージならその内容を返す(正しければnull)。isFailOnMessageFormatErrorなら例外とする。
	 */
	static String checkMessage(final Element resource, final boolean isFailOnMessageFormatError) {
		try {
			new MessageFormat(resource.getTextContent());
			return null;
		} catch (IllegalArgumentException ex) {
			final String message = "キー[" + resource.getAttribute("key") + "]のメッセージ[" + resource.getTextContent() + "]はMessageFormatとして不正です: " + ex.getMessage();
			if (isFailOnMessageFormatError) {
				throw new IllegalArgumentException(message);
			}
			return message;
		}
	}
}
