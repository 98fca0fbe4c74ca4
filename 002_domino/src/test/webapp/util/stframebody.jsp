<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
<%@ taglib uri="sttaglib.tld" prefix="st" %>
<html><body><domino:session><st:framebody stserver="st.example.com" user="Eddie Editor" password="secret"/></domino:session></body></html>
