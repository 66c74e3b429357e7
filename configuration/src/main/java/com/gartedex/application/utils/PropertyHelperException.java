package com.gartedex.application.utils;

/**
 * Any error loading a properties file. This is a checked exception.
 * 
 */
public class PropertyHelperException extends Exception {

	/**
	 * Keeps the serialized form of this exception stable.
	 */
	private static final long serialVersionUID = 5083124496733850227L;

	/**
	 * Initialize the exception with the given message.
	 * 
	 * @param message
	 *            message to add to the exception.
	 */
	public PropertyHelperException(String message) {
		super(message);
	}

}
