/*
 * Loads code from other installed packages into this application at startup. Packages qualify when
 * they declare a required feature whose name appears in REQUIRED_KEYS. Loading happens in
 * attachBaseContext, which runs before onCreate. Each qualifying package's dex is optimized into
 * the cache directory, and each of its classes is loaded through this app's class loader. Then
 * onCreate asks the plugin registry for FactoryExtension extensions.
 */
package fendedor.commons.rtcl;

import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import plugins.host.PluggableContext;
import plugins.host.PluginRegistry;

public abstract class RTCLApplication extends Application implements PluggableContext {
	
	private static final String LOG_TAG = RTCLApplication.class.getSimpleName();
		
	/**
	 * Static and shared, and read during attachBaseContext, so keys must be added before then, for
	 * example from a subclass's static initializer.
	 */
	protected static List<String> REQUIRED_KEYS = new ArrayList<String>();
	
	/**
	 * No duplicate check is made, and each call appends another entry.
	 */
	protected static void setRequiredKeys(String key) {
		REQUIRED_KEYS.add(key);
		Log.e(LOG_TAG, "Added this key: " + key);
	}
	
	private PluginRegistry plugins;
	

	
	/**
	 * Libraries load here, before onCreate, so their classes are already loaded when
	 * initializeFactoryExtensions runs.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		loadLibraries();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		initializeFactoryExtensions();
	}


	public static PluginRegistry getRegistry(Context context) {
		return PluginRegistry.getInstance(context);
	}
	
	private void loadLibraries() {
		PackageManager packageManager = getPackageManager();
		// The GET_CONFIGURATIONS flag is what fills reqFeatures on each PackageInfo.
		List<PackageInfo> packageDetails = packageManager.getInstalledPackages(PackageManager.GET_CONFIGURATIONS);
		if (packageDetails != null) {
			for (PackageInfo pi : packageDetails) {
				if (pi.reqFeatures != null) {
					for (FeatureInfo fi : pi.reqFeatures) {
						for (String required : REQUIRED_KEYS) {
							if (required.equals(fi.name)) {
								loadLibrary(pi);
								// This leaves only the key loop, so the package's remaining
								// features are still checked.
								break;
							}
						}
					}
				}
			}
		}
	}
	
	
    private void loadLibrary(PackageInfo packageInfo) {
        File cache = getCacheDir();
        File libs = new File(cache, "libs");
        if (!libs.exists()) {
            libs.mkdir();
        }
        try {
            // Optimized output goes to cache/libs/<packageName>, one file per package.
            File output = new File(libs, packageInfo.packageName);
            DexFile dexFile = DexFile.loadDex(packageInfo.applicationInfo.sourceDir, output.getAbsolutePath(),0);
            Enumeration<String> classes = dexFile.entries();
            ClassLoader classLoader = getClassLoader();
            while (classes.hasMoreElements()) {
                String className = classes.nextElement();
                dexFile.loadClass(className, classLoader);
            }
        } catch (IOException ioe) {
            // The failing package is skipped and the scan goes on with the remaining packages.
            Log.e(LOG_TAG, "Failed to load 3rd party library.", ioe);
        }
	}
    
    
	private void initializeFactoryExtensions() {
		PluginRegistry registry = getRegistry(this);
		registry.getExtensions(FactoryExtension.class);
		
	}
	
}
