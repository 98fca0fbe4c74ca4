package lotus.domino.beans;

import java.io.Serializable;

/**
 * One browser property of the DCT config file: its name, its data type and its value for each
 * browser, the browsers in the order of the file.
 */
public class Property implements Serializable {
	private String i_name;
	private String i_dataType;
	private String[] i_agents;
	private String[] i_values;
	private String i_default;

	Property(String name, String dataType, String[] agents, String[] values, String defaultValue) {
		i_name = name;
		i_dataType = dataType;
		i_agents = agents;
		i_values = values;
		i_default = defaultValue;
	}

	public String getName() { return i_name; }

	public String getDataType() { return i_dataType; }

	public boolean isBoolean() { return "boolean".equalsIgnoreCase(i_dataType); }

	/**
	 * Returns the value for the first browser whose User-Agent text occurs in userAgent, or the
	 * value for other browsers.
	 */
	public String getValue(String userAgent) {
		for (int i = 0; userAgent != null && i < i_agents.length; i++) {
			if (userAgent.indexOf(i_agents[i]) >= 0) return i_values[i];
		}
		return i_default;
	}
}
