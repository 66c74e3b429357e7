package com.gartedex.ets.commons.util.auth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet Filter implementation class MockFilter
 */
public class MockFilter implements Filter {

    /* protected constants */
    protected static final String TEST_ENVIRONMENT = "TEST";
    protected static final String ACTIVE_ENVIRONMENT_PARAM = "activeEnvironment";
    protected static final String OVERRIDE_HEADERS_PARAM_PREFIX = "override.";
    protected static final String ENVIRONMENT_PROP = "application.tier";

    protected static final String MOCK_ROLES_PARAM_NAME = "mockRoles";

    protected FilterConfig filterConfig;

    /**
     * @see Filter#init(FilterConfig)
     */
    public void init(FilterConfig fConfig) throws ServletException {
        filterConfig = fConfig;
    }

    /**
     * @see Filter#destroy()
     */
    public void destroy() {
        // do nothing
    }

    /**
     * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        // how the test environment is determined
        // if identified as TEST, then perform the mock method
        // if identified as some other environment, skip the mock method
        String environment = System.getProperty(ENVIRONMENT_PROP);
        String activeEnvironment = filterConfig.getInitParameter(ACTIVE_ENVIRONMENT_PARAM);
        if (activeEnvironment == null || "".equals(activeEnvironment.trim())) {
            activeEnvironment = TEST_ENVIRONMENT;
        }
        
        // check if this environment is the environment being tested
        if (activeEnvironment.equalsIgnoreCase(environment)) {

            // this is the test environment...perform the mock method
            // get a list of all initParam keys
            List<String> initParamNames = Collections.list(filterConfig.getInitParameterNames());

            // store all param names that start with "override." for processing later
            Map<String, String> overrideHeaders = new HashMap<String, String>();
    
            if (initParamNames != null) {
                String headerName;
                String headerValue;
                for (String paramName : initParamNames) {
                    if (paramName.startsWith(OVERRIDE_HEADERS_PARAM_PREFIX)) {
                    
                        // this is header to be overridden
                        headerName = paramName.replace(OVERRIDE_HEADERS_PARAM_PREFIX, ""); // strip off override.
                        headerValue = filterConfig.getInitParameter(paramName);
                    
                        // add header to override list
                        overrideHeaders.put(headerName, headerValue);
                    }
                }
            }

            // get the list of groups that are allowed for this application
            String mockRolesValue = filterConfig.getInitParameter(MOCK_ROLES_PARAM_NAME);
            List<String> mockGroups = new ArrayList<String>();
            if (mockRolesValue != null) {
                mockGroups = Arrays.asList(mockRolesValue.split("\\s*,\\s*"));
            }
            
            // override headers and user roles as needed
            chain.doFilter(new MockServletRequest((HttpServletRequest) request, overrideHeaders, mockGroups), (HttpServletResponse) response);
            
        } else {
            // this is not the specified test environment, do nothing
            chain.doFilter(request, response);
        }
    }
}
