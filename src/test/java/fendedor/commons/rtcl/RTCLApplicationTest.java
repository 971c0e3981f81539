/*
 * Runs under Robolectric with App as the application, whose static block sets "test.LIBRARY" as
 * the required key before any App exists. The first test checks that app startup built at least
 * one Extension. The second installs two packages that each require a feature named after
 * themselves, attaches a fresh App, and expects exactly one throwable logged under
 * "RTCLApplication".
 */
package fendedor.commons.rtcl;

import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import plugins.host.context.PluginContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = RTCLApplicationTest.App.class)
public class RTCLApplicationTest {

	public static class App extends RTCLApplication {
		static {
			setRequiredKeys("test.LIBRARY");
		}
	}

	public static class Extension implements FactoryExtension {
		static int made;

		{
			// The counter is static, so the test sees constructions made during app startup
			// without holding an instance.
			made++;
		}

		public <T> T factory(Class<T> clazz) {
			return null;
		}

		public PluginContext getContext() {
			return null;
		}
	}

	@Test
	public void creatingTheAppCreatesTheExtensions() {
		assertTrue(Extension.made > 0);
	}

	@Test
	public void attachLoadsOnlyPackagesThatRequireAKey() {
		for (String feature : new String[] { "test.LIBRARY", "test.OTHER" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = feature;
			info.applicationInfo = new ApplicationInfo();
			// No such file exists, so only a package the app actually tries to load should log a
			// throwable; the count of one shows that only one of the two was tried.
			info.applicationInfo.sourceDir = "missing.apk";
			info.reqFeatures = new FeatureInfo[] { new FeatureInfo() };
			info.reqFeatures[0].name = feature;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		new App().attachBaseContext(RuntimeEnvironment.getApplication());
		assertEquals(1, ShadowLog.getLogsForTag("RTCLApplication").stream().filter(item -> item.throwable != null).count());
	}

}
