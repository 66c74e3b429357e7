/*
 * Checks that each listener and servlet variant registers the log4j hierarchy MBean under
 * <domain>:hierarchy=default on one MBean server and not the other, and unregisters it when the
 * context or servlet ends. The domain comes from the log4j.jmx.domain init parameter or, when that
 * is null, from the last segment of the context path, as the cases show. Further tests drive the
 * MBean as an administrator would and register the same name twice.
 */
package com.gartedex.ets.commons.logging.jmx.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ibm.websphere.management.AdminServiceFactory;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Test;

public class Log4jConfiguratorMBeanTest {

	/**
	 * The JVM's platform server, where the generic variants are expected.
	 */
	private final MBeanServer platform = ManagementFactory.getPlatformMBeanServer();
	/**
	 * The admin service's own MBean server, a separate instance, where the was variants are
	 * expected.
	 */
	private final MBeanServer was = AdminServiceFactory.getMBeanFactory().getMBeanServer();

	/** A servlet context as the container gives it, keeping its attributes. */
	private static ServletContext context(String domainParam, String contextPath) {
		ServletContext sc = mock(ServletContext.class);
		Map<String, Object> attributes = new HashMap<String, Object>();
		when(sc.getInitParameter("log4j.jmx.domain")).thenReturn(domainParam);
		when(sc.getContextPath()).thenReturn(contextPath);
		// Attributes round-trip through a map, as in a container, since a plain mock would return
		// null from getAttribute.
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(sc).setAttribute(anyString(), any());
		when(sc.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		return sc;
	}

	private static ServletConfig config(ServletContext sc) {
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(sc);
		return config;
	}

	/**
	 * One event serves both calls, so contextDestroyed sees the same context that
	 * contextInitialized saw.
	 */
	private static void assertListenerRegisters(ServletContextListener listener, ServletContext sc, String name,
			MBeanServer server, MBeanServer other) throws Exception {
		ServletContextEvent event = new ServletContextEvent(sc);
		listener.contextInitialized(event);
		assertTrue(server.isRegistered(new ObjectName(name)));
		// Registering on the other server as well would fail this check.
		assertFalse(other.isRegistered(new ObjectName(name)));
		listener.contextDestroyed(event);
		assertFalse(server.isRegistered(new ObjectName(name)));
	}

	private static void assertServletRegisters(AbstractLog4jConfiguratorMBeanRegisterServlet servlet, ServletContext sc,
			String name, MBeanServer server, MBeanServer other) throws Exception {
		servlet.init(config(sc));
		assertTrue(server.isRegistered(new ObjectName(name)));
		assertFalse(other.isRegistered(new ObjectName(name)));
		servlet.destroy();
		assertFalse(server.isRegistered(new ObjectName(name)));
	}

	@Test
	public void genericListenerRegistersWithPlatformServerWhileContextRuns() throws Exception {
		// No domain parameter, so the domain is admin, the last segment of /shop/admin.
		assertListenerRegisters(new com.gartedex.ets.commons.logging.jmx.servlet.generic.Log4jConfiguratorMBeanServletContextListener(),
				context(null, "/shop/admin"), "admin:hierarchy=default", platform, was);
	}

	@Test
	public void genericServletRegistersWithPlatformServerFromInitToDestroy() throws Exception {
		// The parameter wins over the context path's last segment.
		assertServletRegisters(new com.gartedex.ets.commons.logging.jmx.servlet.generic.Log4jConfiguratorMBeanRegisterServlet(),
				context("servletdomain", "/shop"), "servletdomain:hierarchy=default", platform, was);
	}

	@Test
	public void wasVariantsRegisterWithAdminServiceServer() throws Exception {
		assertListenerRegisters(new com.gartedex.ets.commons.logging.jmx.servlet.was.Log4jConfiguratorMBeanServletContextListener(),
				context("waslistener", "/shop"), "waslistener:hierarchy=default", was, platform);
		assertServletRegisters(new com.gartedex.ets.commons.logging.jmx.servlet.was.Log4jConfiguratorMBeanRegisterServlet(),
				context(null, "/shop/wasservlet"), "wasservlet:hierarchy=default", was, platform);
	}

	@Test
	public void administratorChangesThresholdAndLoggerLevelThroughMBean() throws Exception {
		ServletContextEvent event = new ServletContextEvent(context("admin.console", "/"));
		ObjectName name = new ObjectName("admin.console:hierarchy=default");
		ServletContextListener listener = new com.gartedex.ets.commons.logging.jmx.servlet.generic.Log4jConfiguratorMBeanServletContextListener();
		listener.contextInitialized(event);
		try {
			// The MBean reads and writes the global repository threshold, which starts at ALL.
			assertEquals(Level.ALL, platform.getAttribute(name, "threshold"));
			// The MBean turns the string WARN into a Level.
			platform.setAttribute(name, new Attribute("threshold", "WARN"));
			assertEquals(Level.WARN, LogManager.getLoggerRepository().getThreshold());

			// log4j's addLoggerMBean only registers a logger that already exists, so the logger is
			// created first.
			Logger.getLogger("com.example.orders");
			ObjectName loggerName = (ObjectName) platform.invoke(name, "addLoggerMBean",
					new Object[] { "com.example.orders" }, new String[] { String.class.getName() });
			// The returned name addresses the new logger's MBean, whose priority attribute sets
			// the logger's level.
			platform.setAttribute(loggerName, new Attribute("priority", "DEBUG"));
			assertEquals(Level.DEBUG, Logger.getLogger("com.example.orders").getLevel());
		} finally {
			// The threshold belongs to the JVM-wide repository, so it is put back for later tests;
			// destroying the listener frees the name.
			LogManager.getLoggerRepository().setThreshold(Level.ALL);
			listener.contextDestroyed(event);
		}
	}

	@Test
	public void secondRegistrationUnderTakenNameIsLoggedNotThrown() throws Exception {
		ServletContextEvent event = new ServletContextEvent(context("twice", "/shop"));
		ServletContextListener listener = new com.gartedex.ets.commons.logging.jmx.servlet.generic.Log4jConfiguratorMBeanServletContextListener();
		listener.contextInitialized(event);
		// The name is already taken here; the test only passes if this call does not throw.
		listener.contextInitialized(event);
		listener.contextDestroyed(event);
		// A single destroy leaves the name unregistered.
		assertFalse(platform.isRegistered(new ObjectName("twice:hierarchy=default")));
	}
}
