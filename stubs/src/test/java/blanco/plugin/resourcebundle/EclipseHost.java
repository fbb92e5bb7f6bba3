/*
 * Stand-in for the Eclipse host, which can't run here (its UI bundles need third-party bundles that no
 * registry serves as OSGi bundles): Mockito mocks play the workbench and a workspace project on disk.
 */
package blanco.plugin.resourcebundle;

import static org.mockito.Mockito.*;

import java.io.*;
import java.util.*;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.*;
import org.eclipse.ui.progress.IProgressService;
import org.osgi.framework.*;

import blanco.plugin.resourcebundle.actions.BlancoResourceBundleGenerateActionDelegate;

/**
 * Eclipseホストの代役
 */
public class EclipseHost {
	/** MessageDialog.openWarningに渡されたタイトルとメッセージ */
	public static final List<String> warnings = new ArrayList<String>();

	private static boolean fStarted = false;

	/**
	 * ホストを用意してプラグインを開始し、projectDirを基にしたプロジェクトを返す。
	 */
	public static IProject start(final File projectDir) throws Exception {
		warnings.clear();
		if (!fStarted) {
			fStarted = true;
			final IProgressMonitor monitor = mock(IProgressMonitor.class, inv -> {
				if (inv.getMethod().getName().endsWith("Task")) {
					System.out.println(inv.getArgument(0).toString());
				}
				return RETURNS_DEFAULTS.answer(inv);
			});
			final IProgressService progressService = mock(IProgressService.class);
			// Runs the runnable at once on the calling thread, unlike Eclipse, which runs it in
			// another thread.
			doAnswer(inv -> {
				((IRunnableWithProgress) inv.getArgument(0)).run(monitor);
				return null;
			}).when(progressService).busyCursorWhile(any());
			final IWorkbench workbench = mock(IWorkbench.class);
			when(workbench.getProgressService()).thenReturn(progressService);
			mockStatic(PlatformUI.class).when(PlatformUI::getWorkbench).thenReturn(workbench);
			// Opens no dialog, unlike JFace; it prints and records the title and message.
			mockStatic(MessageDialog.class).when(() -> MessageDialog.openWarning(any(), any(), any())).thenAnswer(inv -> {
				System.out.println(inv.getArgument(1) + ": " + inv.getArgument(2));
				return warnings.add(inv.getArgument(1) + ": " + inv.getArgument(2));
			});
		}
		final BundleContext context = mock(BundleContext.class, RETURNS_DEEP_STUBS);
		when(context.getBundle().getEntry("/")).thenReturn(new File("").getAbsoluteFile().toURI().toURL());
		new BlancoResourceBundlePlugin().start(context);
		return resource(IProject.class, projectDir, null);
	}

	/**
	 * ポップアップメニューのクリックと同様に、設定ファイルを選択してアクションを実行する。
	 */
	public static void click(final IProject project, final String settingsFile) {
		final IWorkbenchPart part = mock(IWorkbenchPart.class);
		// The site's shell is null here, unlike a real workbench part.
		when(part.getSite()).thenReturn(mock(IWorkbenchPartSite.class));
		final IAction action = mock(IAction.class);
		final BlancoResourceBundleGenerateActionDelegate delegate = new BlancoResourceBundleGenerateActionDelegate();
		delegate.setActivePart(action, part);
		delegate.selectionChanged(action, new StructuredSelection(project.getFile(settingsFile)));
		delegate.run(action);
	}

	/**
	 * プロジェクトフォルダ(args[0])の設定ファイル(args[1])で生成を実行し、生成されたファイルを表示する。
	 */
	public static void main(final String[] args) throws Exception {
		click(start(new File(args[0])), args[1]);
		for (String folder : new String[] {"blanco", "tmp"}) {
			for (File file : new TreeSet<File>(FileUtils.listFiles(new File(args[0], folder), null, true))) {
				System.out.println(file);
			}
		}
	}

	private static <T extends IResource> T resource(final Class<? extends T> type, final File file, final IProject project) {
		return mock(type, inv -> {
			final IProject owner = project == null ? (IProject) inv.getMock() : project;
			switch (inv.getMethod().getName()) {
			case "getName":
				return file.getName();
			case "getFileExtension":
				return file.getName().contains(".") ? file.getName().replaceAll(".*\\.", "") : null;
			case "exists":
				// Reads the disk directly, whereas Eclipse answers from its workspace tree, which
				// sees java.io writes only after a refresh.
				return file.exists();
			case "create":
				file.mkdir();
				return null;
			case "delete":
				FileUtils.deleteDirectory(file);
				return null;
			case "getFolder":
				return resource(IFolder.class, new File(file, (String) inv.getArgument(0)), owner);
			case "getFile":
				return resource(IFile.class, new File(file, (String) inv.getArgument(0)), owner);
			case "getLocation":
				return Path.fromOSString(file.getAbsolutePath());
			case "members":
				final File[] files = file.listFiles();
				Arrays.sort(files);
				final IResource[] members = new IResource[files.length];
				for (int index = 0; index < files.length; index++) {
					members[index] = resource(files[index].isDirectory() ? IFolder.class : IFile.class, files[index], owner);
				}
				return members;
			case "getContents":
				// A missing file throws FileNotFoundException here, where Eclipse throws
				// CoreException.
				return new FileInputStream(file);
			case "getProject":
				return owner;
			default:
				return RETURNS_DEFAULTS.answer(inv);
			}
		});
	}
}
