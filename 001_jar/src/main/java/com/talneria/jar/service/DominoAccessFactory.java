/*
 * Pulls article documents from one of four Domino databases over a DIIOP session and turns each
 * one into an ArticleBean for a single client. A caller first sets the view name, the client name,
 * the source type and, for link building, the output server. It then calls accessDomino, which
 * reads an IOR and account properties from the classpath root, opens the session, walks the named
 * view and hands every bean to dataReduction. The private helpers flatten multi-valued Domino
 * items into single strings, and getOutputUrl turns the client's send-file entry into a link. The
 * session is recycled in a finally block whatever the outcome.
 */
package com.talneria.jar.service;

import com.talneria.jar.bean.ArticleBean;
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
 * Declared abstract with no abstract methods, so a subclass is needed to create it, and
 * dataReduction is the point where such a subclass can receive each built bean.
 */
public abstract class DominoAccessFactory {

	/**
	 * Name of the Domino view to read; when it is blank, accessDomino returns 0 without
	 * connecting.
	 */
	private String vwName;
	/**
	 * Picks the IOR file, server and database in accessDomino; a value other than the four
	 * constants below opens nothing, and the call returns 0.
	 */
	private int accessFileType;
	/**
	 * Client prefix: item values are kept only if they start with it, it is stripped from
	 * Categoryn, and it is put into output links. When it is blank, accessDomino returns 0.
	 */
	private String clientName;
	
	public final static int AUTO_SERVER       = 1;     //自动化
	public final static int OTHERS_SERVER     = 2;     //opi
	/**
	 * NET_SERVER uses the same IOR file and server as OTHERS_SERVER and differs only in the
	 * database it opens.
	 */
	public final static int NET_SERVER        = 3;     //互联网
	public final static int OPI_BACKUP_SERVER = 4;     //备份的opi
	
	/**
	 * Compared with DATASVR1, DATASVR2 and DATASVR3 in getOutputUrl; any other value gives empty
	 * output links.
	 */
	private String outputServer;
	
	public void setOutputServer(String outputServer) {
		this.outputServer = outputServer;
	}
	
	public void setVwName(String vwName) {
		this.vwName = vwName;
	}
	
	public void setAccessFileType(int accessFileType) {
		this.accessFileType = accessFileType;
	}
	
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	
    /**
     * Returns the number of view documents turned into beans. It returns 0 when a required setting
     * is blank, the type is unknown or the view is not found. Exceptions from file reading or
     * Domino calls reach the caller after the finally block has run.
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
		try {
			if (StringHelper.toTrim(vwName).equals("") || StringHelper.toTrim(clientName).equals("")) return result;
			
	        //从根路径读取ior文件
	        basePath = DominoAccessFactory.class.getResource("/").getPath();
	        
	        // Each branch opens its IOR file at once, so a missing file throws here; strServer and
	        // dbName must match the server that IOR points to.
	        if (this.accessFileType == AUTO_SERVER) { //自动化
	        	fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior.txt").toString());
	        	strServer = "192.168.0.182";
		        dbName = "main/tAuto.nsf";
	        } else if (this.accessFileType==OTHERS_SERVER) { //OPI
	        	fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior_1.txt").toString());
	        	strServer = "192.168.0.183";
		        dbName = "main/tOthers.nsf";
	        } else if (this.accessFileType==NET_SERVER) { //互联网
	        	fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior_1.txt").toString());
	        	strServer = "192.168.0.183";
		        dbName = "main/tNet.nsf";
	        } else if (this.accessFileType==OPI_BACKUP_SERVER) { //opi 备份库
	        	fis = new FileInputStream(new StringBuilder(basePath).append("diiop_ior_2.txt").toString());
	        	strServer = "192.168.0.184";
		        dbName = "main/tOthers2013.nsf";
	        }
	        // A null stream means no branch matched, so the whole read is skipped and 0 is
	        // returned.
	        if(fis != null) {
		        InputStreamReader isr = new InputStreamReader(fis);
		        BufferedReader br = new BufferedReader(isr);
		        // Only the first line of the IOR file is used as the IOR string.
		        ior = br.readLine();
		        br.close();
		        isr.close();
		        // The same account properties serve every source type; only the IOR file, server
		        // and database differ.
		        Properties account = FileHelper.readProperties(new StringBuilder(basePath).append("diiop_account.properties").toString());
		        String username = account.getProperty("username");//用户名
		        String password = account.getProperty("password");//密码
		        session = NotesFactory.createSessionWithIOR(ior, username, password);//通过ior连接domino服务器
		      	db = session.getDatabase(strServer,dbName);//获取数据库对象
				DocumentCollection docList = null;
				
				// The full collection is read only for the size log, e.g. a size of 2097152 bytes
				// prints 2048KB.
				docList = db.getAllDocuments();
				if (docList != null) {
				    System.out.println("database : " + db.getTitle() + " is " + (int)(db.getSize()/1024.0) + "KB long and has " + docList.getCount() + " documents");
				}
		        vw = db.getView(vwName);//获取视图对象
		        // 判断视图是否为空，获取视图中的每一行
		        if (vw != null) {
		            ViewEntryCollection v  = vw.getAllEntries(); // 返回entry集合
		            System.out.println(v.getCount());
		            // getNthEntry is 1-based, hence the loop runs from 1 to getCount inclusive.
		            for (int i = 1; i <= v.getCount(); i++) {
		                doc = v.getNthEntry(i).getDocument();// 获取一个文档对象，即每行对应的一个文档
		                if (doc != null) {
		                	ArticleBean articleBean = new ArticleBean();
		                	// Of the CustomerNo and Categoryn values, only the last one starting
		                	// with clientName is kept, so values for other clients on the same
		                	// document are dropped.
		                	articleBean.setCustomerNo(getItemByClientName(doc.getItemValue("CustomerNo"),this.clientName));
		                	articleBean.setCategoryn(getItemByClientName(doc.getItemValue("Categoryn"),this.clientName));
		                	// Skips the replace when the value is blank; otherwise every "client:"
		                	// occurrence is removed, e.g. client acme and value acme:Sports give
		                	// Sports.
		                	if (!StringHelper.toTrim(articleBean.getCategoryn()).equals("")) {
		                		articleBean.setCategoryn(articleBean.getCategoryn().replace(new StringBuilder(this.clientName).append(":").toString(), ""));
		                	}
		                	articleBean.setMediaNo(doc.getItemValueString("MediaNo"));
		                	articleBean.setUnid(doc.getItemValueString("unid"));
		                	// Dates keep only the first two space-separated parts of the item's
		                	// first value, via getDominoDateTime.
		                	articleBean.setIssueDate(getDominoDateTime(doc.getItemValueDateTimeArray("IssueDate")));
		                	articleBean.setPage(doc.getItemValueString("Page"));
		                	articleBean.setLayout(doc.getItemValueString("Layout"));
		                	articleBean.setJournalist(doc.getItemValueString("Journalist"));
		                	articleBean.setJournalistEng(doc.getItemValueString("JournalistEng"));
		                	articleBean.setCnSubject(doc.getItemValueString("CNSubject"));
		                	articleBean.setEngSubject(doc.getItemValueString("EngSubject"));
		                	articleBean.setMediaCNName(doc.getItemValueString("MediaCNName"));
		                	articleBean.setMediaEngName(doc.getItemValueString("MediaEngName"));
		                	// Item names don't always match the setters: IssueCity1 feeds
		                	// setIssueCity, while IssueCity feeds setIssueCityPY.
		                	articleBean.setIssueCity(doc.getItemValueString("IssueCity1"));
		                	articleBean.setIssueCityPY(doc.getItemValueString("IssueCity"));
		                	articleBean.setIssueProvince(doc.getItemValueString("IssueProvince"));
		                	articleBean.setIssueProvincePY(doc.getItemValueString("IssueProvincePY"));
		                	articleBean.setMediaType(doc.getItemValueString("MediaType"));
		                	articleBean.setNewsID(doc.getItemValueString("NewsID"));
		                	articleBean.setNews(doc.getItemValueString("News"));
		                	articleBean.setPubType(doc.getItemValueString("PubType"));
		                	articleBean.setKeyWords(doc.getItemValueString("KeyWords"));
		                	articleBean.setRepeat(doc.getItemValueString("Repeat"));
		                	articleBean.setPositive(doc.getItemValueString("Positive"));
		                	articleBean.setSummaryCN(doc.getItemValueString("SummaryCN"));
		                	articleBean.setEndTacheTime(getDominoDateTime(doc.getItemValueDateTimeArray("EndTacheTime")));
		                	// Only the first value of each auto category item is kept.
		                	articleBean.setAutoCategory(getItemByFirst(doc.getItemValue("AutoCategory")));
		                	articleBean.setAutoCategoryEng(getItemByFirst(doc.getItemValue("AutoCategoryEng")));
		                	articleBean.setAdvValue(doc.getItemValueDouble("AdvValue"));
		                	articleBean.setSourceFrom(doc.getItemValueString("SourceFrom"));
		                	articleBean.setRelativeWords(doc.getItemValueString("RelativeWords"));
		                	articleBean.setIssueVolume(doc.getItemValueDouble("IssueVolume"));
		                	articleBean.setIndustryCategory(doc.getItemValueString("IndustryCategory"));
		                	articleBean.setArticleSource(doc.getItemValueString("ArticleSource"));
		                	articleBean.setIndustry(doc.getItemValueString("Industry"));
		                	articleBean.setDistrict(doc.getItemValueString("District"));
		                	articleBean.setIssueCoverage(doc.getItemValueString("IssueCoverage"));
		                	articleBean.setTargetAudience(doc.getItemValueString("TargetAudience"));
		                	articleBean.setMediaFocus(doc.getItemValueString("MediaFocus"));
		                	articleBean.setPictures(doc.getItemValueInteger("Pictures"));
		                	articleBean.setProportion(doc.getItemValueString("Proportion"));
		                	articleBean.setIssueFrequency(doc.getItemValueString("IssueFrequency"));
		                	articleBean.setArticleInvolves(doc.getItemValueString("ArticleInvolves"));
		                	articleBean.setTitleInclude(doc.getItemValueString("TitleInclude"));
		                	articleBean.setWebSite(doc.getItemValueString("WebSite"));
		                	// All non-blank picture names are joined, each followed by a
		                	// semicolon.
		                	articleBean.setLinkPicName(getItemList(doc.getItemValue("LinkPicName")));
		                	articleBean.setLength(doc.getItemValueInteger("Length"));
		                	articleBean.setWidth(doc.getItemValueInteger("Width"));
		                	articleBean.setFilepath(doc.getItemValueString("Filepath"));
		                	articleBean.setSummaryEng(doc.getItemValueString("SummaryEng"));
		                	articleBean.setLayoutEng(doc.getItemValueString("LayoutEng"));
		                	articleBean.setNewsE(doc.getItemValueString("NewsE"));
		                	articleBean.setSig(doc.getItemValueString("sig"));
		                	articleBean.setArticlePosition(doc.getItemValueString("ArticlePosition"));
	                		articleBean.setContentCN(doc.getItemValueString("ContentCN"));
	                		// CustomerSendFile must be set before the next line, which builds the
	                		// output link from it.
	                		articleBean.setCustomerSendFile(getItemByClientName(doc.getItemValue("CustomerSendFile"),this.clientName));
	                		articleBean.setOutputUrl(getOutputUrl(articleBean.getCustomerSendFile()));
	                		articleBean.setSourceType(doc.getItemValueString("SourceType"));
	                		articleBean.setVideoFile(doc.getItemValueString("VideoFile"));
	                		// The items words, Pc and Pn feed the word count, page count and page
	                		// number.
	                		articleBean.setWordsCount(doc.getItemValueInteger("words"));
	                		articleBean.setPageCount(doc.getItemValueInteger("Pc"));
	                		articleBean.setPageNum(doc.getItemValueInteger("Pn"));
	                		articleBean.setInfoSize(doc.getItemValueString("Infosize"));
	                		// Passes the view's total entry count, not the position i, so the hook
	                		// gets the same count for every bean.
	                		dataReduction(articleBean,v.getCount());
	                		result++;
		                }
		            }
		            // Returning here still runs the finally block, so the session is recycled on
		            // this path too.
		            return result;
		        }
	        }
		} finally {
	        // session stays null if the file reading or createSessionWithIOR fails, and then there
	        // is nothing to recycle.
	        if (session != null) {
	        	session.recycle();
	        }
		}
        return result;
    }
    
    /**
     * Builds a link from the part of id after its ampersand and from clientName, using the
     * template chosen by outputServer. It returns "" when no id part is found or the server name
     * is unknown.
     */
    private String getOutputUrl(String id) {
    	String result = "";
    	String idd = "";
    	// indexOf > 0 needs an ampersand that is not the first character, and exactly two parts
    	// are required, e.g. acme:x&abc gives abc, while a&b&c gives nothing.
    	if (StringHelper.toTrim(id).indexOf("&") > 0) {
    		String[] temp = id.split("&");
    		if (temp != null && temp.length == 2) {
    			idd = temp[1];
    		}
    	}
    	if (!idd.equals("")) {
    		if (StringHelper.toTrim(this.outputServer).equals("DATASVR2")) {
    			result = new StringBuilder("http://").append(this.clientName).append(".partner.example/main/").append(this.clientName).append(".nsf/Today/").append(idd).append("?OpenDocument").toString();
    		} else if (StringHelper.toTrim(this.outputServer).equals("DATASVR1")) {
    			result = new StringBuilder("http://portal.example/main/info.nsf/frm").append(this.clientName).append(".xsp?documentId=").append(idd).append("&action=openDocument").toString();
    		} else if (StringHelper.toTrim(this.outputServer).equals("DATASVR3")) {
    			result = new StringBuilder("http://").append(this.clientName).append(".corp.example/main/").append(this.clientName).append(".nsf/Today/").append(idd).append("?OpenDocument").toString();
			}
    	}
    	return result;
    }
    
    /**
     * Joins the non-blank entries, each followed by ";", e.g. ["a", " ", "b"] gives "a;b;". A null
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
     * Returns the last entry that starts with clientName (indexOf == 0), or "" if none does. For
     * example, ["acme:News", "beta:X", "acme:Sports"] with acme gives acme:Sports.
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
     * Elements are read as Object and converted with toString, so the Domino date values passed in
     * work despite the declared String type.
     */
    public String getDominoDateTime(Vector<String> vector) {
    	String result = "";
    	if (vector != null && vector.size() > 0) {
    		Object object = vector.get(0);
    		if (object != null)
    			result = object.toString();
    		// indexOf > 0 leaves values that start with a space unchanged; otherwise only the
    		// first two single-space tokens are kept, e.g. "A B C" becomes "A B".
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
     * Called once per built bean with the view's entry count; the body here does nothing.
     */
    public void dataReduction(ArticleBean articleBean, int count) {
    }
}
