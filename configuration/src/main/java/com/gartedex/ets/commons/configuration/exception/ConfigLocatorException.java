package com.gartedex.ets.commons.configuration.exception;

/**
 * Any error locating a configuration. This is a RuntimeException.
 * 
 */
public class ConfigLocatorException extends RuntimeException {

	/**
	 * Keeps the serialized form of this exception stable.
	 */
	private static final long serialVersionUID = 396112426851566994L;

	/**
	 * Initializes the exception with the given message and inner exception.
	 * 
	 * @param message
	 *            original message or a newly formed message by the catching
	 *            class.
	 * @param cause
	 *            original exception.
	 */
	public ConfigLocatorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Initialize the exception with the given message.
	 * 
	 * @param message
	 *            message to add to the exception.
	 */
	public ConfigLocatorException(String message) {
		// Thrown by getConfig with the collected failure messages. Being unchecked, callers need
		// not declare it.
		super(message);
	}

}
