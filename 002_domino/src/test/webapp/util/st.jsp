<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="sttaglib.tld" prefix="st" %>
<html><body><domino:session>
<st:session user="Eddie Editor" password="secret">
<p>Ask <st:link userid="CN=Anna Admin/O=Acme" username="Anna" showicon="true"/> or <st:link userid="CN=Otto O'Neil/O=Acme">Otto</st:link></p>
</st:session>
<st:link userid="CN=Nobody" onfailure="inline">Nobody</st:link>
</domino:session></body></html>
