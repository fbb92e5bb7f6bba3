/* Small working replacement for the outside library blanco.doclisting */
package blanco.doclisting;

import java.io.File;
import java.util.Arrays;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import blanco.xml.BlancoXmlUtil;

/**
 * ドキュメント一覧のためにリソースバンドルをまとめる。
 */
public class BlancoDocListingXml2CombinedXmlResourceBundle {
	/**
	 * dirの全*.combinedxmlのリソースバンドルをdocDir/resourcebundle.combinedxmlにまとめる。
	 */
	public void process(final File dir, final File docDir) throws TransformerException {
		final Document document = BlancoXmlUtil.create("resourcebundles");
		final File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.getName().endsWith(".combinedxml")) {
				document.getDocumentElement().appendChild(document.importNode(BlancoXmlUtil.read(file).getDocumentElement(), true));
			}
		}
		BlancoXmlUtil.write(document, new StreamResult(new File(docDir, "resourcebundle.combinedxml")));
	}
}
