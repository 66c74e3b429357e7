/*
 * Registers a HierarchyDynamicMBean when the servlet is initialised and unregisters it when the
 * servlet is destroyed, on the MBean server chosen by the subclass's getServerType. The registered
 * ObjectName is kept as a servlet context attribute between the two calls, so destroy acts only on
 * what init actually registered. The checked registration exceptions are logged, not rethrown, so
 * the servlet still starts when registration fails.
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
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public abstract class AbstractLog4jConfiguratorMBeanRegisterServlet extends HttpServlet{
	private static final long serialVersionUID = -104002314479534881L;
	/**
	 * Context attribute key under which init stores the registered ObjectName for destroy to read.
	 */
	private static final String ON_ATTRIB_NAME = "log4j.hierarchy";
	private final Logger log = Logger.getLogger(getClass());
	
	@Override
	public void init(ServletConfig config) throws ServletException{
		// Needed so that getServletContext, which destroy relies on, returns this config's
		// context.
		super.init(config);
		ServletContext sc =config.getServletContext();
		String domain = sc.getInitParameter("log4j.jmx.domain");
		// A missing or blank init parameter falls back to the last segment of the context path,
		// e.g. "/app/shop" splits into "", "app" and "shop" and gives the domain "shop".
		if (domain == null || "".equals(domain.trim())){
			String[] ctxpath = sc.getContextPath().split("/");
			domain = ctxpath[ctxpath.length-1];
		}
		HierarchyDynamicMBean hdm = new HierarchyDynamicMBean(domain, getServerType());
		ObjectInstance ins;
		try {
			ins = AbstractMBeanServerFactory.getInstance(getServerType()).getMBeanServer().registerMBean(hdm, hdm.getObjectName());
			// Stores the name returned by the server rather than recomputing it, and destroy later
			// unregisters exactly this name.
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
	
	public void destroy() {
		ServletContext sc =getServletContext();
		ObjectName on = (ObjectName)sc.getAttribute(ON_ATTRIB_NAME);
		if (on == null) {
			// registration failed at start, so there is nothing to unregister
			return;
		}
		try {
			AbstractMBeanServerFactory.getInstance(getServerType()).getMBeanServer().unregisterMBean(on);
		} catch (MBeanRegistrationException e) {
			log.error("Error un-registering HierarchyDynamicMBean.", e);
		} catch (InstanceNotFoundException e) {
			log.error("Error un-registering HierarchyDynamicMBean.", e);
		}
	}
	protected abstract AbstractMBeanServerFactory.ServerType getServerType();

}
