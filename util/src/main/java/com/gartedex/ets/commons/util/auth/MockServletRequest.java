package com.gartedex.ets.commons.util.auth;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MockServletRequest extends HttpServletRequestWrapper {

    Map<String, String> overrideHeaders;
    List<String> mockRoles;
    
    public MockServletRequest(HttpServletRequest request, Map<String, String> overrideHeaders, List<String> mockRoles) {
        super(request);
        if (overrideHeaders != null) {
            // header names are matched case-insensitively
            this.overrideHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            this.overrideHeaders.putAll(overrideHeaders);
        }
        this.mockRoles = mockRoles;
    }
    
    @Override
    public String getHeader(String name) {
        String headerValue = super.getHeader(name);
        if (name != null && this.overrideHeaders != null) {
            String overrideHeaderValue = this.overrideHeaders.get(name);
            if (overrideHeaderValue != null) {
                headerValue = overrideHeaderValue;
            }
        }
        return headerValue;
    }
    
    @Override
    public int getIntHeader(String name) {
    	int headerValue = super.getIntHeader(name);
    	if (name != null && this.overrideHeaders != null) {
    		String rawValue = this.overrideHeaders.get(name);
    		if (rawValue != null) {
    			int overrideHeaderValue = Integer.parseInt(rawValue);
    			if (overrideHeaderValue >= 0) {
    				headerValue = overrideHeaderValue;
    			}
    		}
    	}
    	return headerValue;
    }
    
    
    @Override
    public long getDateHeader(String name) {
    	long headerValue = super.getDateHeader(name);
    	if (name != null && overrideHeaders != null) {
    		String rawdate = overrideHeaders.get(name);
    		if (rawdate != null && !"".equals(rawdate.trim())) {
    			try {
					headerValue = HttpDateFormat.parseDateTime(rawdate).getTime();
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
    		}
    	}
    	return headerValue;
    }
    
    @Override
    public Enumeration getHeaderNames() {
        List<String> baseHeaderNames = Collections.list(super.getHeaderNames());
        List<String> allHeaderNames = new ArrayList<String>();
        if (baseHeaderNames != null) {
            for (String headerName : baseHeaderNames) {
                allHeaderNames.add(headerName);
            }
        }
        if (this.overrideHeaders != null) {
            for (Map.Entry<String, String> entry : this.overrideHeaders.entrySet()) {
                allHeaderNames.add(entry.getKey());
            }
        }
        return Collections.enumeration(allHeaderNames);
    }
    
    @Override
    public Enumeration getHeaders(String name) {
        List<String> baseHeaderValues = Collections.list(super.getHeaders(name));
        List<String> allHeaderValues = new ArrayList<String>();
        if (baseHeaderValues != null) {
            for (String headerValue : baseHeaderValues) {
                allHeaderValues.add(headerValue);
            }
        }
        if (name != null && this.overrideHeaders != null) {
            for (Map.Entry<String, String> header : this.overrideHeaders.entrySet()) {
            	// header names are matched case-insensitively, and the override comes first
            	if (name.equalsIgnoreCase(header.getKey())) {
                    allHeaderValues.add(0, header.getValue());
                }
            }
        }
        return Collections.enumeration(allHeaderValues);
    }

    @Override
    public boolean isUserInRole(String role) {
        if (mockRoles != null) {
            for (String group : mockRoles) {
                if (role.equalsIgnoreCase(group)) {
                    return true;
                }
            }
        }
        return super.isUserInRole(role);
    }
    
	
	private static class HttpDateFormat {
		
		/*
		 * The HTTP date ({@code If-Modified-Since}) header format varies, so
	     * three formatters are tried in turn. java.text.SimpleDateFormat is
	     * not thread safe, so each formatter is used under its own lock.
	     */

	    /**
	     * The RFC 1123 date format i.e. {@code Sun, 06 Nov 1994 08:49:37 GMT}
	     */
	    private static final SimpleDateFormat RFC1123_FORMAT =
	            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

	    /**
	     * The RFC 1036 date format i.e. {@code Sunday, 06-Nov-94 08:49:37 GMT}
	     */
	    private static final SimpleDateFormat RFC1036_FORMAT =
	            new SimpleDateFormat("EEEEEEEEE, dd-MMM-yy HH:mm:ss z", Locale.US);

	    /**
	     * The asctime date format i.e. {@code Sun Nov  6 08:49:37 1994}
	     */
	    private static final SimpleDateFormat ASCTIME_FORMAT =
	            new SimpleDateFormat("EEE MMM  d HH:mm:ss yyyy", Locale.US);
	    /**
	     * Parse date with given date format.
	     *
	     * @param dateString the date string to parse
	     * @param format     the date format to use
	     *
	     * @return the parsed date or null if parsing failed
	     */
	    private static Date parseDate(String dateString, SimpleDateFormat format) {
	        Date date;
	        ParsePosition pp = new ParsePosition(0);
	        synchronized (format) {
	            date = format.parse(dateString, pp);
	        }
	        if (pp.getIndex() == 0 || pp.getIndex() != dateString.length()) {
	            return null;
	        }
	        return date;
	    }

	    /**
	     * Parses the date with the RFC 1123, RFC 1036 and asctime formats
	     * in turn.
	     *
	     * @param dateString           the date string
	     *
	     * @return the parsed date value
	     *
	     * @throws ParseException If the date could not be parsed.
	     */
	    public static Date parseDateTime(String dateString) throws ParseException {
	        String parseString;
	        Date date;
	        // trim off and ignore any non-day portion
	        parseString = dateString;
	        // if dateString has already been trimmed, this will return -1
	        int i = parseString.indexOf(';', 0);
	        // Only strip off if semicolon was found
	        if (i != -1) {
	            // Skip any whitespace before the semicolon
	            while (i > 20) {
	                char c = parseString.charAt(i - 1);
	                if (c != ' ' && c != '\t') {
	                    break;
	                }
	                i--;
	            }
	            // Still must be at least 20 characters left
	            if (i <= 20) {
	                throw new ParseException("Invalid date string \"" + dateString + "\"", 0);
	            }
	            parseString = dateString.substring(0, i);
	        }
	        date = parseDate(parseString, RFC1123_FORMAT);
	        if (date == null) {
	            date = parseDate(parseString, RFC1036_FORMAT);
	            if (date == null) {
	                date = parseDate(parseString, ASCTIME_FORMAT);
	                if (date == null) {
	                    throw new ParseException("Invalid format for date string \"" + parseString + "\"", 0);
	                }
	            }
	        }
	        return date;
	    }
	}

}
