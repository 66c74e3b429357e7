/*
 * Stand-in for WebSphere's admin service, which Maven Central does not serve and which
 * can't run here. The real server supplies this class.
 */
package com.ibm.websphere.management;

/**
 * Hands out the admin service's MBean factory.
 */
public class AdminServiceFactory {
	private static final MBeanFactory mbeanFactory = new MBeanFactory();

	/**
	 * @return the one MBean factory of this server.
	 */
	public static MBeanFactory getMBeanFactory() {
		return mbeanFactory;
	}
}
