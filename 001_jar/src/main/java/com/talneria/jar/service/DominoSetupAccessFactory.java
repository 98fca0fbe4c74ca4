/*
 * Reads customer setup documents from a configuration database over a DIIOP session and hands each
 * one to dataReduction as a SetupBean. A caller sets the view name and source type, then calls
 * accessDomino. That method picks an IOR file and server by type, reads the IOR and account
 * properties from the classpath root, walks the named view and counts the beans it builds. The
 * item-flattening helpers behave as in the article reader.
 */
package com.talneria.jar.service;

import com.talneria.jar.bean.SetupBean;
import com.talneria.jar.tools.FileHelper;
import com.talneria.jar.tools.StringHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntryCollection;

/**
 * Declared abstract with no abstract methods, so it is used through a subclass, which can receive
 * each bean through dataReduction.
 */
public abstract class DominoSetupAccessFactory {

	private String vwName;
	/**
	 * Only AUTO_SERVER and OTHERS_SERVER open anything; other values leave fis null, and
	 * accessDomino returns 0.
	 */
	private int accessFileType;
	
	public final static int AUTO_SERVER       = 1;     //自动化
	public final static int OTHERS_SERVER     = 2;     //opi
	
	public void setVwName(String vwName) {
		this.vwName = vwName;
	}
	
	public void setAccessFileType(int accessFileType) {
		this.accessFileType = accessFileType;
	}
	
    /**
     * Returns the number of SetupBeans built, or 0 for a blank view name, an unknown type or a
     * missing view. The IOR file is opened before the try block, so an unreadable file throws
     * while no session exists yet.
     */
    public int accessDomino() throws Exception {
    	int result = 0;
    	String basePath = "";
    	FileInputStream fis = null;
    	String ior="";
		String strServer = null;
        Session session = null;
        Database db = null;
        String dbName = "";
        View vw = null;
        Document doc = null;
		// Only the view name is required here; unlike the article reader, there is no client
		// filter.
		if (StringHelper.toTrim(vwName).equals("")) return result;
        //从根路径读取ior文件
        basePath = DominoSetupAccessFactory.class.getResource("/").getPath();
        
        // Both types open the same database name, each on its own server with its own IOR file.
        if (this.accessFileType == AUTO_SERVER) { //自动化
        	fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior.txt").toString());
        	strServer = "192.168.0.182";
	        dbName = "main/tConfig.nsf";
        } else if (this.accessFileType==OTHERS_SERVER) { //OPI
        	fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior_1.txt").toString());
        	strServer = "192.168.0.183";
	        dbName = "main/tConfig.nsf";
        }
		try {
	        if(fis != null) {
		        InputStreamReader isr = new InputStreamReader(fis);
		        BufferedReader br = new BufferedReader(isr);
		        // Only the first line of the file is used as the IOR string.
		        ior = br.readLine();
		        br.close();
		        Properties account = FileHelper.readProperties(new StringBuilder(basePath).append("diiop_account.properties").toString());
		        String username = account.getProperty("username");//用户名
		        String password = account.getProperty("password");//密码
		        session = NotesFactory.createSessionWithIOR(ior, username, password);//通过ior连接domino服务器
		      	db = session.getDatabase(strServer,dbName);//获取数据库对象
				DocumentCollection docList = null;
			
				docList = db.getAllDocuments();
				if (docList != null) {
				    // A size of 2097152 bytes prints as 2048KB; the collection is read only for
				    // this log.
				    System.out.println("database : " + db.getTitle() + " is " + (int)(db.getSize()/1024.0) + "KB long and has " + docList.getCount() + " documents");
				}
		        vw = db.getView(vwName);//获取视图对象
		        // 判断视图是否为空，获取视图中的每一行
		        if (vw != null) {
		            ViewEntryCollection v = vw.getAllEntries(); // 返回entry集合
		            System.out.println(v.getCount());
		            // getNthEntry is 1-based, hence the loop runs from 1 to getCount inclusive.
		            for (int i = 1; i <= v.getCount(); i++) {
		                doc = v.getNthEntry(i).getDocument();// 获取一个文档对象，即每行对应的一个文档
		                if (doc != null) {
		                	SetupBean setupBean = new SetupBean();
		                	setupBean.setCustomerNo(doc.getItemValueString("CustomerNo"));
		                	setupBean.setCustomerName(doc.getItemValueString("CustomerName"));
		                	setupBean.setCustomerNameEng(doc.getItemValueString("CustomerNameEng"));
		                	// The Words item is read as an integer; the other fields are copied as
		                	// plain strings.
		                	setupBean.setWords(doc.getItemValueInteger("Words"));
		                	setupBean.setMediaClassA(doc.getItemValueString("MediaClassA"));
		                	setupBean.setMediaClassB(doc.getItemValueString("MediaClassB"));
		                	setupBean.setMediaClassC(doc.getItemValueString("MediaClassC"));
		                	// The hook receives the view's total entry count, not the current
		                	// position.
		                	dataReduction(setupBean,v.getCount());
		                	result++;
		                }
		            }
		        }
	        }
		} finally {
	        // Releases the remote session on every path, including exceptions, once it exists.
	        if (session != null) {
	        	session.recycle();
	        	session = null;
	        }
		}
        return result;
    }
    /**
     * Joins the non-blank entries, each followed by ";", e.g. ["a", "", "b"] gives "a;b;". A null
     * or empty vector gives "".
     */
    private String getItemList(Vector<String> vector) {
    	String result = "";
    	if (vector != null && vector.size() > 0) {
    		for (String string:vector) {
    			if (!StringHelper.toTrim(string).equals("")) {
    				result = new StringBuilder(result).append(string).append(";").toString();
    			}
    		}
    		return result;
    	} else {
    		return result;
    	}
    }
    /**
     * Returns the first entry, or "" for a null or empty vector.
     */
    private String getItemByFirst(Vector<String> vector) {
    	String result = "";
    	if (vector != null && vector.size() > 0) {
    		result = vector.get(0);
    	}
		return result;
    }
    
    /**
     * Returns the last entry whose text starts with clientName, or "" when none matches or the
     * vector is null or empty.
     */
    private String getItemByClientName(Vector<String> vector, String clientName) {
    	String result = "";
    	if (vector != null && vector.size() > 0) {
    		for (Object string:vector) {
    			if (string.toString().indexOf(clientName) == 0) result = string.toString();

    		}
    		return result;
    	} else {
    		return result;
    	}
    }
    
    
    
    /**
     * Keeps the first two single-space tokens of the first element's text, e.g. "A B C" becomes "A
     * B". Values starting with a space are left as they are.
     */
    public String getDominoDateTime(Vector<String> vector) {
    	String result = "";
    	if (vector != null && vector.size() > 0) {
    		Object object = vector.get(0);
    		if (object != null)
    			result = object.toString();
    		if (result.indexOf(" ") > 0) {
    			String[] tm = result.split(" ");
    			if (tm != null && tm.length >= 2) {
    				result = new StringBuilder(tm[0]).append(" ").append(tm[1]).toString();
    			}
    		}
    	} 
		return result;
    }
    
    /**
     * Empty here; it is called once per SetupBean with the view's entry count.
     */
    public void dataReduction(SetupBean setupBean, int count) {}
}
