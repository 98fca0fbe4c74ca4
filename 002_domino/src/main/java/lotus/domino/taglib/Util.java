package lotus.domino.taglib;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import lotus.domino.ACL;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.MIMEHeader;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.Stream;

public class Util {
    // This is the master list of effective domino datatype names.
  static String[] s_datatypes = {
    "text",
    "number",
    "datetime",
    "date",
    "time",
    "richtext",
    "readers",
    "authors",
    "names",
  };
  // Domino item types matching s_datatypes.
  static int[] s_domtypes = {
    Item.TEXT,
    Item.NUMBERS,
    Item.DATETIMES,
    Item.DATETIMES,
    Item.DATETIMES,
    1,
    1075,
    1076,
    1074,
  };
    // Save the constructed datatype list for later use.
  static String s_datatypeList = "";
  static {
    // Builds "text, number, datetime, ..." with no separator before the first name. This relies on
    // s_datatypes and s_datatypeList being initialised above this block.
    boolean first = true;

    for (int i = 0; i < s_datatypes.length; i++) {
      if (first) {
        first = false;
      }
      else {
        s_datatypeList += ", ";
      }
      s_datatypeList += s_datatypes[i];
    }
  }
  
  static Hashtable s_localeMap;
  
  static {
    // Build the hashmap of code to locale mapping.
    s_localeMap = new Hashtable();

    // Language-only keys let mapLocale supply a country when a request carries only a language.
    s_localeMap.put("ar", new Locale("ar", "EG"));
    s_localeMap.put("be", new Locale("be", "BY"));
    s_localeMap.put("bg", new Locale("bg", "BG"));
    s_localeMap.put("ca", new Locale("ca", "ES"));
    s_localeMap.put("cs", new Locale("cs", "CZ"));
    s_localeMap.put("da", new Locale("da", "DK"));
    s_localeMap.put("de", new Locale("de", "DE"));
    s_localeMap.put("el", new Locale("el", "GR"));
    s_localeMap.put("en", new Locale("en", "US"));
    s_localeMap.put("es", new Locale("es", "ES"));
    s_localeMap.put("et", new Locale("et", "EE"));
    s_localeMap.put("fi", new Locale("fi", "FI"));
    s_localeMap.put("fr", new Locale("fr", "FR"));
    s_localeMap.put("hr", new Locale("hr", "HR"));
    s_localeMap.put("hu", new Locale("hu", "HU"));
    s_localeMap.put("is", new Locale("is", "IS"));
    s_localeMap.put("it", new Locale("it", "IT"));
    s_localeMap.put("iw", new Locale("iw", "IL"));
    s_localeMap.put("ja", new Locale("ja", "JP"));
    s_localeMap.put("ko", new Locale("ko", "KR"));
    s_localeMap.put("lt", new Locale("lt", "LT"));
    s_localeMap.put("lv", new Locale("lv", "LV"));
    s_localeMap.put("mk", new Locale("mk", "MK"));
    s_localeMap.put("nl", new Locale("nl", "NL"));
    // The three-argument form adds the variant "B".
    s_localeMap.put("no", new Locale("no", "NO", "B"));
    s_localeMap.put("pl", new Locale("pl", "PL"));
    s_localeMap.put("pt", new Locale("pt", "PT"));
    s_localeMap.put("ro", new Locale("ro", "RO"));
    s_localeMap.put("ru", new Locale("ru", "RU"));
    s_localeMap.put("sh", new Locale("sh", "SP"));
    s_localeMap.put("sk", new Locale("sk", "SK"));
    s_localeMap.put("sl", new Locale("sl", "SL"));
    s_localeMap.put("sq", new Locale("sq", "AL"));
    s_localeMap.put("sr", new Locale("sr", "SP"));
    s_localeMap.put("sv", new Locale("sv", "SE"));
    s_localeMap.put("th", new Locale("th", "TH"));
    s_localeMap.put("tr", new Locale("tr", "TR"));
    s_localeMap.put("uk", new Locale("uk", "UA"));
    s_localeMap.put("zh", new Locale("zh", "CN"));
    s_localeMap.put("zh_TW", Locale.TRADITIONAL_CHINESE);
    
    // Now put in the predefined ones:
    s_localeMap.put("fr_FR", Locale.FRANCE);
    s_localeMap.put("de_DE", Locale.GERMANY);
    s_localeMap.put("it_IT", Locale.ITALY);
    s_localeMap.put("ja_JP", Locale.JAPAN);
    s_localeMap.put("ko_KR", Locale.KOREA);
    s_localeMap.put("zh_CN", Locale.CHINA);
    // zh_TW is put a second time here, so Locale.TAIWAN replaces the TRADITIONAL_CHINESE entry
    // above.
    s_localeMap.put("zh_TW", Locale.TAIWAN);
    s_localeMap.put("en_GB", Locale.UK);
    s_localeMap.put("en_US", Locale.US);
    s_localeMap.put("en_CA", Locale.CANADA);
    s_localeMap.put("fr_CA", Locale.CANADA_FRENCH);
    
  }

  static int mapToDominoType(String typeName) {
    // Names are matched case-sensitively. Unknown names give 512.
    int domType = 512;

    for (int i = 0; i < s_datatypes.length; i++)
      if (s_datatypes[i].equals(typeName)) {
        domType = s_domtypes[i];
        break;
      }
    return domType;
  }

  static String dominoTypeName(int domType) {
    String name = "NOT FOUND";

    // Item.DATETIMES is shared by datetime, date and time. The first match wins, so it maps back to
    // "datetime". Unknown types give "NOT FOUND".
    for (int i = 0; i < s_domtypes.length; i++)
      if (s_domtypes[i] == domType) {
        name = s_datatypes[i];
        break;
      }
    return name;
  }

  static String getDominoTypeList() {
    return s_datatypeList;
  }

  static boolean boolValue(String value) {
    // Only these four words, in any case, are true. Everything else, including "false", is false.
    // A null value throws.
    if (value.equalsIgnoreCase("true") ||
      value.equalsIgnoreCase("yes") ||
      value.equalsIgnoreCase("1")   ||
      value.equalsIgnoreCase("on")) return true;
    return false;
  }

  static String separatorValue(String value) {
    // Unrecognised values return null.
    String separator = null;
    if (value.equalsIgnoreCase("blank") ||
        value.equals(" ")) separator = " ";
    else if (value.equalsIgnoreCase("comma") ||
        value.equals(",")) separator = ",";
    else if (value.equalsIgnoreCase("semicolon") ||
        value.equals(";")) separator = ";";
    else if (value.equalsIgnoreCase("colon") ||
        value.equals(":")) separator = ":";
    return separator;
  }

  static int intValue(String value) {
    try {
      // Unparseable text gives 0, which cannot be told apart from a real "0".
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  static double doubleValue(String value) {
    double d = 0.0d;
    try {
      // Unparseable text leaves 0.0.
      d = Double.parseDouble(value);
    }
    catch (NumberFormatException e) {
    }
    return d;
  }

  /** Parses a text field and rebuilds it as a datetime value using the
      specified locale and time zone.
      
      @param s the session used to create the DateTime values
      @param value a String representation of a Date/Time value
      @param l the locale to use in building the output datetime value.
      @param tz the time zone to use in building the output datetime value.
      @return the DateTime object intended, or null if it can't be created.
   **/ 
 
  static DateTime datetimeValue(Session s, String value, Locale l, TimeZone tz) 
      throws NotesException {
        
    DateTime rc = null;
    Calendar parsedCal = null;
    Calendar zonedCal  = null;
    
    if (l == null)
      l = Locale.getDefault();
    if (tz == null)
      tz = TimeZone.getDefault();
    
    // Wall-clock fields are read in the JVM default zone and reapplied in tz, so the instant
    // moves: 10:00 parsed here becomes 10:00 in tz. A NotesException from either createDateTime or
    // toJavaDate yields null.
    try {
      DateTime dt = s.createDateTime(value);
    
      // Get the values as set in 'value' expression.
      parsedCal = Calendar.getInstance();
      parsedCal.setTime(dt.toJavaDate());
      
      // For the specified locale, 
      zonedCal = Calendar.getInstance(tz, l);
      
      // Now translate from parsedCal to zonedCal preserving the year month and date.
      zonedCal.set(Calendar.YEAR,         parsedCal.get(Calendar.YEAR));
      zonedCal.set(Calendar.MONTH,        parsedCal.get(Calendar.MONTH));
      zonedCal.set(Calendar.DAY_OF_MONTH, parsedCal.get(Calendar.DAY_OF_MONTH)); 
      zonedCal.set(Calendar.HOUR_OF_DAY,  parsedCal.get(Calendar.HOUR_OF_DAY));
      zonedCal.set(Calendar.MINUTE,       parsedCal.get(Calendar.MINUTE));
      zonedCal.set(Calendar.SECOND,       parsedCal.get(Calendar.SECOND));
      // Every field down to MILLISECOND is set, so nothing is left from the current time
      // zonedCal was created with.
      zonedCal.set(Calendar.MILLISECOND,  parsedCal.get(Calendar.MILLISECOND));
      
      // Finally, create the desired DateTime from the recalculated
      // Calendar value.
      rc = s.createDateTime(zonedCal.getTime());
    
    } catch (NotesException ne) {
      rc = null;
    }
    return rc;
  }

  static Number numberValue(String value, Locale l) {
    Number numValue = null;

    NumberFormat parser = NumberFormat.getInstance(l);
    try {
      // NumberFormat.parse reads the longest leading number, so "12abc" gives 12. The result is
      // null only when nothing at the start parses.
      numValue = parser.parse(value);
    }
    catch (ParseException e) {
      // -- DEBUG START --
      String dbgFmt;
      if (parser instanceof DecimalFormat)
        dbgFmt = ((DecimalFormat) parser).toPattern();
      else
        dbgFmt = parser.toString();
      Dbg.println("Failed to parse number '" + value + "' for locale " +
        l.toString() + " pattern='" + dbgFmt + "'");
      Dbg.println("    message " + e.getMessage());
      // -- DEBUG STOP --
    }
    return numValue;
  }

  static String mapAccess(int accessInt) {
    String accessType;

    switch(accessInt) {
      case ACL.LEVEL_AUTHOR: accessType = "AUTHOR"; break;
      case ACL.LEVEL_DEPOSITOR: accessType = "DEPOSITOR"; break;
      case ACL.LEVEL_DESIGNER: accessType = "DESIGNER"; break;
      case ACL.LEVEL_EDITOR: accessType = "EDITOR"; break;
      case ACL.LEVEL_MANAGER: accessType = "MANAGER"; break;
      case ACL.LEVEL_NOACCESS: accessType = "NOACCESS"; break;
      case ACL.LEVEL_READER: accessType = "READER"; break;
      // Values outside 0 to 6 give "INVALID CASE".
      default:  accessType = "INVALID CASE";
    }
    return accessType;
  }
  
  static Locale mapLocale(String code, PageContext context) {
    Locale locale = null;
    
    if (code != null) {
      // Assume the locale is already in AL format such as en_US
      locale = (Locale) s_localeMap.get(code);
      if (locale == null) {
        // If not in table, build out of the code passed in (so we don't
        // have to test the validity of the string here!).
        int index = code.indexOf('_');
        String language;
        String country;
        if (index != -1) {
          // Code needs at least two characters, and two after any '_', or substring throws. Only
          // two characters are taken on each side, so "eng_USA" gives language "en" and country
          // "US".
          language = code.substring(0, 2);
          country  = code.substring(index + 1, index + 3);
        }
        else {
          language = code.substring(0, 2);
          country  = "";
        }
        locale = new Locale(language, country);
        
        // Now, this lock is not *perfect*.  There is one scenario where
        // there could be multiple misses on the s_localeMap so the locale
        // is double constructed.  But that doesn't matter.  Just want to make
        // sure the hashmap is always semi consistent.
        synchronized (s_localeMap) {
          // New locales are cached under the raw code, so later calls skip the parse.
          s_localeMap.put(code, locale);
        }
      }
    }
    else if (context != null) {
      // A null code uses the request locale when there is a page context, otherwise the JVM
      // default.
      locale = context.getRequest().getLocale();
      if (locale.getCountry().length() == 0) {
        // Only the language was sent; try to get a full locale
        // from the map built above.
        Locale fullLocale = (Locale) s_localeMap.get(locale.getLanguage());
        if (fullLocale != null) 
          locale = fullLocale;
        
        // Else, the browser just didn't send us a country code, but
        // we got the language, so keep the full locale.
      }
    }
    else {
      locale = Locale.getDefault();
    }
    return locale;
  }
  static
  public boolean isNetscape(HttpServletRequest req) {
    String userAgent = req.getHeader("user-agent");
    BrowserInfo bi = new BrowserInfo(userAgent);
    
    // True for every browser not identified as IE, including Opera and a missing user-agent
    // header.
    return bi.isNetscape();
  }
  static
  public boolean isValidJavaIdentifier(String name) {
    boolean result = true;
    int i = 1;

    int n = name.length();
    
    // An empty name is invalid. The loop stops at the first failing character.
    if (n == 0)
      result = false;
    else
      result = Character.isJavaIdentifierStart(name.charAt(0));

    for (; (i < n) && result; i++) {
      result = Character.isJavaIdentifierPart(name.charAt(i));
    }
    return result;
  }


  final private static boolean isLetter(char c) {
    // Only ASCII letters, '_' and '$' count.
    return ( (('a' <= c) && (c <= 'z')) ||
             (('A' <= c) && (c <= 'Z')) || (c == '_') || (c=='$'));
  }

  // Check the rule for ASCII range 0-255 of character
  // Essentially the same rules as Java above in that middle
  // characters can be letter|number.
  
  final private static boolean isNumber(char c) {
    return (('0' <= c) && (c <= '9'));
  }

  /**
   * Digits are allowed after the first character. Any other character, accented letters included,
   * fails.
   */
  public static boolean isValidANSIJavaScriptIdentifier(String name) {
    boolean result = true;
    int i = 1;
    
    int n = name.length();
    
    if (n == 0) 
      result = false;
    else 
      result = isLetter(name.charAt(0));
      
    for (; (i < n) && result; i++) {
      char c = name.charAt(i);
      result = isLetter(c) || isNumber(c);
    }
    return result;
  }

  public static boolean isValidJavaScriptIdentifier(String name, HttpServletRequest req)
  {
    boolean result = false;

    String userAgent = req.getHeader("user-agent");
    BrowserInfo bi = new BrowserInfo(userAgent);

    switch (bi.browserType) {
    // Unknown browsers and OPERA fall through to the ASCII rules.
    default:
    case BrowserInfo.OTHER: {
      // Use the Latin-1 rules
      result = isValidANSIJavaScriptIdentifier(name);
      break;
    }
    
    case BrowserInfo.NETSCAPE: {
      if (bi.majorVersion >= 5) {
        result = isValidJavaIdentifier(name);
      }
      else {
        // Do ASCII 0-255 limited set of characters.
        result = isValidANSIJavaScriptIdentifier(name);
      }
      break;
    }
    
    case BrowserInfo.INTERNETEXPLORER: {
      // IE needs 5.5 or later for the Java rules: 5.5 and 6.0 pass, 5.0 does not.
      if ( (bi.majorVersion > 5) ||
          ((bi.majorVersion == 5) && (bi.minorVersion >= 5))) {
        result = isValidJavaIdentifier(name);
      }
      else {
        // Do the local set.
        
        result = isValidANSIJavaScriptIdentifier(name);
      }
      break;
    }
    }
  
    return result;
  }
  
  static
  public boolean isIE5(HttpServletRequest req) {
    String userAgent = req.getHeader("user-agent");
    BrowserInfo bi = new BrowserInfo(userAgent);

    // True for any IE at major version 5 or above, 6 included.
    return (bi.browserType == BrowserInfo.INTERNETEXPLORER) &&
         (bi.majorVersion >= 5);
  }

  private static
  String extractMimeText(Session session, MIMEEntity me, 
                         String mimeType) throws NotesException {
    String theText = null;

    // Only the Content-Type header decides. An entity without one yields null.
    MIMEHeader mimeHdr = me.getNthHeader("Content-Type");

    if (mimeHdr != null) {
      String mhdrText = mimeHdr.getHeaderVal();

      if (mhdrText.startsWith("multipart")) {
        // Traverse for the first entity of the wanted type
        MIMEEntity tempME = me.getFirstChildEntity();
        // Depth-first search that stops at the first child yielding text. Each visited child is
        // recycled after use, while me itself is left to the caller.
        while ((tempME != null) && (theText == null)) {
          theText = extractMimeText(session, tempME, mimeType);
          MIMEEntity deadME = tempME;
          tempME = tempME.getNextSibling();
          deadME.recycle();
        }
      }
      // Prefix match, so parameters after the type are tolerated.
      else if (mhdrText.startsWith(mimeType)) {
        Stream stream = session.createStream();
        me.getContentAsText(stream, true);
        // Rewound so readText starts at the first character written.
        stream.setPosition(0);
        theText = stream.readText();
        stream.recycle();
      }
      mimeHdr.recycle();
    }
    return theText;
  }

  // Returns the HTML (or plain text) of a MIME item, or null if there is none.
  static
  public String extractHTMLFromItem(SessionData sessionData, Document d, 
                                   String itemName, DominoTag tag) 
                                   throws NotesException, DominoTagException {
    
    String theText = null;
    MIMEEntity me = null;
    try {
      me = d.getMIMEEntity(itemName);
    }
    catch (NotesException ne) {
      // Error 4482 only clears the remote rich text flag. In that case me stays null and the
      // method returns null. Any other NotesException propagates.
      if (ne.id == 4482) {
        sessionData.setSupportsRemoteRichText(false);
      }
      else {
        throw(ne);
      }
    }

    if (me != null) {
      theText = extractMimeText(sessionData.getSession(), me, "text/html");
      // HTML is tried first. Cid rewriting happens only for HTML, never for the plain text
      // fallback.
      if (theText == null) {
        theText = extractMimeText(sessionData.getSession(), me, 
                                  "text/plain");
      }
      // Here's where we scan for image 
      // tags that may have cid's we need to worry about.
      else if (theText.indexOf("<img src=cid:", 0) != -1) {
        FormTag ft = tag instanceof FormTag ? (FormTag) tag : tag.getFormTag();
        String requestURI = null;

        if (ft != null) {
          ft.setAttachments(true);
          requestURI = ft.getFormData().getRichtextservlet();
        }

        int idx = -1;
        DomStringBuffer realHTML = new DomStringBuffer();

        // genParams throws when the tag has no form tag, so past this call ft was non-null and
        // requestURI was read from it.
        Param prefix = genParams(tag, d.getUniversalID(), itemName);
        
        int startIdx = 0;

        PageContext pageCtx = tag.getPageContext();
        HttpServletRequest req = (HttpServletRequest) pageCtx.getRequest();

        // Join the context path and the rich text servlet path with a single '/'.
        String contextPath = req.getContextPath();
        // The paths are joined with exactly one '/': "/app/" with "/rt" and "/app" with "rt" both
        // give "/app/rt".
        realHTML.append(contextPath);
        if (contextPath.endsWith("/")) {
          if (requestURI.startsWith("/")) {
            realHTML.append(requestURI.substring(1));
          }
          else {
            realHTML.append(requestURI);
          }
        }
        else {
          if (!requestURI.startsWith("/")) {
            realHTML.append("/");
          }
          realHTML.append(requestURI);
        }
        String realURL = realHTML.toString();
        // The buffer is reused for the rewritten HTML once the servlet URL is captured.
        realHTML.setLength(0);
        
        // Find the first cid image reference.
        idx = theText.indexOf("<img src=cid:", 0);

        while (idx != -1) {
          // "<img src=cid:" is 13 characters, so idx + 9 keeps "<img src=" and idx + 13 is the
          // first cid character. For <img src=cid:abc> the output is <img src="URL" >, with the
          // '>' carried over in the next copied slice.
          realHTML.append(theText.substring(startIdx, idx + 9));
          realHTML.append("\"");

          // The cid runs up to the next '>', so each reference must be unquoted and followed by a
          // '>'. With no later '>', startIdx becomes -1 and substring throws.
          startIdx = theText.indexOf('>', idx + 13);

          Param dynP = new Param("m", theText.substring(idx + 13, startIdx), 
                                 prefix);

          realHTML.append(ContainerAdapterAccess.defCreateURI(realURL, pageCtx,
                            dynP, sessionData.getSessionHelperContext()));
          realHTML.append("\" ");

          idx = theText.indexOf("<img src=cid:", startIdx);
        }
        realHTML.append(theText.substring(startIdx, theText.length()));
          
        theText = realHTML.toString();
      }
      me.recycle();
      // Discard any changes to the MIME entities.
      d.closeMIMEEntities(false, itemName);
    }

    return theText;
  }

  static private 
  Param genParams(DominoTag tag, String unid, String itemname) 
      throws NotesException, DominoTagException {

    DbData dbData = (tag instanceof DatabaseSource ? (DatabaseSource) tag : tag.getDatabaseSource()).getDbData();
    FormTag ft = tag instanceof FormTag ? (FormTag) tag : tag.getFormTag();

    if (ft == null) {
      throw new NotesException(3,
          "Error - Util.genParams: no form, no parameter key");
    }

    SessionData sessionData = dbData.getSessionData();
    if (sessionData == null) {
      throw new NotesException(3,
          "Error - Util.genParams: no session, no parameter key");
    }

    ServletContext appContext =
        tag.getPageContext().getServletContext();
    
    String helperContext = sessionData.getSessionHelperContext();
    // With a helper context name, the parameter key uses that named servlet context instead of the
    // page's.
    if (helperContext != null)
        appContext = appContext.getContext(helperContext);
    
    DominoSessionManager sessionManager = 
      sessionData.getManagedSession().getDominoSessionManager();

    // Each Param wraps the previous one, so the returned head is the last added: debug when set,
    // else dctid.
    Param param = new Param("item", itemname, null);

    param = new Param("tagaction", "mimedownload", param);

    String host = sessionData.resolveHost();
    ft.getParamMapKey(sessionData, appContext, sessionManager);

    param = new Param("dbname", dbData.getName(), param);
    param = new Param("unid", unid, param);
    // A null host is hashed as an empty string, so dctid is always present.
    if (host == null)
      host = "";
    param = new Param("dctid", Integer.toString(host.hashCode()), param);

    if (tag.i_debug) {
      param = new Param("debug", "1", param);
    }

    return param;
  }

  static public
  Formatter getDefaultFormatter(Object itemVal) {
    // Null for anything that is neither DateTime nor Number, including null.
    Formatter f = null;

    try {
      if (itemVal instanceof DateTime) {
        f = Formatter.getFormatter("FULL");
      }
      else if (itemVal instanceof Number) {
        f = Formatter.getFormatter("NUMBER");
      }
    }
    catch (DominoTagException e) {
      Dbg.dbgAssert(false); // won't happen
    }

    return f;
  }
  
  static public
  String getFormattedItemData(SessionData sessionData, Document d, 
                              String itemName, Formatter formatter,
                              Locale locale, TimeZone zone, DominoTag tag) 
                              throws DominoTagException {
    String itemVal = null;

    try {
      // A missing item returns null, while a NotesException returns "".
      if (d.hasItem(itemName)) {
        itemVal = extractHTMLFromItem(sessionData, d, itemName, tag);
        if (itemVal != null) {
          // The formatter is applied to MIME text too. A null result from it also falls into the
          // value branch below.
          if (formatter != null)
            itemVal = formatter.format(itemVal, locale);
        }

        if (itemVal == null) { // No HTML MIME or just not a MIME field.
          // if the rendering formatter is not specified by author
          // produce an appropiate formatter based on data type
          Vector vec = d.getFirstItem(itemName).getValues();
          Object item = null;

          // print only first item in list
          if (vec != null && vec.size()>0) {
            // Without a formatter only the first value is shown, HTML-escaped. A formatter still
            // receives the whole vector.
            item = vec.elementAt(0);
          }

          if (formatter == null)
            formatter = getDefaultFormatter(item); // still could be null

          if (formatter != null)
            itemVal = formatter.format(vec, locale, zone);
          else if (item != null)
            itemVal = HTML.escapeBody(item.toString());
          else
            itemVal = "";
        }
      }
    }
    catch (NotesException e) {
      Dbg.dump(e);
      e.printStackTrace();
      itemVal = "";
    }

    return itemVal;
  }

  public static boolean hasAuthorAccess(Session session, Document d) {
    // Check with @IsMember whether the user is among the document's authors.

    boolean result = false;
    try {
      String userName = session.getUserName();
      if (userName != null) {
        // Escape the name so it can't end the formula string early.
        userName = userName.replace("\\", "\\\\").replace("\"", "\\\"");
      }
      String formula = "@IsMember(@UpperCase(@Name([Abbreviate];\""+userName+"\")); @UpperCase(@Author))";
      Vector computed = session.evaluate(formula, d);
      // False on an empty result or on any NotesException.
      if (computed.size() > 0)
        result = ((Number)computed.elementAt(0)).intValue() == 1;
    }
    catch (NotesException e) {
      e.printStackTrace();
    }
    return result;
  }

  static public
  Name getUser(Session session)
    throws NotesException
  {
    Name user = null;

    if(session != null)
      user = session.getUserNameObject();
    return user;
  }

  static public
  String getCurrentUserName(Session session)
    throws NotesException
  {
    Name user = getUser(session);
    // Empty when the session or its user is null.
    String currentName = "";

    if(user != null) 
      currentName = user.getCommon();

    return currentName;
  }

  static
  public String getSessionCookieVal(HttpServletRequest req) {
    
    String unique = null;
    String origin = null;
    Cookie[] ck = req.getCookies();

    if (ck != null) {
      // Scans from the end and keeps overwriting, so the earliest matching cookie in the array
      // wins. Names match by prefix. Null when there are no cookies or none match.
      for (int p = ck.length - 1; p > -1; p--) {
        Cookie val = ck[p];
        if (val.getName().startsWith("JSESSIONID")) {
          origin = val.getValue();
          unique = "DCTParams" + origin;
        }
      }
    }
    return unique;
  }

  static class BrowserInfo {
    final static int INTERNETEXPLORER = 0;
    final static int NETSCAPE         = 1;
    final static int OPERA            = 2;
    final static int OTHER            = 3;

    final static String OPERA_IDENTIFIER    = "Opera";
    final static String IE_IDENTIFIER       = "MSIE";
    final static String NETSCAPE_IDENTIFIER = "Mozilla";

    // Parse browser version info:
    // 1.) Get sub-string after the browser identifier
    // 2.) Parse for "Digit(s)."
    // 3.) Parse for Digit(s)
    String userAgent = null;
    int browserType = OTHER;
    int majorVersion = 0;
    int minorVersion = 0;
    
    BrowserInfo(String userAgent) {
      this.userAgent = userAgent;
      if (this.userAgent != null) {
        // Checked in the order Opera, MSIE, Mozilla, so "Mozilla/4.0 (compatible; MSIE 5.5; ...)"
        // is INTERNETEXPLORER with major 5 and minor 5. A null or unmatched user agent leaves
        // OTHER with 0.0.
        int idx = this.userAgent.indexOf(OPERA_IDENTIFIER);
        if (idx != -1) {
          this.browserType = OPERA;
          setVersionNums(idx + OPERA_IDENTIFIER.length());
        }
        else {
          idx = this.userAgent.indexOf(IE_IDENTIFIER);
          if (idx != -1) {
            this.browserType = INTERNETEXPLORER;
            setVersionNums(idx + IE_IDENTIFIER.length());
          }
          else {
            idx = this.userAgent.indexOf(NETSCAPE_IDENTIFIER);

            if (idx != -1) {
              this.browserType = NETSCAPE;
              setVersionNums(idx + NETSCAPE_IDENTIFIER.length());
            }
          }
        }
      }
    }

    void setVersionNums(int idx) {
      // Example: starting after "MSIE" in " 5.5;", the space is skipped, major 5 is read, then '.'
      // leads to minor 5.
      int i = idx;
      int len = this.userAgent.length();
      
      DomStringBuffer versionBuf = new DomStringBuffer();
      
      char c = '\0';

      // Find the first numeral/digit since pattern can be " 4.6 " or "/4.6 " etc.
      for (; i < len; i++) {
        c = this.userAgent.charAt(i);
        if (Character.isDigit(c)) {
          break;
        }
      }

      // Should be at the first digit or at the end
      while ((i < len) && Character.isDigit(c)) {
        c = this.userAgent.charAt(i);
        if (Character.isDigit(c)) {
          versionBuf.append(c);
          i++;
        }
      } 
      
      if (versionBuf.length() > 0) {
        try {
          // A digit run too long for int leaves majorVersion at 0.
          this.majorVersion = Integer.parseInt(versionBuf.toString());
        } catch (NumberFormatException e) {
          Dbg.dbgAssert(false);
        }
      }
      
      // Now test for the minor version immediately following the
      // '.'
      if (c == '.') {
        versionBuf.setLength(0);

        i++;
         
        while ((i < len) && Character.isDigit (c = this.userAgent.charAt(i)))
        {
            versionBuf.append(c);
            i++;
        }

        if (versionBuf.length() > 0) {
          try {
            this.minorVersion = Integer.parseInt(versionBuf.toString());
          } catch (NumberFormatException e) {
            Dbg.dbgAssert(false);
          }
        }
      }
    }
    
    String getTypeString() {
      String s;
      switch (this.browserType) {
        
        case INTERNETEXPLORER:
            s = "Internet Explorer";
            break;
            
        case NETSCAPE:
            s = "Netscape";
            break;
            
        case OPERA:
            s = "Opera";
            break;
            
        case OTHER:
            s = "Other";
            break;
        default:
          Dbg.dbgAssert(false);
          s = "BAD BAD BAD.";
          break;
      }
      return s;
    }
    
    /**
     * True for every type except INTERNETEXPLORER.
     */
    boolean isNetscape() {
      return (this.browserType != INTERNETEXPLORER);
    }
    
    boolean isIE() {
      return (this.browserType == INTERNETEXPLORER);
    }
    
    // Need to know if we need to use encodeURIComponent or escape on
    // the client side.
    boolean isGenerateEncodeURIComponent() {
      boolean rc = false;

      // Netscape 6 sends Mozilla/5.0. Because isNetscape covers every non-IE type, Opera and
      // OTHER at major version 5 or more also get true.
      if (isNetscape() && (this.majorVersion >= 5)) {
        rc = true;
      }
      else if (isIE() && ((this.majorVersion > 5) ||
              ((this.majorVersion == 5) && (this.minorVersion >= 5)))) {
        rc = true;
      }

      return rc;
    }
    
    // Whether the browser handles Unicode characters.
    boolean supportsUnicode() {
      boolean rc = false;

      if (isNetscape() && ((this.majorVersion > 4) ||
              ((this.majorVersion == 4) && (this.minorVersion >= 6)))) {
        rc = true;
      }
      else if (isIE() && (this.majorVersion >= 4)) {
        rc = true;
      }
      return rc;
    }
        
    void dump() {
      System.out.println("Browser Info:");
      System.out.println("    UserAgent:" + this.userAgent);
      System.out.println("    Type:" + this.getTypeString());
      System.out.println("    Major:" + this.majorVersion);
      System.out.println("    Minor:" + this.minorVersion);
    }    
  }
}
