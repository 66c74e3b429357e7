/*
 * Concrete servlet that registers the log4j hierarchy MBean with WebSphere's MBean server.
 */
package com.gartedex.ets.commons.logging.jmx.servlet.was;

import com.gartedex.ets.commons.logging.jmx.factory.AbstractMBeanServerFactory;
import com.gartedex.ets.commons.logging.jmx.servlet.AbstractLog4jConfiguratorMBeanRegisterServlet;

public class Log4jConfiguratorMBeanRegisterServlet extends
		AbstractLog4jConfiguratorMBeanRegisterServlet {
	private static final long serialVersionUID = 3561888357509747220L;

	@Override
	protected AbstractMBeanServerFactory.ServerType getServerType() {
		// WAS routes getInstance to WASMBeanServerFactory, which needs WebSphere's
		// AdminServiceFactory on the classpath.
		return AbstractMBeanServerFactory.ServerType.WAS;
	}
}
