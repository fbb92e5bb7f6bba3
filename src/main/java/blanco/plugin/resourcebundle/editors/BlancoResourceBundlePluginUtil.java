/*
 * Folder helpers for the generation. Every path is resolved against the project of the given file
 * through findFolder, which does not use its monitor.
 */
package blanco.plugin.resourcebundle.editors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * blancoResourceBundleプラグインのフォルダ操作。pathはIFileのプロジェクトからの相対パス。
 * 
 */
public class BlancoResourceBundlePluginUtil {
	/**
	 * フォルダが存在すれば中身ごと削除する。
	 */
	public static void deleteFolder(final IFile ifile, final IProgressMonitor monitor, final String path)
		throws CoreException {
		final IFolder folder = findFolder(ifile, monitor, path);
		if (folder.exists()) {
			// force=true deletes the folder even when it is out of sync with the file system.
			folder.delete(true, monitor);
		}
	}

	/**
	 * フォルダを、存在しない親フォルダも含めて作成する。
	 */
	public static void createFolder(final IFile ifile, final IProgressMonitor monitor, final String path)
		throws CoreException {
		// Creates each prefix in turn, skipping any that already exist: "tmp/doclisting" makes
		// "tmp" and then "tmp/doclisting".
		final String[] segments = path.split("/");
		String current = "";
		for (int index = 0; index < segments.length; index++) {
			current += segments[index];
			final IFolder folder = findFolder(ifile, monitor, current);
			if (!folder.exists()) {
				folder.create(true, true, monitor);
			}
			current += "/";
		}
	}

	/**
	 * フォルダを取得する。
	 */
	public static IFolder findFolder(final IFile ifile, final IProgressMonitor monitor, final String path) {
		return ifile.getProject().getFolder(path);
	}
}
