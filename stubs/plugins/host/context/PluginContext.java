// Stand-in for the plugin host's PluginContext.
package plugins.host.context;

public interface PluginContext {
}
