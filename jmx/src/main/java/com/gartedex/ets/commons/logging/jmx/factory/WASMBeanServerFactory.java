/*
 * Obtains the MBean server through WebSphere's AdminServiceFactory, for the server type that the
 * WAS servlet and listener variants select.
 */
package com.gartedex.ets.commons.logging.jmx.factory;

import com.ibm.websphere.management.AdminServiceFactory;

import javax.management.MBeanServer;

public class WASMBeanServerFactory extends AbstractMBeanServerFactory{
	/* (non-Javadoc)
	 * @see com.gartedex.ets.commons.logging.jmx.factory.IMBeanServerFactory#getMBeanServer()
	 */
	@Override
	public MBeanServer getMBeanServer(){
		return AdminServiceFactory.getMBeanFactory().getMBeanServer();
	}
}
