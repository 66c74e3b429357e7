<%@ page contentType="text/plain; charset=UTF-8" import="com.gartedex.ets.commons.util.auth.TEUserPrincipal, com.gartedex.ets.commons.configuration.ConfigLocator" %><%
    TEUserPrincipal principal = (TEUserPrincipal) request.getUserPrincipal();
    String role = request.getParameter("role");
%>user: <%= request.getRemoteUser() %>
email: <%= principal.getEmail() %>
groups: <%= principal.getGroups() %>
in role <%= role %>: <%= role != null && request.isUserInRole(role) %>
greeting: <%= ConfigLocator.getInstance().getConfig("example").getString("greeting") %>
