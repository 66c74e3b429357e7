/*
 * Supplies the JVM's platform MBean server, which ManagementFactory creates on the first request
 * and returns again on later calls.
 */
package com.gartedex.ets.commons.logging.jmx.factory;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class GenericMBeanServerFactory extends AbstractMBeanServerFactory{
	/* (non-Javadoc)
	 * @see com.gartedex.ets.commons.logging.jmx.factory.IMBeanServerFactory#getMBeanServer()
	 */
	@Override
	public MBeanServer getMBeanServer(){
		return ManagementFactory.getPlatformMBeanServer();
	}
}
