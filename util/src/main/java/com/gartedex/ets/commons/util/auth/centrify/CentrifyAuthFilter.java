/*
 * Wraps each request in a CentrifyServletRequest, which builds the auth type, remote user,
 * principal and roles from headers and two optional init parameters, then passes it down the
 * chain. Requests using BASIC over plain HTTP instead get a 401 with a text message, and the chain
 * is not called for them. init must run first, because doFilter reads its parameters from the
 * stored config.
 */
package com.gartedex.ets.commons.util.auth.centrify;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CentrifyAuthFilter implements Filter {
	public static final String AUTHZ_GROUPS_OU_INIT_PARAM = "authzGroupsOU";
	public static final String PRINCIPAL_SESSION_KEY_INIT_PARAM = "principalSessionKey";
	private FilterConfig filterConfig;

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;

	}

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
		
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;

		String authzGroupsOU = this.filterConfig.getInitParameter(AUTHZ_GROUPS_OU_INIT_PARAM);
		String userPrincipalSessionKey = this.filterConfig.getInitParameter(PRINCIPAL_SESSION_KEY_INIT_PARAM);
		// The wrapper is built before the check, so its header reads and session access happen
		// even for requests rejected below.
		CentrifyServletRequest csrequest = new CentrifyServletRequest(request, authzGroupsOU, userPrincipalSessionKey);
		
		/*
		 * Do not allow BASIC over HTTP
		 * Return a 401 Unauthorized response instead
		 */
		if (isBasicOverHttp(csrequest)) {
			
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().println("Basic authentication over HTTP is not permitted.  Use HTTPS instead.");
			
			return;
		}

		chain.doFilter(csrequest, response);
	}
	
	/**
	 * Return true if the authentication type is BASIC and the communication protocol is HTTP
	 * @param request
	 */
	private boolean isBasicOverHttp(HttpServletRequest request) {
		// getAuthType comes from the wrapper, so the REQUEST_AUTH_METHOD header decides this:
		// scheme "http" with a header of "basic" returns true, while "https" returns false.
		if (("http".equalsIgnoreCase(request.getScheme()) && ("BASIC".equalsIgnoreCase(request.getAuthType())))) {
			return true;
		}
		return false;
	}
}
