/*
 * Context listener variant that ties the hierarchy MBean's registration to the application
 * lifecycle on WebSphere's MBean server.
 */
package com.gartedex.ets.commons.logging.jmx.servlet.was;

import com.gartedex.ets.commons.logging.jmx.factory.AbstractMBeanServerFactory;
import com.gartedex.ets.commons.logging.jmx.servlet.AbstractLog4jConfiguratorMBeanServletContextListener;

public class Log4jConfiguratorMBeanServletContextListener extends
		AbstractLog4jConfiguratorMBeanServletContextListener{
	@Override
	protected AbstractMBeanServerFactory.ServerType getServerType() {
		// Routes both registration and removal through WASMBeanServerFactory.
		return AbstractMBeanServerFactory.ServerType.WAS;
	}
}
