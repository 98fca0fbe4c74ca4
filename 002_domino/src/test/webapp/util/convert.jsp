<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="utiltaglib.tld" prefix="util" %>
<p>UTF-8: <util:converttag value="caf%C3%A9+cr%C3%A8me" charset="UTF-8"/></p>
<p>Latin: <util:converttag value="${param.q}" charset="ISO-8859-1"/></p>
<p>Unlisted: <util:converttag value="caf%E9" charset="KOI8-R"/></p>
<util:converttag id="enc"/>
<p>Bean: ${enc.decode('na%EFve', 'ISO-8859-1')}</p>
