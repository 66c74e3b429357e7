/*
 * Stand-in for WebSphere's admin service, which Maven Central does not serve and which
 * can't run here. The real server supplies this class.
 */
package com.ibm.websphere.management;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

/**
 * Holds the admin service's own MBean server, apart from the JVM's platform server.
 */
public class MBeanFactory {
	private final MBeanServer mbeanServer = MBeanServerFactory.createMBeanServer();

	/**
	 * @return the MBean server of the admin service.
	 */
	public MBeanServer getMBeanServer() {
		return mbeanServer;
	}
}
