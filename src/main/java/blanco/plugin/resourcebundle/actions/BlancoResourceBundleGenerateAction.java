/*
 * Runs the blancoResourceBundle generation pipeline inside a busy-cursor progress operation. Each
 * .xls file in the meta folder becomes an .xml and a .combinedxml file in tmp/resourcebundle. Each
 * combined file is then validated and may produce Java sources and constants XML, constants XML
 * becomes Java classes, .xml files become properties under blanco/main, and a doclisting
 * intermediate is written last. Checked failures inside the runnable become an
 * InvocationTargetException, and failures end in the plugin log and a warning dialog. Switches
 * read from fBundle decide whether bundle and constants sources are generated.
 */
package blanco.plugin.resourcebundle.actions;

import blanco.constants.BlancoConstantsXml2JavaClass;
import blanco.doclisting.BlancoDocListingXml2CombinedXmlResourceBundle;
import blanco.plugin.resourcebundle.BlancoResourceBundlePlugin;
import blanco.plugin.resourcebundle.editors.BlancoResourceBundlePluginUtil;
import blanco.resourcebundle.BlancoResourceBundleMeta2Xml;
import blanco.resourcebundle.BlancoResourceBundleXml2CombinedXml;
import blanco.resourcebundle.BlancoResourceBundleXml2ConstantsXml;
import blanco.resourcebundle.BlancoResourceBundleXml2JavaClass;
import blanco.resourcebundle.BlancoResourceBundleXml2Properties;
import blanco.resourcebundle.BlancoResourceBundleXmlValidator;
import blanco.resourcebundle.resourcebundle.BlancoResourceBundleResourceBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * BlancoResourceBundle実行アクション
 * 
 */
public class BlancoResourceBundleGenerateAction {
    /**
     * Supplies the metafile display name and the generation switches as strings; a step is enabled
     * only by the exact string "true".
     */
    private static final BlancoResourceBundleResourceBundle fBundle = new BlancoResourceBundleResourceBundle();
    private static final boolean IS_DEBUG_SLOW = false;


	/**
	 * blancoResourceBundleを処理する。
	 * 
	 * @param ifile	IFile
	 * @param shell	Shell
	 * @throws InterruptedException	InterruptedException
	 * @throws InvocationTargetException InvocationTargetException
	 */
	public static final void processBlancoResourceBundle(
		final IFile ifile,
		final Shell shell,
		final IProgressMonitor workbenchMonitor,
		final String metaDir,
		final boolean isFailOnMessageFormatError,
		final boolean isLog)
		throws InvocationTargetException, InterruptedException {

        // Checked before any progress work starts; a missing meta folder shows a warning and
        // returns without touching any folder.
        if (!ifile.getProject().getFolder(metaDir).exists()) {
            MessageDialog.openWarning(shell, "ソースコード生成", "メタディレクトリ ("+metaDir+") が存在しません。処理を中断します。");
            return;
        }

		try {
			// Exceptions thrown from run surface in the catch clauses at the bottom of this
			// method.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							monitor.beginTask("blancoResourceBundleソースコード生成", 10);

							// Cancellation returns normally, so no dialog is shown, and the
							// finally block still calls done.
							if (monitor.isCanceled()) {
								return;
							}
							monitor.subTask("ディレクトリ: テンポラリフォルダの調整。");

							// 一時フォルダは一度削除し再作成。
							BlancoResourceBundlePluginUtil.deleteFolder(
								ifile,
								monitor,
								"tmp/resourcebundle");
							// Deleting and then recreating the folder means the later members()
							// scans see only files written in this run.
							BlancoResourceBundlePluginUtil.createFolder(
								ifile,
								monitor,
								"tmp/resourcebundle");

							final IFolder tempFolder =
								BlancoResourceBundlePluginUtil.findFolder(
								    ifile,
								    monitor,
								    "tmp/resourcebundle");
							
							// Created through java.io rather than the workspace API; it receives
							// the doclisting output at the end of the run.
							final File blancoTempDirectoryDocListing =
								ifile.getProject().getFolder("tmp/doclisting").getLocation().toFile();
							blancoTempDirectoryDocListing.mkdirs();

							if (monitor.isCanceled()) {
								return;
							}
							monitor.subTask(
                                    fBundle.getMetafileDisplayname() + " (*.xls)を処理します");

							monitor.worked(1);

							// ResourceBundleのメタデータファイルを取得して処理する。
							final IFolder metaFolder = BlancoResourceBundlePluginUtil.findFolder(
								ifile,
								monitor,
								metaDir);
							// Refresh first so members() also sees .xls files copied in outside
							// Eclipse.
							metaFolder.refreshLocal(IFolder.DEPTH_INFINITE, monitor);
							IResource[] resourcesMeta = metaFolder.members();
							// members() lists only direct children, and folders fail the IFile
							// check, so .xls files in subfolders are not processed.
							for (int index = 0; index < resourcesMeta.length; index++) {
								if (monitor.isCanceled()) {
									return;
								}

								if (resourcesMeta[index] instanceof IFile) {
									IFile fileLook = (IFile) resourcesMeta[index];
									// Output names keep the full source name; for example,
									// "msg.xls" yields "msg.xls.xml" and "msg.xls.combinedxml" in
									// the temp folder.
									if ("xls".equals(fileLook.getFileExtension())) {

										// .xmlファイル
										final IFile fileTarget =
											tempFolder.getFile(fileLook.getName() + ".xml");
										// .combinedxmlファイル
										final IFile fileTargetCombined =
											tempFolder.getFile(fileLook.getName() + ".combinedxml");
										
										monitor.subTask(
											"メタファイル処理: ファイル["
												+ fileLook.getName()
												+ "]を処理します ("
												+ (index + 1)
												+ "/"
												+ resourcesMeta.length
												+ ")");
										
										// The streams are closed in finally so that a failed
										// conversion does not leave the target file open.
										InputStream inStream = null;
										OutputStream outStream = null;
										try {
											inStream = fileLook.getContents();
											outStream = new FileOutputStream(fileTarget.getLocation().toFile());
											new BlancoResourceBundleMeta2Xml().process(
												inStream,
												outStream);					
											outStream.flush();
										} finally {
											if (inStream != null) {
												inStream.close();
											}
											if (outStream != null) {
												outStream.close();
											}
										}
										
										// The file was written through java.io, so this refresh
										// registers it with the workspace before the combined step
										// reads it from disk.
										fileTarget.refreshLocal(IFolder.DEPTH_INFINITE, monitor);

										new BlancoResourceBundleXml2CombinedXml().process(
											fileTarget.getLocation().toFile(),
											fileTargetCombined.getLocation().toFile());											
									}
								}
							}

                            if (monitor.isCanceled()) {
								return;
							}
                            monitor.subTask("フォルダ更新: tmpフォルダ");
                            monitor.worked(1);                            
                        	// Needed so that tempFolder.members() below lists the .xml and
                        	// .combinedxml files written outside the workspace API.
                        	tempFolder.refreshLocal(IFolder.DEPTH_INFINITE, monitor);							

							monitor.subTask("フォルダ作成: blancoフォルダ");
							final IFolder folderTargetDirectory = ifile.getProject().getFolder("blanco");
							// create(true, true, ...) is forced and local, and it runs only when
							// the folder is missing, so reruns keep existing output.
							if (!folderTargetDirectory.exists()) {
								folderTargetDirectory.create(true, true, monitor);
							}

							monitor.subTask("フォルダ作成: blanco/mainフォルダ");
							final IFolder folderTargetDirectoryWithMain = folderTargetDirectory.getFolder("main");
							if (!folderTargetDirectoryWithMain.exists()) {
								folderTargetDirectoryWithMain.create(true, true, monitor);
							}
							// Java and constants sources go under blanco, while properties files
							// go under blanco/main.
							final File blancoTargetDirectory = folderTargetDirectory.getLocation().toFile();

							monitor.subTask("Javaソースコード作成");
							monitor.worked(1);

							// 一時フォルダの内容を処理する。
							IResource[] resourcesCombinedXml = tempFolder.members();
							for (int index = 0; index < resourcesCombinedXml.length; index++) {
								if (monitor.isCanceled()) {
									return;
								}

								if (resourcesCombinedXml[index] instanceof IFile) {
									IFile fileLook = (IFile) resourcesCombinedXml[index];
									if (fileLook.getFileExtension().equals("combinedxml")) {
										monitor.subTask(
											"Javaソースコード作成: ファイル["
												+ fileLook.getName()
												+ "]を処理します ("
												+ (index + 1)
												+ "/"
												+ resourcesCombinedXml.length
												+ ")");

										// Validation runs before generation. An
										// IllegalArgumentException from any of the three steps is
										// rethrown with the file name prefixed, which stops the
										// remaining files.
										try {
											
											final BlancoResourceBundleXmlValidator xmlValidator = 
												new BlancoResourceBundleXmlValidator();
											xmlValidator.setFailOnMessageFormatError(
												isFailOnMessageFormatError);
											xmlValidator.process(
												fileLook.getLocation().toFile(),
												blancoTargetDirectory);

											if ("true".equals(fBundle.getGenerateBundleSource())) {
												final BlancoResourceBundleXml2JavaClass xml2javaclass =
													new BlancoResourceBundleXml2JavaClass();
												xml2javaclass.setFailOnMessageFormatError(
													isFailOnMessageFormatError);
												xml2javaclass.setLog(
													isLog);
												xml2javaclass.process(
													fileLook.getLocation().toFile(),
													blancoTargetDirectory);
											}
											
											if ("true".equals(fBundle.getGenerateConstantsSource())) {
												// The constants XML is written under the temp
												// folder; the constants step below reads its
												// "constants" subdirectory.
												new BlancoResourceBundleXml2ConstantsXml().process(
													fileLook.getLocation().toFile(),
													tempFolder.getLocation().toFile());
											}
										} catch (IllegalArgumentException ex) {
                                            throw new IllegalArgumentException("ファイル["+fileLook.getName()+"]の処理中にエラーが発生しました。処理を中断します。\n\n" + ex.getMessage());
										}
									}
								}
							}

							// Same switch as above, so constants Java classes are produced only
							// when constants XML generation was enabled.
							if (fBundle.getGenerateConstantsSource().equals("true")) {
								// 定数ファイルの処理
								monitor.subTask("定数クラス作成");
								monitor.worked(1);

								final File [] files = new File (
									tempFolder.getLocation().toFile().getAbsolutePath() +
									"/constants"
								).listFiles();
								// listFiles returns null when the constants directory does not
								// exist, for example when no constants XML was written; the loop
								// is then skipped.
								if (files != null) {
    								for (int index = 0; index < files.length; index++) {
    									// 定数ファイルを処理する。
    									if (files[index].getName().endsWith(".constantsxml")) {
    										new BlancoConstantsXml2JavaClass().process(
    											files[index],
    											folderTargetDirectory.getLocation().toFile());
    									}
    								}
								}
							}
                            
							monitor.subTask("プロパティファイル作成");
							monitor.worked(1);

                            // プロパティファイルを生成。
							IResource[] resourcesXml = tempFolder.members();
							for (int index = 0; index < resourcesXml.length; index++) {
								if (monitor.isCanceled()) {
									return;
								}

								if (resourcesXml[index] instanceof IFile) {
									IFile fileLook = (IFile) resourcesXml[index];
									if (fileLook.getFileExtension().equals("xml")) {
										monitor.subTask(
											"プロパティファイル作成: ファイル["
												+ fileLook.getName()
												+ "]を処理します ("
												+ (index + 1)
												+ "/"
												+ resourcesXml.length
												+ ")");

										new BlancoResourceBundleXml2Properties().process(
											fileLook.getLocation().toFile(),
											folderTargetDirectoryWithMain.getLocation().toFile());
									}
								}
							}
 
                            if (monitor.isCanceled()) {
                                return;
                            }
                            
                            monitor.subTask("ドキュメント一覧のための中間ファイルを作成。");
                            monitor.worked(1);

                            // DocListing用に処理する。
                            final BlancoDocListingXml2CombinedXmlResourceBundle doclistingResourceBundle = 
                                new BlancoDocListingXml2CombinedXmlResourceBundle();
                            // Reads the whole temp folder and writes intermediate files for the
                            // document listing into tmp/doclisting.
                            doclistingResourceBundle.process(
                                tempFolder.getLocation().toFile(),
                                blancoTempDirectoryDocListing);                               

							monitor.subTask("フォルダ更新: blancoフォルダを更新");
							monitor.worked(1);
                            if (monitor.isCanceled()) {
                                return;
                            }
							// Makes the generated sources and properties visible in the workspace;
							// it is skipped if the run was cancelled just before.
							folderTargetDirectory.refreshLocal(IFolder.DEPTH_INFINITE, monitor);

						} catch (CoreException e) {
							e.printStackTrace();
							throw new InvocationTargetException(e, e.toString());
						} catch (IOException e) {
							e.printStackTrace();
							throw new InvocationTargetException(e, e.toString());
						} catch (TransformerException e) {
							e.printStackTrace();
							throw new InvocationTargetException(e, e.toString());
						} finally {
							// Runs on every exit from run, including the early returns on
							// cancellation.
							monitor.done();
						}
					}
				});
		} catch (InvocationTargetException ex) {
			BlancoResourceBundlePlugin.log(ex);
			MessageDialog.openWarning(
				shell,
				"ソースコード生成",
				"例外が発生しました。処理を中断します。\n" + ex.getCause().toString());
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			BlancoResourceBundlePlugin.log(ex);
			MessageDialog.openWarning(
				shell,
				"ソースコード生成",
				"割り込み中断例外が発生しました。処理を中断します。\n" + ex.toString());
			ex.printStackTrace();
		} catch (Exception ex) {
			BlancoResourceBundlePlugin.log(ex);
			MessageDialog.openWarning(
				shell,
				"ソースコード生成",
				"予期せぬ例外が発生しました。処理を中断します。\n" + ex.toString());
			ex.printStackTrace();
		} catch (Error er) {
			BlancoResourceBundlePlugin.log(er);
			MessageDialog.openWarning(
				shell,
				"ソースコード生成",
				"予期せぬエラーが発生しました。処理を中断します。\n"
					+ er.toString());
			er.printStackTrace();
		}
	}
}
