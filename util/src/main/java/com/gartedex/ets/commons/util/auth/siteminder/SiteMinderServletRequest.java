package com.gartedex.ets.commons.util.auth.siteminder;

import com.gartedex.ets.commons.util.auth.TEUserPrincipal;
import com.gartedex.ets.commons.util.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Will decode raw http header information into formatted user principal information.
 *
 * This class will utilize HTTP Headers as coming from SiteMinder
 */
public class SiteMinderServletRequest extends HttpServletRequestWrapper {

    private static final String RFC_2047_ENCODING_PREFIX = "=?";
    private static final String RFC_2047_ENCODING_SUFFIX = "?=";
    private static final String RFC_2047_B_ENCODING = "B"; // encoding type for base64 encoding

    String authType;
    String remoteUser;
    TEUserPrincipal princ;

    /**
     * A better way to get a user principal information.  A new TEUserPrincipal will be created everytime
     * the session attribute keyed by principalSessionKey returns a null or another user's principal.
     *
     * When integrated with an authentication method that returns a valid authorization key, the SiteMinderServletRequest
     * will perform the legwork to get user information and store it in their session.
     *
     * Use case:  A process like logging into a portal (that uses site minder to secure site) and then launching
     *            the core project will introduce a situation where the session with site minder is
     *            established, yet the session within project core is not established.
     *
     * @param request
     * @param principalSessionKey a key name in the session to store the TEUserPrincipal.
     * @param siteminderRoleHeader the name of the http header field that contains siteminder roles
     * @param siteminderRoleSeparator the value the separates the different role name values in the role header field
     */
    public SiteMinderServletRequest(HttpServletRequest request, String principalSessionKey, String siteminderRoleHeader,
                                    String siteminderRoleSeparator) {
        super(request);

        // authType and remoteUser come from headers on every request, even when a principal is
        // already held in the session.
        authType = decode(request.getHeader(SiteMinderHeaders.REQUEST_AUTH_METHOD.toString()));

        remoteUser = decode(getHeader(SiteMinderHeaders.SM_UNIVERSALID.toString()));

        // request.getSession() creates a session if none exists. A principal already stored there
        // for the same user wins over the headers, so APPCODES and role changes are not seen until
        // that session ends.
        if (principalSessionKey != null) {
            //Let's see if a princ had been created in the session
            princ = (TEUserPrincipal) request.getSession().getAttribute(principalSessionKey);
        }

        //princ not found or held for another user, so need to create one from scratch
        if (princ == null || !remoteUser.equals(princ.getName())) {

            List<String> groups = new ArrayList<String>();
            String rawAppCodes = decode(request.getHeader(SiteMinderHeaders.APPCODES.toString()));
            // decode() returns "" and never null for a missing or blank header, so a missing
            // header adds no groups.
            if (rawAppCodes != null && !"".equals(rawAppCodes.trim())) {
                // "A, B ,C" gives groups "A", "B" and "C". Empty pieces, as in "A,,B", are kept as
                // "".
                for (String appCode : rawAppCodes.trim().split(",")) {
                    groups.add(appCode.trim());
                }
            }

            if (siteminderRoleHeader != null && !"".equals(siteminderRoleHeader.trim())) {
                String rawRoles = decode(request.getHeader(siteminderRoleHeader));
                if (rawRoles != null && !"".equals(rawRoles.trim())) {
                    // String.split treats the separator as a regular expression. Characters such
                    // as "|" or "." need escaping in the init parameter.
                    for (String role : rawRoles.trim().split(siteminderRoleSeparator)) {
                        groups.add(role.trim());
                    }
                }
            }

            String email = decode(request.getHeader(SiteMinderHeaders.EMAIL.toString()));

            //Instantiate a member of the TEUserPrincipal with the above information
            princ = new TEUserPrincipal(remoteUser, email, groups);

        }

        // The principal is written back on every request, even when it was just read from the
        // session.
        if (principalSessionKey != null) {
            request.getSession().setAttribute(principalSessionKey, princ);
        }
    }

    /**
     * Gets authentication type.
     */
    @Override
    public String getAuthType() {
        return authType;
    }

    /**
     * Gets remote user.
     */
    @Override
    public String getRemoteUser() {
        return remoteUser;
    }


    @Override
    public Principal getUserPrincipal() {
        return princ;
    }

    /**
     * Is user in role?
     */
    @Override
    public boolean isUserInRole(String role) {
        // Groups from the headers are checked first. If they don't match, the container's own role
        // check decides.
        if (princ != null) {
            List<String> groups = princ.getGroups();
            if (groups != null && groups.contains(role)) {
                return true;
            }
        }

        return super.isUserInRole(role);
    }

    /**
     * Gets request header.
     *
     * @param name the name
     *
     * @return the request header
     */
    @Override
    public String getHeader(String name) {
        return decode(super.getHeader(name));
    }

    /**
     * Gets headers.
     *
     * @param name the name
     *
     * @return the headers
     */
    @Override
    public Enumeration<String> getHeaders(String name) {
        // Every value is decoded, so blank values come back as "".
        Vector<String> dvals = new Vector<String>();
        Enumeration<String> evals = super.getHeaders(name);

        while (evals.hasMoreElements()) {
            dvals.add(decode(evals.nextElement()));
        }

        return dvals.elements();
    }

    /**
     * An RFC 2047 value has the form =?charset?B?text?=, and several can be joined by commas. For
     * example, "=?UTF-8?B?QWxpY2U=?=" decodes to "Alice". Values that aren't wrapped in =? ... ?=
     * come back unchanged, and null or blank ones come back as "".
     */
    private String decode(String enc) {
        String dec = "";

        if (enc != null && !enc.trim().isEmpty()) {
          // Check to see if RFC 2047 was defined
          if (enc.startsWith(RFC_2047_ENCODING_PREFIX) && enc.endsWith(RFC_2047_ENCODING_SUFFIX)) {
            // Each comma-separated token must itself start with "=?" and end with "?=", because
            // both ends are cut off by length.
            StringTokenizer tokens = new StringTokenizer(enc, ",");
            StringBuffer sbdec = new StringBuffer();
            boolean first = true;
            while (tokens.hasMoreTokens()) {
                String tenc = tokens.nextToken();
                String tdec = null;
                // A token is dropped without notice if it uses a non-B encoding or an unknown
                // charset, lacks its "?" separators or holds malformed Base64, or if it decodes to
                // no bytes. The remaining tokens are still joined with commas.
                try {
                    tenc = tenc.substring(RFC_2047_ENCODING_PREFIX.length());
                    tenc = tenc.substring(0, tenc.length() - RFC_2047_ENCODING_SUFFIX.length());
                    // grab the character encoding
                    String charEncoding = tenc.substring(0, tenc.indexOf("?"));
                    tenc = tenc.substring(charEncoding.length() + 1);
                    // grab the transport encoding
                    String transEncoding = tenc.substring(0, tenc.indexOf("?"));
                    tenc = tenc.substring(transEncoding.length() + 1);
                    // extracted all of the header components required.  Lets decode
                    if (!RFC_2047_B_ENCODING.equals(transEncoding)) {
                      // throw an exception
                      throw new UnsupportedEncodingException("Only RFC 2047 transfer encoding of type 'B' (Base64) is supported!  Found transfer encoding of '"+transEncoding+"'.");
                    }

                    // apply the transport decoding first
                    byte[] dbytes = Base64.decode(tenc.getBytes(charEncoding));
                    // apply the character encoding decoding
                    if (dbytes != null && dbytes.length > 0) {
                        tdec = new String(dbytes, charEncoding);
                    }
                } catch (UnsupportedEncodingException | IndexOutOfBoundsException | IllegalArgumentException e) {
                    // do nothing
                }

                // encoding succeeded, add to decoded set
                if (tdec != null) {
                    if (first) {
                        first = false;
                    } else {
                        sbdec.append(",");
                    }

                    sbdec.append(tdec);
                }
            }

            dec = sbdec.toString();

          } else {
            // Return value is not RFC 2047 encoded.  Hand back the value unchanged.
            dec = enc;
          }
        }
        return dec;
    }
}
