<%-- form.jsp as an IE browser sees it: the upload control is drawn for IE only --%>
<% request.getRequestDispatcher("form.jsp").include(new javax.servlet.http.HttpServletRequestWrapper(request) {
	public String getHeader(String n) { return "user-agent".equalsIgnoreCase(n) ? "Mozilla/4.0 (compatible; MSIE 6.0)" : super.getHeader(n); }
}, response); %>
