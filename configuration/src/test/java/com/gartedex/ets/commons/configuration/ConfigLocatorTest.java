/*
 * Tests ConfigLocator through its shared instance. An id resolves to a classpath properties file,
 * to a JNDI binding when an initial context factory is set, or through a resource-env-entry, and
 * the resulting Config is cached per id. Config trims values, parses numbers and splits arrays,
 * and failures surface as ConfigLocatorException or ConfigPropertyException.
 */
package com.gartedex.ets.commons.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import com.gartedex.ets.commons.configuration.exception.ConfigLocatorException;
import com.gartedex.ets.commons.configuration.exception.ConfigPropertyException;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.Test;

public class ConfigLocatorTest {

	/**
	 * The instance and its cache outlast each test method, so a test that replaces a cached Config
	 * must put the file-based one back.
	 */
	private final ConfigLocator locator = ConfigLocator.getInstance();

	/** The application server's JNDI provider, as the test sets it. */
	public static class TestContextFactory implements InitialContextFactory {
		/**
		 * Static because JNDI creates the factory itself by class name, so this field is the only
		 * way to hand it the test's mock.
		 */
		static Context context;

		public Context getInitialContext(Hashtable<?, ?> environment) {
			return context;
		}
	}

	@Test
	public void readsTrimmedValuesFromPropertiesFile() {
		Config config = locator.getConfig("app");
		assertEquals("Example", config.getString("name"));
		assertEquals(8080, config.getInt("port"));
		// 3000000000 is above Integer.MAX_VALUE (2147483647), so this value can only be read
		// through getLong.
		assertEquals(3000000000L, config.getLong("timeout"));
		assertArrayEquals(new String[] { "alpha", "beta", "gamma" }, config.getStringArray("hosts"));
		// The second argument replaces the default separator, here with a pipe.
		assertArrayEquals(new String[] { "/a", "/b", "/c" }, config.getStringArray("paths", "|"));
		assertEquals("8080", config.getProperties().getProperty("port"));
		// An id that already ends in .properties resolves to the same file as the bare id.
		assertEquals("Example", locator.getConfig("app.properties").getString("name"));
	}

	@Test
	public void cachesOneCopyPerIdUnlessAskedToReadAgain() {
		Config cached = locator.getConfig("app");
		assertSame(cached, locator.getConfig("app"));
		// Passing false reads the source again and replaces the cached copy, which later
		// one-argument calls then return.
		Config reread = locator.getConfig("app", false);
		assertNotSame(cached, reread);
		assertSame(reread, locator.getConfig("app"));
	}

	@Test
	public void findsResourceEnvEntryFileByReeName() {
		assertEquals("from resource-env-entry", locator.getConfig("reeApp").getString("name"));
	}

	@Test
	public void takesJndiBindingsBeforeAnyFile() throws Exception {
		Properties jndiProps = new Properties();
		jndiProps.setProperty("name", "from jndi");
		Config resourceRef = new Config(jndiProps);
		Config ree = new Config();
		// Every unstubbed call throws NameNotFoundException naming its argument, so only the two
		// bound names resolve.
		TestContextFactory.context = mock(Context.class, invocation -> {
			throw new NameNotFoundException(String.valueOf(invocation.getArguments()[0]));
		});
		doReturn(resourceRef).when(TestContextFactory.context).lookup("java:comp/env/app");
		doReturn(ree).when(TestContextFactory.context).lookup("resources/env/entries/jndiOnly");
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
		try {
			assertSame(resourceRef, locator.getConfig("app", false));
			assertSame(ree, locator.getConfig("jndiOnly"));
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			// Clearing the factory and reading again puts the file-based Config back in the shared
			// cache in place of the JNDI one.
			locator.getConfig("app", false);
		}
	}

	@Test
	public void mergesUnderAndOver() {
		Properties mine = new Properties();
		mine.setProperty("a", "mine");
		Properties other = new Properties();
		other.setProperty("a", "other");
		other.setProperty("b", " other ");

		Config under = new Config(mine);
		// mergeUnder keeps this Config's value for a shared key and only adds keys it lacks;
		// getString trims the padded value.
		under.mergeUnder(new Config(other));
		assertEquals("mine", under.getString("a"));
		assertEquals("other", under.getString("b"));

		Config over = new Config(mine);
		over.mergeOver(other);
		assertEquals("other", over.getString("a"));
		assertEquals("other", over.getString("b"));
	}

	@Test
	public void reportsErrors() {
		assertThrows(IllegalArgumentException.class, () -> locator.getConfig(null));
		String message = assertThrows(ConfigLocatorException.class, () -> locator.getConfig("nowhere")).getMessage();
		// The message lists each place searched: the JNDI factory property, the id with
		// .properties appended, and the resource-env-entry.
		assertTrue(message, message.contains("java.naming.factory.initial"));
		assertTrue(message, message.contains("nowhere.properties"));
		assertTrue(message, message.contains("resource-env-entry"));
		Config config = locator.getConfig("app");
		// A non-numeric value and a missing key both raise ConfigPropertyException rather than
		// giving a default.
		assertThrows(ConfigPropertyException.class, () -> config.getInt("port.bad"));
		assertThrows(ConfigPropertyException.class, () -> config.getLong("missing"));
	}
}
