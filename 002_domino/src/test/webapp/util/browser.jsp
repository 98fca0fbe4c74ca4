<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="utiltaglib.tld" prefix="util" %>
<p>Script: <util:browsertag supports="javascript"/></p>
<p>Browser: <util:browsertag value="browser"/></p>
<p>Old: <util:browsertag supports="activex" value="browser" useragent="Mozilla/4.0 (compatible; MSIE 6.0)"/></p>
