/*
 * Eclipse UI plugin activator that keeps its single instance in a static field. The constructor
 * sets that field and stop clears it, so the static helpers can reach the bundle's log and install
 * location. Image descriptors are looked up under the plugin id "blanco.plugin.resourcebundle".
 */
package blanco.plugin.resourcebundle;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * blancoResourceBundleプラグインマネージャ
 * 
 */
public class BlancoResourceBundlePlugin extends AbstractUIPlugin {

    /**
     * Set by the constructor and reset to null by stop, so log and getPluginRoot only work while
     * the plugin is active.
     */
    private static BlancoResourceBundlePlugin plugin;

    public BlancoResourceBundlePlugin() {
        plugin = this;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }

    public static BlancoResourceBundlePlugin getDefault() {
        return plugin;
    }

    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(
            "blanco.plugin.resourcebundle", path);
    }

	/**
	 * Records the throwable at WARNING severity with code -1 and its toString text as the message.
	 */
	public static void log(Throwable ex) {
		getDefault().getLog().log(
			new Status(
				Status.WARNING,
				"blanco.plugin.resourcebundle",
				-1,
				ex.toString(),
				ex));
	}

    /**
     * Takes the bundle's root entry "/" and converts that bundle-relative URL into a local URL.
     */
    public static URL getPluginRoot() throws IOException {
        URL relativeURL = getDefault().getBundle().getEntry("/");
        return Platform.asLocalURL(relativeURL);
    }
}
