/*
 * Extension contract that builds an object of a requested class and exposes its plugin context.
 */
package fendedor.commons.rtcl;

import plugins.host.context.PluginContext;

public interface FactoryExtension {
	
	<T> T factory(Class<T> clazz);
	PluginContext getContext();

}
