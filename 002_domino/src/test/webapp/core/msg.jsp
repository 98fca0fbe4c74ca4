<%@ taglib uri="dominotaglib.tld" prefix="domino" %>
[<domino:msg bundle="core.CoreMessages" msgkey="greeting" arg0="Anna" arg1="3"/>]
[<domino:msg bundle="core.CoreMessages" msgkey="bye"/>]
<domino:msg bundle="core.CoreMessages" msgkey="bye" id="m"/>[${m}]
