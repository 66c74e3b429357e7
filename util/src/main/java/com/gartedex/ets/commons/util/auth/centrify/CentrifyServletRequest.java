package com.gartedex.ets.commons.util.auth.centrify;

import com.gartedex.ets.commons.util.auth.TEUserPrincipal;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CentrifyServletRequest extends HttpServletRequestWrapper {
	
	TEUserPrincipal princ;
	String authType;
	String remoteUser;
	private static final Logger log = LoggerFactory.getLogger(CentrifyServletRequest.class);

	public CentrifyServletRequest(HttpServletRequest request, String authzGroupsOU, String principalSessionKey) {
		super(request);
		
		if (authzGroupsOU != null) {
			log.debug("authzGroupsOU: " + authzGroupsOU);
		} else {
			log.debug("authzGroupsOU is null");
		}
		
		if (principalSessionKey != null) {
			log.debug("principalSessionKey: " + principalSessionKey);
		} else {
			log.debug("principalSessionKey is null");
		}
		
		authType = request.getHeader(CentrifyHeaders.REQUEST_AUTH_METHOD.toString());
		log.debug("authType: " + authType);
		
		remoteUser = request.getHeader(CentrifyHeaders.REMOTE_USERNAME.toString());
		log.debug("remoteUser: " + remoteUser);
		
		/*
		 * Check if a principal already exists on the session
		 * The optional attribute principalSessionKey filter init param will specify the session attribute key to be checked
		 * If no attribute key is specified in the filter init param, the session is always skipped
		 */
		if (principalSessionKey != null) {
			princ=(TEUserPrincipal) request.getSession().getAttribute(principalSessionKey);
		}
		
		/*
		 * If there is no existing principal on the session, or it is another user's, then create it
		 */
		if (princ == null || !Objects.equals(remoteUser, princ.getName())) {
			
			List<String> groups = new ArrayList<String>();
			
			/*
			 * Obtain the groups to check
			 * The optional attribute authzGroupsOU filter init param will specify the group filter to be checked
			 * If no group filter is specified in the filter init param, the group header is always skipped
			 */
			if (authzGroupsOU != null) {
				
				String groupStr=request.getHeader(CentrifyHeaders.REMOTE_GROUPS.toString());
				
				if(groupStr!=null) {
					log.debug("groupStr: " + groupStr);
					String[] groupArr=groupStr.split("\\|");
					
					if(groupArr!=null && groupArr.length>0) {
						for(String group : groupArr) {
							log.debug("group: " + group);
							
							if(group.startsWith(authzGroupsOU)) {
								groups.add(group.replace(authzGroupsOU, ""));
							}
						}
					}
				}
				
			}
			
			String email=request.getHeader(CentrifyHeaders.EMAIL.toString());
			log.debug("email: " + email);
			
			princ=new TEUserPrincipal(remoteUser, email, groups);
		}
		
		/*
		 * Attach the new principal to the session
		 * Only attach the session if the attribute key is specified in the filter init param
		 */
		if (principalSessionKey != null) {
			request.getSession().setAttribute(principalSessionKey, princ);
		}
	}

	@Override
	public String getAuthType() {
		return authType;
	}

	@Override
	public String getRemoteUser() {
		return remoteUser;
	}

	@Override
	public Principal getUserPrincipal() {
		return princ;
	}

	@Override
	public boolean isUserInRole(String role) {
		log.debug("role: " + role);
		
		if (princ != null) {
			
			List<String> groups = princ.getGroups();
			
			if(groups != null) {
				for (int x=0; x < groups.size(); x++) {
					log.debug("group:" + groups.get(x));
				}
			} else {
				log.debug("List groups is Null");
			}
			
			if (groups != null && groups.contains(role)) {
				return true;
			}
			
			log.debug("List groups is Null or Group is not Present for role: " + role);
			
		} else {
			log.debug("TEUserPrincipal Object for user role" + role + " is null.");
		}
		
		return super.isUserInRole(role);
	}

}
