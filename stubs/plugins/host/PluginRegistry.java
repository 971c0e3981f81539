// Stand-in for the plugin host's registry, through ServiceLoader.
package plugins.host;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class PluginRegistry {

	public static PluginRegistry getInstance(Context context) {
		return new PluginRegistry();
	}

	public <T> List<T> getExtensions(Class<T> type) {
		List<T> extensions = new ArrayList<T>();
		ServiceLoader.load(type).forEach(extensions::add);
		return extensions;
	}

}
