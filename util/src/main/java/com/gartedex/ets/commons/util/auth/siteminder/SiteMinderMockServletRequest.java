package com.gartedex.ets.commons.util.auth.siteminder;

import com.gartedex.ets.commons.util.auth.MockServletRequest;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A decoration on a MockServletRequest that will be utilized in the instance that a Site Minder auth check is
 * not necessary.  Remember default is to utilize site minder security.
 *
 * This should ONLY be used for TESTING purposes as it allows for complete spoofing of input data!!
 */
public class SiteMinderMockServletRequest extends MockServletRequest {
    /**
     * Constructor for SiteMinderMockServletRequest.  Please consult MockServletRequest.
     *
     * @param req
     * @param mockHeaders
     * @param mockRoles 
     */
    public SiteMinderMockServletRequest(HttpServletRequest req, Map<String, String> mockHeaders, List<String> mockRoles) {
        // Everything is passed to MockServletRequest unchanged. This subclass adds no behaviour of
        // its own.
        super(req, mockHeaders, mockRoles);
    }
}
