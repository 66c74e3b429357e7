/*
 * Ties a HierarchyDynamicMBean's JMX registration to the web application's lifecycle:
 * contextInitialized registers it and contextDestroyed removes it, on the MBean server picked by
 * the subclass's getServerType. The two callbacks share state only through a servlet context
 * attribute holding the registered ObjectName. The checked registration exceptions are logged and
 * swallowed rather than propagated, so such a failure does not stop the application from starting.
 */
package com.gartedex.ets.commons.logging.jmx.servlet;

import com.gartedex.ets.commons.logging.jmx.HierarchyDynamicMBean;
import com.gartedex.ets.commons.logging.jmx.factory.AbstractMBeanServerFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public abstract class AbstractLog4jConfiguratorMBeanServletContextListener implements
									ServletContextListener{
	/**
	 * Same key as the servlet variant, so both store the ObjectName under one attribute.
	 */
	private static final String ON_ATTRIB_NAME = "log4j.hierarchy";
	private final Logger log = Logger.getLogger(getClass());
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	@Override
	public void contextInitialized(ServletContextEvent event){
		ServletContext sc =event.getServletContext();
		String domain = sc.getInitParameter("log4j.jmx.domain");
		// A blank or missing "log4j.jmx.domain" falls back to the final segment of the context
		// path, e.g. "/portal" splits into "" and "portal" and yields "portal".
		if (domain == null || "".equals(domain.trim())){
			String[] ctxpath = sc.getContextPath().split("/");
			domain = ctxpath[ctxpath.length-1];
		}
		HierarchyDynamicMBean hdm = new HierarchyDynamicMBean(domain, getServerType());
		ObjectInstance ins;
		try {
			ins = AbstractMBeanServerFactory.getInstance(getServerType()).getMBeanServer().registerMBean(hdm, hdm.getObjectName());
			// Left unset when any catch below runs, which is what contextDestroyed checks to skip
			// unregistering.
			sc.setAttribute(ON_ATTRIB_NAME, ins.getObjectName());
		}catch (InstanceAlreadyExistsException e) {
			log.error("HierarchyDynamicMBean already registered with platform MBean server!");
		}catch (MBeanRegistrationException e) {
			log.error("Error registering HierarchyDynamicMBean.", e);
		} catch (NotCompliantMBeanException e) {
			log.error("Error registering HierarchyDynamicMBean.", e);
		} catch (MalformedObjectNameException e) {
			log.error("Error registering HierarchyDynamicMBean.", e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		ServletContext sc =event.getServletContext();
		ObjectName on = (ObjectName)sc.getAttribute(ON_ATTRIB_NAME);
		if (on == null) {
			// registration failed at start, so there is nothing to unregister
			return;
		}
		try {
			// getInstance returns the cached factory, so this reaches the same server type the
			// name was registered with, provided getServerType returns a constant.
			AbstractMBeanServerFactory.getInstance(getServerType()).getMBeanServer().unregisterMBean(on);
		} catch (MBeanRegistrationException e) {
			log.error("Error un-registering HierarchyDynamicMBean.", e);
		} catch (InstanceNotFoundException e) {
			log.error("Error un-registering HierarchyDynamicMBean.", e);
		}
	}
	protected abstract AbstractMBeanServerFactory.ServerType getServerType();
}
