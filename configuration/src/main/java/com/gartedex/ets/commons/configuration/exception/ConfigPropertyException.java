package com.gartedex.ets.commons.configuration.exception;

/**
 * Any error reading a configuration property as a number. This is a
 * RuntimeException.
 * 
 */
public class ConfigPropertyException extends RuntimeException {

	/**
	 * Keeps the serialized form of this exception stable.
	 */
	private static final long serialVersionUID = -2604893217416207853L;

	/**
	 * Initializes the exception with the given message and inner exception.
	 * 
	 * @param message
	 *            message naming the property that could not be read.
	 * @param cause
	 *            original exception.
	 */
	public ConfigPropertyException(String message, Throwable cause) {
		super(message, cause);
	}

}
