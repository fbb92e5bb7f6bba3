/* Small working replacement for the outside library blanco.resourcebundle */
package blanco.resourcebundle;

import java.io.*;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.*;
import org.w3c.dom.*;

import blanco.xml.BlancoXmlUtil;

/**
 * リソースバンドル定義書(.xls)をXMLに変換する。
 */
public class BlancoResourceBundleMeta2Xml {
	/**
	 * 最初のシートのB1をパッケージ、B2をクラス名、3行目以降のA列をキー、B列をメッセージとして読む。
	 */
	public void process(final InputStream inStream, final OutputStream outStream) throws IOException, TransformerException {
		final Document document = BlancoXmlUtil.create("resourcebundle");
		final Element root = document.getDocumentElement();
		final DataFormatter formatter = new DataFormatter();
		try (HSSFWorkbook workbook = new HSSFWorkbook(inStream)) {
			final Sheet sheet = workbook.getSheetAt(0);
			root.setAttribute("package", formatter.formatCellValue(sheet.getRow(0).getCell(1)));
			root.setAttribute("class", formatter.formatCellValue(sheet.getRow(1).getCell(1)));
			for (int index = 2; index <= sheet.getLastRowNum(); index++) {
				final Row row = sheet.getRow(index);
				final String key = row == null ? "" : formatter.formatCellValue(row.getCell(0));
				if (key.length() > 0) {
					final Element resource = document.createElement("resource");
					resource.setAttribute("key", key);
					resource.setTextContent(formatter.formatCellValue(row.getCell(1)));
					root.appendChild(resource);
				}
			}
		}
		BlancoXmlUtil.write(document, new StreamResult(outStream));
	}
}
