/*
 * Names the request headers that carry identity data; toString gives the header name passed to
 * getHeader, which matches each constant's own name.
 */
package com.gartedex.ets.commons.util.auth.centrify;

public enum CentrifyHeaders {
	REQUEST_AUTH_METHOD("REQUEST_AUTH_METHOD"),
	IDENTITY("IDENTITY"),
	IDENTITY_TYPE("IDENTITY_TYPE"),
	REMOTE_USERNAME("REMOTE_USERNAME"),
	REMOTE_UPN("REMOTE_UPN"),
	REMOTE_GROUPS("REMOTE_GROUPS"), // groups in pipe separated format
	EMAIL("EMAIL");

	private String header;

	CentrifyHeaders(String header) {
		this.header=header;
	}

	@Override
	public String toString() {
		return this.header;
	}
}
