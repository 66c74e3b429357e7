package com.gartedex.application.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties file from the classpath through the thread's context
 * class loader.
 * 
 */
public class PropertyHelper {

	private Properties properties = new Properties();

	/**
	 * Loads the named properties file from the classpath.
	 * 
	 * @param fileName
	 *            name of the properties file, relative to a classpath root.
	 * @throws PropertyHelperException
	 *             if the file is not on the classpath or can't be read.
	 */
	public PropertyHelper(String fileName) throws PropertyHelperException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
		if (in == null) {
			throw new PropertyHelperException("Properties file '" + fileName + "' not found on the classpath.");
		}
		try {
			properties.load(in);
		} catch (IOException e) {
			throw new PropertyHelperException("Unable to read properties file '" + fileName + "': " + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * Returns the loaded properties.
	 * 
	 * @return properties read from the file.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Returns the value of the given property.
	 * 
	 * @param name
	 *            name of the property.
	 * @return value of the property or null if it does not exist.
	 */
	public String getProperty(String name) {
		return properties.getProperty(name);
	}

}
