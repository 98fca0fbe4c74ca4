package com.talneria.jar.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 文件工具. Test finds the classpath root, where the diiop_ior*.txt files lie, through this class.
 */
public class FileHelper {

	/** Reads a properties file, such as diiop_account.properties beside the IOR files. */
	public static Properties readProperties(String path) throws IOException {
		Properties properties = new Properties();
		FileInputStream fis = new FileInputStream(path);
		try {
			properties.load(fis);
		} finally {
			fis.close();
		}
		return properties;
	}
}
