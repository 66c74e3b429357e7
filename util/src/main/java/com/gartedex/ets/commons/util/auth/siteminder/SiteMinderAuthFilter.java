package com.gartedex.ets.commons.util.auth.siteminder;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds Principal information to a SiteMinderServletRequest.  Using this filter base the operation on information from 2
 * possible sources: 1) Java Session, 2) HTTP Headers
 *
 * The benefit to using this approach is that there is only one place where the header information is parsed and
 * stored into the a Java Principal object.  ALL other calls are simple Java Session lookups.
 *
 * The filter reads the init parameters principalSessionKey, siteminderRoleHeader and siteminderRoleSeparator.
 */
public class SiteMinderAuthFilter implements Filter {

    public static final String PRINCIPAL_SESSION_KEY_INIT_PARAM = "principalSessionKey";
    public static final String SITEMINDER_ROLE_HEADER_INIT_PARAM = "siteminderRoleHeader";
    public static final String SITEMINDER_ROLE_SEPARATOR_INIT_PARAM = "siteminderRoleSeparator";

    //Some default for this application
    public static final String DEFAULT_SITEMINDER_ROLE_SEPARATOR = ";";

    private FilterConfig filterConfig;

    public void init(FilterConfig fc) throws ServletException {
        this.filterConfig = fc;
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
            ServletException {
        // These casts fail with ClassCastException for non-HTTP requests, so this filter may only
        // be mapped to HTTP traffic.
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        // Init parameters are read again on every request, not cached in init(). A missing
        // principalSessionKey turns off session storage, so the principal is rebuilt from headers
        // on each request.
        String principalSessionKey = filterConfig.getInitParameter(PRINCIPAL_SESSION_KEY_INIT_PARAM);
        String siteminderRoleHeader = filterConfig.getInitParameter(SITEMINDER_ROLE_HEADER_INIT_PARAM);
        String siteminderRoleSeparator = filterConfig.getInitParameter(SITEMINDER_ROLE_SEPARATOR_INIT_PARAM);

        //Default
        if (siteminderRoleSeparator == null || "".equals(siteminderRoleSeparator.trim())) {
            siteminderRoleSeparator = DEFAULT_SITEMINDER_ROLE_SEPARATOR;
        }

        // Downstream code sees only the wrapper, so its header, role and user lookups go through
        // the SiteMinder decoding.
        SiteMinderServletRequest smreq = new SiteMinderServletRequest(request, principalSessionKey, siteminderRoleHeader,
                siteminderRoleSeparator);
        chain.doFilter(smreq, response);
    }

    public void destroy() {
    }
}
