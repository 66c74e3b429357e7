package com.gartedex.ets.commons.logging.jmx;

import com.gartedex.ets.commons.logging.jmx.factory.AbstractMBeanServerFactory;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * JMX view of the log4j hierarchy of a web application, named
 * &lt;domain&gt;:hierarchy=default. log4j's own HierarchyDynamicMBean does the work: the
 * threshold attribute, the addLoggerMBean operation and an MBean per logger, which it
 * registers with the same MBean server as this one.
 */
public class HierarchyDynamicMBean extends org.apache.log4j.jmx.HierarchyDynamicMBean {
	private final String domain;

	/**
	 * @param domain JMX domain of the name of this MBean.
	 * @param serverType type of the MBean server the caller registers this MBean with.
	 */
	public HierarchyDynamicMBean(String domain, AbstractMBeanServerFactory.ServerType serverType) {
		this.domain = domain;
	}

	/**
	 * Returns the name to register this MBean under: &lt;domain&gt;:hierarchy=default.
	 */
	public ObjectName getObjectName() throws MalformedObjectNameException {
		return new ObjectName(domain + ":hierarchy=default");
	}
}
