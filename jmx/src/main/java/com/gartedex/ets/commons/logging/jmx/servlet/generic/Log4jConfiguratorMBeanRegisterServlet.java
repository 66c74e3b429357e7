/*
 * Concrete servlet that registers the log4j hierarchy MBean on the JVM's platform MBean server.
 */
package com.gartedex.ets.commons.logging.jmx.servlet.generic;

import com.gartedex.ets.commons.logging.jmx.factory.AbstractMBeanServerFactory;
import com.gartedex.ets.commons.logging.jmx.servlet.AbstractLog4jConfiguratorMBeanRegisterServlet;

public class Log4jConfiguratorMBeanRegisterServlet extends
		AbstractLog4jConfiguratorMBeanRegisterServlet {
	private static final long serialVersionUID = -7088490325703405853L;

	@Override
	protected AbstractMBeanServerFactory.ServerType getServerType() {
		// GENERIC makes the factory return ManagementFactory's platform MBean server.
		return AbstractMBeanServerFactory.ServerType.GENERIC;
	}

}
