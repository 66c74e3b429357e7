/*
 * Lazily creates and caches one factory per server type, so repeated getInstance calls with the
 * same ServerType return the same object; subclasses supply only getMBeanServer.
 */
package com.gartedex.ets.commons.logging.jmx.factory;

import javax.management.MBeanServer;

public abstract class AbstractMBeanServerFactory implements IMBeanServerFactory{
	public enum ServerType{GENERIC, WAS}
	private static IMBeanServerFactory genericMBeanServerFactory;
	private static IMBeanServerFactory wasMBeanServerFactory;
	
	public static IMBeanServerFactory getInstance(ServerType serverType){
		switch(serverType){
		case GENERIC:
			if (genericMBeanServerFactory == null){
				genericMBeanServerFactory = new GenericMBeanServerFactory();
			}
			return genericMBeanServerFactory;
		case WAS:
			if (wasMBeanServerFactory == null){
				wasMBeanServerFactory = new WASMBeanServerFactory();
			}
			return wasMBeanServerFactory;
		}
		// Reached only if a ServerType constant has no case above; a null argument throws
		// NullPointerException at the switch instead.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.gartedex.ets.commons.logging.jmx.factory.IMBeanServerFactory#getMBeanServer()
	 */
	public abstract MBeanServer getMBeanServer();
}
