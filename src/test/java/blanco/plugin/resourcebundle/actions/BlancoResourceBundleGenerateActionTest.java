/*
 * Runs the generation end to end on a temporary copy of src/test/resources/project. It calls
 * processBlancoResourceBundle directly and also goes through the popup action delegate. Each test
 * checks the files written to disk and the warning texts that EclipseHost records.
 */
package blanco.plugin.resourcebundle.actions;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import blanco.plugin.resourcebundle.EclipseHost;

/**
 * BlancoResourceBundle実行アクションと、それを呼び出すポップアップメニューのテスト
 */
public class BlancoResourceBundleGenerateActionTest {
	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	private File fProjectDir;

	private IProject fProject;

	@Before
	public void setUp() throws Exception {
		fProjectDir = fTemp.getRoot();
		// Generation writes into this copy, so the fixture under src/test/resources stays
		// unchanged.
		FileUtils.copyDirectory(new File("src/test/resources/project"), fProjectDir);
		// start also clears EclipseHost.warnings, so each test sees only the warnings it caused
		// itself.
		fProject = EclipseHost.start(fProjectDir);
	}

	private void generate(final String metaDir, final boolean isFailOnMessageFormatError) throws Exception {
		// Calls the generation directly with no shell, no log, and the given metaDir and flag, so
		// the settings file is not read.
		BlancoResourceBundleGenerateAction.processBlancoResourceBundle(
			fProject.getFile("sample.blancoresourcebundle"), null, null, metaDir, isFailOnMessageFormatError, false);
	}

	private String read(final String path) throws Exception {
		// A missing file throws NoSuchFileException, so the test errors rather than asserting on
		// empty text.
		return new String(Files.readAllBytes(new File(fProjectDir, path).toPath()), "UTF-8");
	}

	@Test
	public void generatesSourcesConstantsPropertiesAndListing() throws Exception {
		generate("meta", true);
		assertEquals(Collections.emptyList(), EclipseHost.warnings);
		final String source = read("blanco/sample/message/SampleMessage.java");
		assertTrue(source.contains("ResourceBundle.getBundle(\"sample.message.SampleMessage\")"));
		assertTrue(source.contains("public String getHello() {"));
		assertTrue(source.contains("public String getTransfer(final String arg0, final String arg1) {"));
		assertTrue(read("blanco/sample/label/SampleLabel.java").contains("public String getFooter(final String arg0) {"));
		assertTrue(read("blanco/sample/message/SampleMessageConstants.java")
			.contains("public static final String WELCOME = \"welcome\";"));
		// Properties files are stored with Unicode escapes, so the value is checked in escaped
		// form.
		assertTrue(read("blanco/main/sample/message/SampleMessage.properties").contains("hello=\\u3053\\u3093"));
		final String listing = read("tmp/doclisting/resourcebundle.combinedxml");
		assertTrue(listing.contains("class=\"SampleLabel\"") && listing.contains(">Welcome, {0}.<"));
	}

	@Test
	public void warnsAndGeneratesNothingWithoutMetaFolder() throws Exception {
		generate("missing", true);
		assertEquals(1, EclipseHost.warnings.size());
		assertTrue(EclipseHost.warnings.get(0).contains("メタディレクトリ (missing) が存在しません"));
		assertFalse(new File(fProjectDir, "blanco").exists());
	}

	@Test
	public void invalidMessageStopsOnlyWhenFailOnMessageFormatError() throws Exception {
		final File source = new File(fProjectDir, "blanco/sample/error/SampleError.java");
		// With the flag on, the unclosed brace in Hello {0 stops generation. It gives one warning
		// naming the combined XML file, and SampleError.java is not written.
		generate("meta-error", true);
		assertTrue(EclipseHost.warnings.get(0).contains("ファイル[SampleError.xls.combinedxml]"));
		assertTrue(EclipseHost.warnings.get(0).contains("Hello {0"));
		assertFalse(source.exists());
		generate("meta-error", false);
		// With the flag off, no warning is added and the count stays at the one from the first
		// run. A getter is still generated for the broken message.
		assertEquals(1, EclipseHost.warnings.size());
		assertTrue(read("blanco/sample/error/SampleError.java").contains("public String getBroken() {"));
	}

	@Test
	public void popupMenuRunsGenerationWithSettingsFileOnThisRunsSheetsOnly() throws Exception {
		// A run over meta-error comes first, yet the popup run's listing must not mention
		// SampleError, so the listing holds only the latest run's sheets.
		generate("meta-error", false);
		EclipseHost.click(fProject, "sample.blancoresourcebundle");
		assertEquals(Collections.emptyList(), EclipseHost.warnings);
		assertTrue(new File(fProjectDir, "blanco/sample/message/SampleMessage.java").exists());
		assertFalse(read("tmp/doclisting/resourcebundle.combinedxml").contains("SampleError"));
	}

	@Test
	public void popupMenuWarnsWhenSettingsFileCannotBeRead() {
		EclipseHost.click(fProject, "missing.blancoresourcebundle");
		assertEquals(1, EclipseHost.warnings.size());
		// Reading the missing settings file fails inside run, which shows one warning naming that
		// file.
		assertTrue(EclipseHost.warnings.get(0).contains("設定ファイル[missing.blancoresourcebundle]"));
		assertFalse(new File(fProjectDir, "blanco").exists());
	}
}
