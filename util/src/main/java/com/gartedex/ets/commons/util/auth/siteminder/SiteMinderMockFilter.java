package com.gartedex.ets.commons.util.auth.siteminder;

import com.gartedex.ets.commons.util.auth.MockFilter;

/**
 * Mock Filter when a SITEMINDER authentication is not desired.  Please consult MockFilter for more information.
 */
public class SiteMinderMockFilter extends MockFilter {
}
