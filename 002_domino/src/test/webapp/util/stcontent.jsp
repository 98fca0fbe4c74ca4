<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="sttaglib.tld" prefix="st" %>
<html><body><domino:session><st:framesession stserver="st.example.com">
<p>Ask <st:link userid="CN=Anna Admin/O=Acme">Anna</st:link></p>
</st:framesession></domino:session></body></html>
