/*
 * Adds nothing to MockServletRequest; the constructor hands its request, override headers and mock
 * roles straight to it.
 */
package com.gartedex.ets.commons.util.auth.centrify;

import com.gartedex.ets.commons.util.auth.MockServletRequest;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class CentrifyMockServletRequest extends MockServletRequest {
	
	public CentrifyMockServletRequest (HttpServletRequest request, Map<String, String> overrideHeaders, List<String> mockRoles) {
		
		super(request, overrideHeaders, mockRoles);
		
	}

}
