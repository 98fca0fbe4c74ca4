package com.talneria.jar.tools;

/**
 * 文件工具. Test finds the classpath root, where the diiop_ior*.txt files lie, through this class.
 */
public class FileHelper {
}
