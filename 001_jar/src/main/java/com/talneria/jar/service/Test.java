/*
 * Runs a one-off read of the OPI view in one database through a DIIOP session, using the test
 * account keys from the properties file. Each document's CustomerNo and Categoryn values are
 * joined with commas into an ArticleBean, and the joined Categoryn is printed. Errors are printed,
 * not thrown, and the session is recycled at the end.
 */
package com.talneria.jar.service;

import com.talneria.jar.bean.ArticleBean;
import com.talneria.jar.tools.FileHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntryCollection;

public class Test {

	/**
	 * 测试
	 */
	public static void main(String[] args) {
		Session session = null;
		String strServer = null;
		String ior = "";
		Database db = null;
		View vw = null;
		Document doc = null;
		try {
			// The IOR and account files are looked up at the resource root of FileHelper's class
			// loader.
			String basePath = FileHelper.class.getResource("/").getPath(); // 根路径
			FileInputStream fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior_1.txt").toString());
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			ior = br.readLine();
			br.close();
			strServer = "192.168.0.183";
			Properties account = FileHelper.readProperties(new StringBuilder(basePath).append("diiop_account.properties").toString());
			// Uses the test.username and test.password keys, not the plain username and password
			// keys used by the factories.
			String username = account.getProperty("test.username");// 用户名
			String password = account.getProperty("test.password");// 密码
			session = NotesFactory.createSessionWithIOR(ior, username, password);// 通过ior连接domino服务器
			db = session.getDatabase(strServer, "main/tOthers.nsf");// 获取数据库对象
			DocumentCollection docList = null;

			docList = db.getAllDocuments();
			if (docList != null) {
				System.out.println("database : " + db.getTitle() + " is " + (int) (db.getSize() / 1024.0) + "KB long and has " + docList.getCount()
						+ " documents");
			}
			vw = db.getView("OPI");// 获取视图对象
			// 判断视图是否为空，获取视图中的每一行
			if (vw != null) {
				ViewEntryCollection v = vw.getAllEntries(); // 返回entry集合
				// Entries are numbered from 1 for getNthEntry, so the loop runs up to getCount
				// inclusive.
				for (int i = 1; i <= v.getCount(); i++) {
					doc = v.getNthEntry(i).getDocument();// 获取一个文档对象，即每行对应的一个文档
					if (doc != null) {
						Vector vector = null;
						String temp = "";
						ArticleBean articleBean = new ArticleBean();
						vector = doc.getItemValue("CustomerNo");
						temp = "";
						if (vector != null && vector.size() > 0) {
							for (Object string : vector) {
								// Every value gets a trailing comma, e.g. ["a", "b"] gives "a,b,";
								// a missing item leaves "".
								temp = new StringBuilder(temp).append(string.toString()).append(",").toString();
							}
						}
						articleBean.setCustomerNo(temp);
						vector = doc.getItemValue("Categoryn");
						temp = "";
						if (vector != null && vector.size() > 0) {
							for (Object string : vector) {
								temp = new StringBuilder(temp).append(string.toString()).append(",").toString();
							}
						}
						articleBean.setCategoryn(temp);
						System.out.println(articleBean.getCategoryn());

					}
					// A blank line is printed for every entry, even when it has no document.
					System.out.println();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			// Releases the remote session on every path.
			try {
				if (session != null) session.recycle();
			} catch (NotesException ex) {
				ex.printStackTrace();
			}
		}
	}

}
