/* Small working replacement: the XML helper shared by the replacements of the outside blanco libraries. */
package blanco.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.*;

/**
 * XML入出力の補助クラス
 */
public class BlancoXmlUtil {
	/**
	 * XMLファイルを読み込む。
	 */
	public static Document read(final File file) throws TransformerException {
		final DOMResult result = new DOMResult();
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(file), result);
		return (Document) result.getNode();
	}

	/**
	 * 指定のルート要素だけを持つ文書を作成する。
	 */
	public static Document create(final String rootName) throws TransformerException {
		try {
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(document.createElement(rootName));
			return document;
		} catch (ParserConfigurationException ex) {
			throw new TransformerException(ex);
		}
	}

	/**
	 * 文書を書き出す。
	 */
	public static void write(final Document document, final Result result) throws TransformerException {
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), result);
	}

	/**
	 * 指定の名前の子孫要素を返す。
	 */
	public static List<Element> elements(final Element parent, final String name) {
		final NodeList nodes = parent.getElementsByTagName(name);
		final List<Element> elements = new ArrayList<Element>();
		for (int index = 0; index < nodes.getLength(); index++) {
			elements.add((Element) nodes.item(index));
		}
		return elements;
	}

	/**
	 * ルート要素のpackage属性とclass属性から出力ファイルを決め、そのフォルダを作成する。
	 */
	public static File file(final File targetDir, final Element root, final String extension) {
		final File file = new File(targetDir, root.getAttribute("package").replace('.', '/') + "/" + root.getAttribute("class") + extension);
		file.getParentFile().mkdirs();
		return file;
	}
}
