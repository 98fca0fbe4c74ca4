<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="sttaglib.tld" prefix="st" %>
<html><head><title>Contacts</title>
<domino:session><st:frameset stserver="st.example.com">
<frame src="stcontent.jsp" name="main">
</st:frameset></domino:session></html>
