/*
 * Lists the request header names read by SiteMinderServletRequest. Each constant stores the
 * literal header name, and toString returns that string instead of the constant's own name.
 */
package com.gartedex.ets.commons.util.auth.siteminder;

/**
 * Helper class for SiteMinder Header Values
 *
 */

public enum SiteMinderHeaders {
    REQUEST_AUTH_METHOD ("REQUEST_AUTH_METHOD"),
    SM_UNIVERSALID ("SM_UNIVERSALID"),
    SM_USER ("SM_USER"),
    SM_USERDN ("SM_USERDN"),
    SM_SESSION ("SMSESSION"),
    APPCODES ("APPCODES"),
    USERCOUNTRY ("USERCOUNTRY"),
    GIVENNAME ("GIVENNAME"),
    USERNAME ("USERNAME"),
    COMPANYNAME ("COMPANYNAME"),
    UNITTYPE ("UNITTYPE"),
    NUMERIC_EDIT_PATTERN ("NUMERICEDITPATTERN"),
    EMAIL ("EMAIADDR"),
    HTTP_APPACCTAUTH ("HTTP_APPACTAUTH"),
    LANGUAGE ("LANGUAGE");
    
    private String header;

    private SiteMinderHeaders(String header) {
        this.header = header;

    }

    /**
     * Callers pass toString() to getHeader, so the stored string is what gets looked up. For
     * SM_SESSION and NUMERIC_EDIT_PATTERN it differs from the constant name.
     */
    public String toString() {
        return header;
    }
}
