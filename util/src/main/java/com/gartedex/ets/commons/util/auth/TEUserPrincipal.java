/*
 * Carries a user's name, email and group names as a serializable Principal, which lets it be
 * stored as a session attribute.
 */
package com.gartedex.ets.commons.util.auth;

import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

public class TEUserPrincipal implements Principal, Serializable {
	private static final long serialVersionUID = -3415762698641237832L;

	/*
	 * Session Attribute Key
	 */
	public static final String SESSION_KEY = "TEUserPrincipal";

	private String username;
	private String email;
	private List<String> groups;

	public TEUserPrincipal(String username, String email, List<String> groups) {
		this.username = username;
		this.email = email;
		this.groups = groups;
	}

	public String getName() {
		return this.username;
	}

	public List<String> getGroups() {
		// Returns a fresh copy on each call, so a caller changing the returned list never alters
		// the stored groups.
		return new ArrayList<String>(this.groups);
	}
	
	public String getEmail() {
		return this.email;
	}

}
