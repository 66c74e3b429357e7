/*
 * Context listener variant that registers and unregisters the hierarchy MBean on the JVM platform
 * MBean server.
 */
package com.gartedex.ets.commons.logging.jmx.servlet.generic;

import com.gartedex.ets.commons.logging.jmx.factory.AbstractMBeanServerFactory;
import com.gartedex.ets.commons.logging.jmx.servlet.AbstractLog4jConfiguratorMBeanServletContextListener;

public class Log4jConfiguratorMBeanServletContextListener extends
		AbstractLog4jConfiguratorMBeanServletContextListener {

	@Override
	protected AbstractMBeanServerFactory.ServerType getServerType() {
		// Selects GenericMBeanServerFactory through getInstance.
		return AbstractMBeanServerFactory.ServerType.GENERIC;
	}	
}
