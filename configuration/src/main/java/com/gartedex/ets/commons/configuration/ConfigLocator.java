package com.gartedex.ets.commons.configuration;

import com.gartedex.application.utils.PropertyHelper;
import com.gartedex.application.utils.PropertyHelperException;
import com.gartedex.ets.commons.configuration.exception.ConfigLocatorException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class locates ETS Config instances from various locations, mainly JNDI
 * lookups and properties files.
 * 
 */
public class ConfigLocator {

	/**
	 * Created eagerly when the class loads, so every caller shares one cache.
	 */
	private static final ConfigLocator instance = new ConfigLocator();

	private Map<String, Config> cache = null;

	private static final String propSuffix = ".properties";

	/**
	 * Private constructor to ensure only one instance is created via the
	 * getInstance method.
	 */
	private ConfigLocator() {
		this.cache = Collections.synchronizedMap(new HashMap<String, Config>());
	}

	/**
	 * Returns the one and only instance of this objects.
	 * 
	 * @return one and only instance of this objects.
	 */
	public static ConfigLocator getInstance() {
		return instance;
	}

	/**
	 * Returns the configuration for the given id. If no configuration is found
	 * by one of the methods listed below, a ConfigLocatorException is thrown.
	 * 
	 * This method first tries to see if the configuration has been previously
	 * located and cached, and if so it and returns it.
	 * 
	 * If not, in order this locator tries to:
	 * 
	 * - locate the config using a JNDI lookup under java:comp/env,
	 * 
	 * - locate the config using a JNDI lookup under resources/env/entries,
	 * 
	 * - locate the config using a properties file specified by the given id,
	 * 
	 * - locate the config using a properties file specified in a resource-env
	 * -entry*.properties file.
	 * 
	 * @param id
	 *            configuration identifier.
	 * @param useCached
	 *            true if a cached copy of the configuration should be used.
	 * @return configuration.
	 */
	public Config getConfig(String id, boolean useCached) {

		if (id == null) {
			throw new IllegalArgumentException("Configuration id cannot be null.");
		}

		// First try the cache.
		if (cache.containsKey(id) && useCached) {
			return cache.get(id);
		}

		// If that didn't work out, try locating it in various ways.
		String error = "Error locating configuration: ";

		// Each source is tried only if every earlier one threw. The first success returns, and
		// each failure message is appended to the final error.
		try {
			return getConfigFromResourceRef(id);
		} catch (NamingException e) {
			error += e.getMessage();
		}

		try {
			return getConfigFromREE(id);
		} catch (NamingException e) {
			error += e.getMessage();
		}

		try {
			return getConfigFromProperties(id);
		} catch (PropertyHelperException e) {
			error += e.getMessage();
		}

		try {
			return getConfigFromREEProperties(id);
		} catch (PropertyHelperException e) {
			error += e.getMessage();
		}

		throw new ConfigLocatorException(error);
	}

	/**
	 * Calls getConfig(id, true) to enable use of cache if possible.
	 * 
	 * @param id
	 *            configuration identifier.
	 * @return configuration.
	 * @throws ConfigLocatorException
	 */
	public Config getConfig(String id) {
		return getConfig(id, true);
	}

	/**
	 * Get configuration via a JNDI lookup under java:comp/env (resource-ref).
	 * 
	 * @param id
	 * @return configuration.
	 * @throws NamingException
	 */
	private Config getConfigFromResourceRef(String id) throws NamingException {
		Context ctx = new InitialContext();
		// A bound object that is not a Config throws ClassCastException, which getConfig does not
		// catch, so the remaining sources are not tried.
		Config config = (Config) ctx.lookup("java:comp/env/" + id);
		cache.put(id, config);
		return config;
	}

	/**
	 * Get the configuration via a JNDI lookup under resources/env/entries
	 * (resource-env-entry).
	 * 
	 * @param id
	 * @return configuration.
	 * @throws NamingException
	 */
	private Config getConfigFromREE(String id) throws NamingException {
		Context ctx = new InitialContext();
		Config config = (Config) ctx.lookup("resources/env/entries/" + id);
		cache.put(id, config);
		return config;
	}

	/**
	 * Get the configuration from a properties file with the specified id.
	 * 
	 * @param id
	 * @return configuration.
	 * @throws PropertyHelperException
	 */
	private Config getConfigFromProperties(String id) throws PropertyHelperException {

		String filename = id;
		// Example: id "app" reads "app.properties", and "app.properties" is used unchanged. The
		// cache key stays the original id either way.
		if (!filename.endsWith(propSuffix)) {
			filename += propSuffix;
		}
		PropertyHelper ph = new PropertyHelper(filename);
		Config config = new Config(ph.getProperties());
		cache.put(id, config);
		return config;
	}

	/**
	 * Get the configuration from the properties file pointed to using the
	 * resource-env-entry tags. The name of the property file is:
	 * resource-env-entry*.properties and must be on the classpath.
	 * 
	 * @param id
	 *            resource-env-entry name
	 * @return configuration.
	 * @throws PropertyHelperException
	 */
	private Config getConfigFromREEProperties(String id) throws PropertyHelperException {

		try {
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources("");
			List<File> dirs = new ArrayList<File>();
			while (urls.hasMoreElements()) {
				URL resource = urls.nextElement();
				// Each classpath root is treated as a file system path, and roots that do not
				// exist as such are skipped below.
				dirs.add(new File(resource.getFile()));
			}

			Config config = null;

			for (File dir : dirs) {
				if (dir.exists()) {
					File[] files = dir.listFiles();
					for (File file : files) {
						String filename = file.getName();
						if (!file.isDirectory() && filename.startsWith("resource-env-entry") && filename.endsWith(propSuffix)) {
							try {
								PropertyHelper ph = new PropertyHelper(filename);
								String reeName = ph.getProperty("reeName");
								// A file matches only when its reeName property equals the id. A
								// missing reeName never matches, and the first matching file wins.
								if (id.equals(reeName)) {
									config = new Config(ph.getProperties());
									cache.put(id, config);
									return config;
								}
							} catch (PropertyHelperException e) {
								// An unreadable file is skipped so the search goes on with the
								// next candidate.
								continue;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// There better be one somewhere...
		}

		// Reached when no file matched or the classpath roots could not be listed.
		throw new PropertyHelperException("Unable to locate Config id '" + id + "' in any resource-env-entry*" + propSuffix + " file on the classpath.");
	}

}
