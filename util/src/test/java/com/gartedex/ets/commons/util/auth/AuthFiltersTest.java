/*
 * Runs the authentication filters on mocked requests and captures the request each one passes to
 * the chain. SiteMinderAuthFilter and CentrifyAuthFilter turn identity headers into a
 * TEUserPrincipal, keep it in the session, and answer getRemoteUser, getAuthType and isUserInRole
 * from it. The mock filters add or replace headers and roles only when the application.tier system
 * property matches the tier they act in. The last test chains a mock filter into an auth filter,
 * as a deployed filter order would.
 */
package com.gartedex.ets.commons.util.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.gartedex.ets.commons.util.auth.centrify.CentrifyAuthFilter;
import com.gartedex.ets.commons.util.auth.centrify.CentrifyMockFilter;
import com.gartedex.ets.commons.util.auth.siteminder.SiteMinderAuthFilter;
import com.gartedex.ets.commons.util.auth.siteminder.SiteMinderMockFilter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

public class AuthFiltersTest {

    private HttpServletRequest downstream;
    /**
     * Records the request the filter passed on, which is either the filter's wrapper or the
     * original request.
     */
    private final FilterChain chain = (req, res) -> downstream = (HttpServletRequest) req;
    /**
     * JUnit makes a new instance for each test, so verify on this mock sees only the current
     * test's calls.
     */
    private final HttpServletResponse response = mock(HttpServletResponse.class);

    @After
    public void clearTier() {
        // Tests set the tier as a JVM-wide system property, and clearing it keeps it from leaking
        // into later tests.
        System.clearProperty("application.tier");
    }

    private static String rfc2047(String value) {
        // Builds an RFC 2047 encoded word in the B form over the UTF-8 bytes, which is the shape
        // the auth filters decode.
        return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)) + "?=";
    }

    private static HttpSession session() {
        HttpSession session = mock(HttpSession.class);
        Map<String, Object> attributes = new HashMap<String, Object>();
        doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
        when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
        return session;
    }

    /** Names and values, in turn, as a map in their order. */
    private static Map<String, String> pairs(String... namesAndValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Even positions are names and odd ones are values. A LinkedHashMap keeps their order for
        // getHeaderNames, and a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /** A request as the container hands it on, with the given header names and values. */
    private static HttpServletRequest request(String scheme, HttpSession session, String... headers) {
        Map<String, String> map = pairs(headers);
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getScheme()).thenReturn(scheme);
        when(request.getSession()).thenReturn(session);
        when(request.getHeader(anyString())).thenAnswer(i -> map.get(i.getArgument(0)));
        // getHeaders yields one value for a present name and none for an absent one.
        when(request.getHeaders(anyString())).thenAnswer(i -> Collections.enumeration(map.containsKey(i.getArgument(0))
                ? Collections.singletonList(map.get(i.getArgument(0))) : Collections.<String>emptyList()));
        when(request.getHeaderNames()).thenAnswer(i -> Collections.enumeration(map.keySet()));
        return request;
    }

    private static FilterConfig config(String... params) {
        Map<String, String> map = pairs(params);
        FilterConfig config = mock(FilterConfig.class);
        when(config.getInitParameter(anyString())).thenAnswer(i -> map.get(i.getArgument(0)));
        when(config.getInitParameterNames()).thenAnswer(i -> Collections.enumeration(map.keySet()));
        return config;
    }

    private HttpServletRequest filter(Filter filter, FilterConfig config, HttpServletRequest request, FilterChain next)
            throws Exception {
        // Reset so that a filter which stops the chain returns null rather than an earlier call's
        // request.
        downstream = null;
        filter.init(config);
        filter.doFilter(request, response, next);
        return downstream;
    }

    @Test
    public void siteMinderFilterBuildsPrincipalFromDecodedHeadersAndKeepsItInSession() throws Exception {
        FilterConfig config = config("principalSessionKey", "principal", "siteminderRoleHeader", "SM_ROLES");
        HttpSession session = session();
        // GIVENNAME holds two encoded words joined by a comma, and SM_ROLES holds one encoded word
        // containing a semicolon list.
        HttpServletRequest original = request("https", session, "SM_UNIVERSALID", "jdoe", "REQUEST_AUTH_METHOD", "FORM",
                "APPCODES", "ADMIN, USER", "SM_ROLES", rfc2047("AUDITOR;Zoë"), "EMAIADDR", rfc2047("jdoe@example.com"),
                "GIVENNAME", rfc2047("Zoë") + "," + rfc2047("Ann"));
        // A role granted by the container, used to show that the wrapper falls back to the
        // original request.
        when(original.isUserInRole("CONTAINER")).thenReturn(true);

        HttpServletRequest req = filter(new SiteMinderAuthFilter(), config, original, chain);
        assertEquals("jdoe", req.getRemoteUser());
        assertEquals("FORM", req.getAuthType());
        TEUserPrincipal principal = (TEUserPrincipal) req.getUserPrincipal();
        assertEquals("jdoe@example.com", principal.getEmail());
        // APPCODES is split on commas and trimmed, then the decoded SM_ROLES value is split on
        // semicolons and appended, giving ADMIN, USER, AUDITOR and the accented name.
        assertEquals(Arrays.asList("ADMIN", "USER", "AUDITOR", "Zoë"), principal.getGroups());
        assertEquals("Zoë,Ann", req.getHeader("GIVENNAME"));
        // Each encoded word is decoded on its own and the comma between them is kept; getHeaders
        // gives the decoded value too.
        assertEquals(Collections.singletonList("Zoë,Ann"), Collections.list(req.getHeaders("GIVENNAME")));
        // A value with no encoded word passes through unchanged.
        assertEquals("ADMIN, USER", req.getHeader("APPCODES"));
        assertTrue(req.isUserInRole("AUDITOR"));
        assertTrue(req.isUserInRole("CONTAINER"));
        assertFalse(req.isUserInRole("NOBODY"));
        assertSame(principal, session.getAttribute("principal"));

        // With the same user and session, the principal stored under principalSessionKey is
        // reused, even though this request carries no group headers.
        HttpServletRequest next = filter(new SiteMinderAuthFilter(), config, request("https", session, "SM_UNIVERSALID", "jdoe"), chain);
        assertSame(principal, next.getUserPrincipal());

        // A different user in the same session gets a new principal, so the first user's groups do
        // not carry over.
        HttpServletRequest other = filter(new SiteMinderAuthFilter(), config, request("https", session, "SM_UNIVERSALID", "asmith"), chain);
        assertEquals("asmith", other.getUserPrincipal().getName());
        assertFalse(other.isUserInRole("ADMIN"));
    }

    @Test
    public void centrifyFilterTakesOnlyGroupsWithinTheOU() throws Exception {
        FilterConfig config = config("authzGroupsOU", "CN=App-", "principalSessionKey", "principal");
        HttpSession session = session();
        HttpServletRequest req = filter(new CentrifyAuthFilter(), config, request("https", session, "REMOTE_USERNAME", "jdoe",
                "REQUEST_AUTH_METHOD", "Negotiate", "EMAIL", "jdoe@example.com",
                "REMOTE_GROUPS", "CN=App-ADMIN|CN=Other-USER|CN=App-READ"), chain);

        assertEquals("jdoe", req.getRemoteUser());
        assertEquals("Negotiate", req.getAuthType());
        TEUserPrincipal principal = (TEUserPrincipal) req.getUserPrincipal();
        assertEquals("jdoe@example.com", principal.getEmail());
        // authzGroupsOU acts as a prefix: of the pipe-separated REMOTE_GROUPS, only entries
        // starting with it are kept, with the prefix cut off, giving ADMIN and READ.
        assertEquals(Arrays.asList("ADMIN", "READ"), principal.getGroups());
        assertTrue(req.isUserInRole("READ"));
        assertFalse(req.isUserInRole("USER"));
        assertSame(principal, session.getAttribute("principal"));

        req = filter(new CentrifyAuthFilter(), config, request("https", session, "REMOTE_USERNAME", "asmith"), chain);
        assertEquals("asmith", req.getUserPrincipal().getName());
        assertFalse(req.isUserInRole("ADMIN"));
    }

    @Test
    public void centrifyFilterRefusesBasicOverHttp() throws Exception {
        StringWriter body = new StringWriter();
        // The writer is captured so the refusal text sent to the client can be checked.
        when(response.getWriter()).thenReturn(new PrintWriter(body));
        FilterChain next = mock(FilterChain.class);

        // Plain http with REQUEST_AUTH_METHOD BASIC is refused with 401, and the chain is never
        // called.
        filter(new CentrifyAuthFilter(), config(), request("http", session(), "REQUEST_AUTH_METHOD", "BASIC"), next);
        verify(response).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        assertTrue(body.toString().contains("Basic authentication over HTTP is not permitted"));
        verifyNoInteractions(next);
    }

    @Test
    public void mockFilterOverridesHeadersAndRolesInActiveTier() throws Exception {
        // No activeEnvironment parameter is given, yet the filter acts in tier test.
        System.setProperty("application.tier", "test");
        // Each override.<name> parameter sets that header, and names the client did not send are
        // added.
        FilterConfig config = config("override.EMAIADDR", "mock@example.com", "override.Max-Forwards", "5",
                "override.If-Modified-Since", "Sun, 06 Nov 1994 08:49:37 GMT",
                "override.Date", "Sunday, 06-Nov-94 08:49:37 GMT", "mockRoles", "TESTER, AUDITOR");
        HttpServletRequest req = filter(new MockFilter(), config,
                request("https", session(), "EMAIADDR", "real@example.com", "Accept", "text/html"), chain);

        assertEquals("mock@example.com", req.getHeader("EMAIADDR"));
        assertEquals("text/html", req.getHeader("Accept"));
        // getHeaders lists the override before the client's own value.
        assertEquals(Arrays.asList("mock@example.com", "real@example.com"), Collections.list(req.getHeaders("EMAIADDR")));
        assertTrue(Collections.list(req.getHeaderNames()).containsAll(Arrays.asList("Accept", "Max-Forwards")));
        assertEquals(5, req.getIntHeader("Max-Forwards"));
        // The two date formats given describe the same instant and parse to the same milliseconds.
        assertEquals(784111777000L, req.getDateHeader("If-Modified-Since"));
        assertEquals(784111777000L, req.getDateHeader("Date"));
        // mockRoles is split on commas and trimmed, and roles match regardless of case.
        assertTrue(req.isUserInRole("tester"));
        assertTrue(req.isUserInRole("AUDITOR"));
        assertFalse(req.isUserInRole("ADMIN"));
    }

    @Test
    public void mockFilterLeavesRequestUntouchedInOtherTier() throws Exception {
        System.setProperty("application.tier", "PROD");
        HttpServletRequest original = request("https", session());
        // In a tier the filter does not act in, the original request goes on unwrapped.
        assertSame(original, filter(new CentrifyMockFilter(), config("override.REMOTE_USERNAME", "tester"), original, chain));
    }

    @Test
    public void siteMinderMockFilterHandsOverridesToAuthFilter() throws Exception {
        System.setProperty("application.tier", "UAT");
        SiteMinderAuthFilter auth = new SiteMinderAuthFilter();
        auth.init(config());
        // The mock filter's chain feeds its wrapper into the auth filter, whose own chain records
        // the request the test checks.
        FilterChain toAuth = (req, res) -> auth.doFilter(req, res, chain);

        // activeEnvironment uat matches tier UAT, so the comparison ignores case; the overridden
        // SM_UNIVERSALID becomes the remote user.
        HttpServletRequest req = filter(new SiteMinderMockFilter(), config("activeEnvironment", "uat",
                "override.SM_UNIVERSALID", "tester", "mockRoles", "TESTER"), request("https", session()), toAuth);
        assertEquals("tester", req.getRemoteUser());
        // The TESTER role set by mockRoles is still answered after the auth filter has wrapped the
        // request.
        assertTrue(req.isUserInRole("TESTER"));
    }
}
