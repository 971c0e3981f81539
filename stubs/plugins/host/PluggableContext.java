// Stand-in for the plugin host's PluggableContext.
package plugins.host;

public interface PluggableContext {
}
