package lotus.domino.beans;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tells what a browser supports, from the browser section of the DCT config file,
 * lotus/domino/beans/dct.properties on the class path (its format is described in the file).
 */
public class BrowserCapBean implements Serializable {
	static final String CONFIG_FILE = "dct.properties";

	private boolean i_debug = false;
	private String i_browser = null;
	private Vector i_properties = new Vector();

	public BrowserCapBean() { }

	/**
	 * Reads the DCT config file, or returns null when it is not on the class path.
	 */
	static Properties readConfig() throws IOException {
		InputStream in = BrowserCapBean.class.getResourceAsStream(CONFIG_FILE);
		if (in == null) return null;
		Properties config = new Properties();
		try {
			config.load(in);
		}
		finally {
			in.close();
		}
		return config;
	}

	public void setDebug(boolean debug) { i_debug = debug; }

	/**
	 * Reads the browsers and their properties; false when the config file is missing.
	 */
	public boolean initialize() throws IOException {
		Properties config = readConfig();
		if (config == null) return false;
		StringTokenizer st = new StringTokenizer(config.getProperty("browsers", ""));
		String[] browsers = new String[st.countTokens()];
		String[] agents = new String[browsers.length];
		for (int i = 0; i < browsers.length; i++) {
			browsers[i] = st.nextToken();
			agents[i] = config.getProperty("agent." + browsers[i], browsers[i]);
		}
		i_properties = new Vector();
		st = new StringTokenizer(config.getProperty("properties", ""));
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			String other = config.getProperty(name, "");
			String[] values = new String[browsers.length];
			for (int i = 0; i < browsers.length; i++) {
				values[i] = config.getProperty(name + "." + browsers[i], other);
			}
			i_properties.addElement(new Property(name, config.getProperty(name + ".type", "string"), agents, values, other));
		}
		if (i_debug) System.out.println("BrowserCapBean: " + browsers.length + " browsers, " + i_properties.size() + " properties");
		return true;
	}

	public void setBrowser(String userAgent) { i_browser = userAgent; }

	/**
	 * Returns true when the property's value for the browser set last is "true".
	 */
	public boolean findValue(String property) {
		for (int i = 0; i < i_properties.size(); i++) {
			Property p = (Property) i_properties.elementAt(i);
			if (p.getName().equalsIgnoreCase(property)) return "true".equalsIgnoreCase(p.getValue(i_browser));
		}
		return false;
	}

	public Enumeration getProperties() { return i_properties.elements(); }
}
