/*
 * Popup action that generates sources from a settings file. The workbench first calls
 * setActivePart and selectionChanged to store the shell and the selected file. Then run loads that
 * file as Java properties and passes metaDir and the two flags to
 * BlancoResourceBundleGenerateAction.processBlancoResourceBundle. Any exception from reading or
 * generating is logged and shown as a warning dialog that names the file.
 */
package blanco.plugin.resourcebundle.actions;

import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import blanco.plugin.resourcebundle.BlancoResourceBundlePlugin;

/**
 * 設定ファイル(*.blancoresourcebundle)のポップアップメニューからBlancoResourceBundle実行アクションを呼び出す。
 * 
 */
public class BlancoResourceBundleGenerateActionDelegate implements IObjectActionDelegate {
	private Shell fShell;

	private IFile fFile;

	/**
	 * アクティブなパートのシェルを保持する。
	 */
	public void setActivePart(final IAction action, final IWorkbenchPart targetPart) {
		fShell = targetPart.getSite().getShell();
	}

	/**
	 * 選択された設定ファイルを保持する。
	 */
	public void selectionChanged(final IAction action, final ISelection selection) {
		// Reset first, so a selection whose first element is not an IFile does not keep the
		// previously selected file.
		fFile = null;
		if (selection instanceof IStructuredSelection
			&& ((IStructuredSelection) selection).getFirstElement() instanceof IFile) {
			// Only the first selected element is used; any other selected files are ignored.
			fFile = (IFile) ((IStructuredSelection) selection).getFirstElement();
		}
	}

	/**
	 * 設定ファイル(metaDir, failOnMessageFormatError, log)を読み込んでソースコードを生成する。
	 */
	public void run(final IAction action) {
		try {
			final Properties settings = new Properties();
			final InputStream inStream = fFile.getContents();
			try {
				settings.load(inStream);
			} finally {
				inStream.close();
			}
			// Only the exact text true turns a flag on, so a missing key or TRUE gives false. A
			// missing metaDir is passed on as null.
			BlancoResourceBundleGenerateAction.processBlancoResourceBundle(
				fFile,
				fShell,
				null,
				settings.getProperty("metaDir"),
				"true".equals(settings.getProperty("failOnMessageFormatError")),
				"true".equals(settings.getProperty("log")));
		} catch (Exception ex) {
			BlancoResourceBundlePlugin.log(ex);
			MessageDialog.openWarning(
				fShell,
				"ソースコード生成",
				"設定ファイル[" + fFile.getName() + "]の処理中に例外が発生しました。処理を中断します。\n" + ex.toString());
		}
	}
}
