package com.gartedex.ets.commons.configuration;

import com.gartedex.ets.commons.configuration.exception.ConfigPropertyException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * A configuration. This is essentially a simple wrapper around a HashMap of
 * String String pairs, but is used to pass config information around rather than
 * a Properties object.
 */
public class Config {

	private static final String DEFAULT_ARRAY_SEPARATOR = ",";

	/**
	 * Synchronized wrapper, so single get and put calls from several threads do not corrupt the
	 * map.
	 */
	private Map<String, String> attributes = null;

	/**
	 * Initializes the underlying storage. To have an instance of this object,
	 * use the ConfigLocator.
	 */
	protected Config() {
		// Initial capacity of 10 attribute names.
		this.attributes = Collections.synchronizedMap(new HashMap<String, String>(10));
	}

	/**
	 * Initializes the object and loads the attributes from the given Properties
	 * object.
	 * 
	 * @param props
	 *            properties to load.
	 */
	protected Config(Properties props) {
		this();
		for (Object key : props.keySet()) {
			// Keys are cast to String, and each value goes through setAttribute and is trimmed.
			setAttribute((String) key, props.getProperty((String) key));
		}
	}

	/**
	 * Set an attribute.
	 * 
	 * @param attributeName
	 *            name of the attribute.
	 * @param attributeValue
	 *            value to set.
	 */
	protected void setAttribute(String attributeName, String attributeValue) {
		if (attributeValue != null) {
			// Values are trimmed on every write, so the constructor, both merges and all getters
			// see values without surrounding whitespace. Null is stored as is.
			attributeValue = attributeValue.trim();
		}
		attributes.put(attributeName, attributeValue);
	}

	/**
	 * Return the value for the given attribute.
	 * 
	 * @param attributeName
	 *            name of the attribute to return.
	 * @return value of the attribute or null if the attribute does not exist.
	 */
	public String getString(String attributeName) {
		return this.attributes.get(attributeName);
	}

	/**
	 * Return the value (as an int) for a given attribute. If the attribute is
	 * not parsable as an integer, will throw a ConfigPropertyException. If the
	 * attribute does not exist, will also throw a ConfigPropertyException.
	 * 
	 * @param attributeName
	 *            name of the attribute to return.
	 * @return value of the attribute as an integer.
	 */
	public int getInt(String attributeName) {
		try {
			// Integer.parseInt(null) throws NumberFormatException, so a missing attribute also
			// lands in the catch below and is reported as not parseable.
			return Integer.parseInt(getString(attributeName));
		} catch (NumberFormatException e) {
			throw new ConfigPropertyException("Attribute '" + attributeName + "' is not parseable as an int!", e);
		}
	}

	/**
	 * Return the value (as a long) for a given attribute. If the attribute is
	 * not parsable as a long, will throw a ConfigPropertyException. If the
	 * attribute does not exist, will also throw a ConfigPropertyException.
	 * 
	 * @param attributeName
	 *            name of the attribute to return.
	 * @return value of the attribute as an long.
	 */
	public long getLong(String attributeName) {
		try {
			// Long.parseLong(null) also throws NumberFormatException, so a missing attribute is
			// reported as not parseable too.
			return Long.parseLong(getString(attributeName));
		} catch (NumberFormatException e) {
			throw new ConfigPropertyException("Attribute '" + attributeName + "' is not parseable as a long!", e);
		}
	}

	/**
	 * Return the value (as an array of Strings) for a given attribute. The
	 * value for the given attribute is expected to be an array separated by the
	 * default separator (a comma). For example: x1,x2,x3.
	 * 
	 * Any whitespace around each element in the array is removed.
	 * 
	 * @param attributeName
	 *            name of the attribute to return.
	 * @return value of the attribute as an array of strings.
	 */
	public String[] getStringArray(String attributeName) {
		return getStringArray(attributeName, DEFAULT_ARRAY_SEPARATOR);
	}

	/**
	 * Return the value (as an array of Strings) for a given attribute. The
	 * value for the given attribute is expected to be an array separated by the
	 * second passed in parameter (separator). For example if the separator is a
	 * colon (:) then a sample value for the attribute could be x1:x2:x3.
	 * 
	 * Any whitespace around each element in the array is removed.
	 * 
	 * @param attributeName
	 *            name of the attribute to return.
	 * @param separator
	 *            separator for the array.
	 * @return value of the attribute as an array of strings.
	 */
	public String[] getStringArray(String attributeName, String separator) {
		String s = getString(attributeName);

		if (s == null) {
			return null;
		}

		// The pattern also consumes whitespace around each separator.
		Pattern p = Pattern.compile("\\s*" + Pattern.quote(separator) + "\\s*");
		// Trailing empty elements are dropped by split, and an empty value yields a one-element
		// array holding "".
		return p.split(s);
	}

	/**
	 * Return a new Properties object with the same information as this object.
	 * 
	 * @return new Properties object.
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		props.putAll(attributes);
		return props;
	}

	/**
	 * For any attribute in the given Config object not in this object, add it
	 * to this object. Attributes that are contained in both have their values
	 * set to the original value.
	 * 
	 * @param other
	 *            other Config object to merge in.
	 */
	public void mergeUnder(Config other) {
		mergeUnder(other.getProperties());
	}

	/**
	 * For any attribute in the given Properties object not in this object, add
	 * it to this object. Attributes that are contained in both have their
	 * values set to the original value.
	 * 
	 * @param props
	 *            Properties object to merge in.
	 */
	public void mergeUnder(Properties props) {
		merge(props, false);
	}

	/**
	 * For any attribute in the given Config object not in this object, add it
	 * to this object. Attributes that are contained in both are overridden with
	 * the new value.
	 * 
	 * @param other
	 *            other Config object to merge in.
	 */
	public void mergeOver(Config other) {
		mergeOver(other.getProperties());
	}

	/**
	 * For any attribute in the given Properties object not in this object, add
	 * it to this object. Attributes that are contained in both are overridden
	 * with the new value.
	 * 
	 * @param props
	 *            Properties object to merge in.
	 */
	public void mergeOver(Properties props) {
		merge(props, true);
	}

	/**
	 * Real merge method.
	 */
	private void merge(Properties props, boolean override) {
		for (Object key : props.keySet()) {
			// With override false, a key already present is kept even if its stored value is null.
			// Each map call locks separately, so this check and the put are not one atomic step.
			if (override || !attributes.containsKey(key)) {
				setAttribute((String) key, props.getProperty((String) key));
			}
		}
	}

}
