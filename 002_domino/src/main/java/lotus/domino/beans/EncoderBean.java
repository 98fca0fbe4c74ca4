package lotus.domino.beans;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Decodes URL-encoded text (%xx escapes) in a given character set. Only the character sets that
 * the DCT config file lists under "charsets" are decoded; other values are returned unchanged.
 */
public class EncoderBean implements Serializable {
	private boolean i_debug = false;
	private Vector i_charsets = new Vector();

	public EncoderBean() { }

	public void setDebug(boolean debug) { i_debug = debug; }

	/**
	 * Reads the character sets; false when the config file is missing.
	 */
	public boolean initialize() throws IOException {
		Properties config = BrowserCapBean.readConfig();
		if (config == null) return false;
		StringTokenizer st = new StringTokenizer(config.getProperty("charsets", ""), " ,");
		while (st.hasMoreTokens()) i_charsets.addElement(st.nextToken().toUpperCase());
		if (i_debug) System.out.println("EncoderBean: charsets " + i_charsets);
		return true;
	}

	/**
	 * The raw query string of the request, still encoded; decode takes each value on its own, so it is not kept.
	 */
	public void setQueryString(String queryString) { }

	/**
	 * Decodes value in charset (UTF-8 when null). A value that is not validly encoded is returned
	 * unchanged.
	 */
	public String decode(String value, String charset) throws UnsupportedEncodingException {
		if (charset == null) charset = "UTF-8";
		if (value == null || !i_charsets.contains(charset.toUpperCase())) return value;
		try {
			return URLDecoder.decode(value, charset);
		}
		catch (IllegalArgumentException e) {
			return value;
		}
	}
}
