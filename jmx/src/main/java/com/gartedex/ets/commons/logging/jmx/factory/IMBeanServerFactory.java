/*
 * Abstraction over where an MBeanServer comes from, implemented per server type.
 */
package com.gartedex.ets.commons.logging.jmx.factory;

import javax.management.MBeanServer;

public interface IMBeanServerFactory {
	MBeanServer getMBeanServer();
}
