/*
 * Holds one article record as a plain mutable bean. Each private field is read and written only
 * through its own public getter and setter pair, with no validation, conversion or default values.
 * Every field has an object type, so all of them start null after the no-argument constructor and
 * stay null until a setter runs. Most values, including dates, page labels and yes/no style flags,
 * are kept as Strings. A few numeric fields use boxed Integer or Double, so they can also be null.
 */
package com.talneria.jar.bean;

public class ArticleBean {

	/**
	 * Has no comment of its own. Demo.dataReduction reads it through getUnid and prints it, so a
	 * bean that reaches there without this field set prints null.
	 */
	private String unid;
	private String customerNo; // 客户标识
	private String categoryn; // 新闻分类
	private String mediaNo; // 媒体ID
	/**
	 * Stored as free text. Nothing in this class parses or checks it, so any format or ordering
	 * rule is up to whoever sets and reads it.
	 */
	private String issueDate; // 刊发时间
	/**
	 * This is a String, while pageNum further down is an Integer. The two are separate fields, and
	 * nothing keeps them in step.
	 */
	private String page; // 版次
	private String layout; // 版面中文
	private String journalist; // 记者中文
	private String journalistEng; // 记者英文
	private String cnSubject; // 中文题目
	private String engSubject; // 英文题目
	private String mediaCNName; // 媒体中文名
	private String mediaEngName; // 媒体英文名
	private String issueCity; // 刊发城市中文
	private String issueCityPY; // 刊发城市拼音
	private String issueProvince; // 刊发省份中文
	private String issueProvincePY; // 刊发省份拼音
	private String mediaType; // 媒体类型
	private String newsID; // 新闻ID
	private String news; // 新闻标识
	private String pubType; // 首发或转载标识
	private String keyWords; // 关键词
	/**
	 * Stored as a String rather than a boolean, so any text or null is accepted as it is. The same
	 * holds for positive on the next line.
	 */
	private String repeat; // 是否重复
	private String positive; // 积极信息
	private String summaryCN; // 内容摘要
	private String endTacheTime; // 完成结束时间
	private String autoCategory;// 新闻分类中文
	private String autoCategoryEng; // 新闻分类英文
	/**
	 * This is a boxed Double, so null means unset. Unboxing a null into a double throws
	 * NullPointerException, so check it before doing arithmetic.
	 */
	private Double advValue; // 媒体广告价值
	private String sourceFrom; // 信息来源
	private String relativeWords;
	/**
	 * Also a boxed Double with the same null rule as advValue. Nothing here ties the two values
	 * together.
	 */
	private Double issueVolume; // 发行量
	private String industryCategory;
	private String articleSource;
	private String industry;// 媒体行业分类
	private String district; // 媒体地域分类
	private String issueCoverage; // 刊发覆盖范围
	private String targetAudience; // 刊发目标受众
	private String mediaFocus; // 媒体关注点
	/**
	 * Because this is a boxed Integer, a count of zero and an unset value (null) stay
	 * distinguishable.
	 */
	private Integer pictures; // 图片数
	private String proportion; // 文章占比
	private String issueFrequency;// 刊发频次
	private String articleInvolves;// 是否涉及
	private String titleInclude;// 标题是否包含
	private String webSite;// 网址
	private String linkPicName;// 图片名称
	/**
	 * Paired with width on the next line, but each is set on its own, and nothing requires both to
	 * be present or positive.
	 */
	private Integer length;// 长信息
	private Integer width;// 宽信息
	private String filepath;// 文件路径
	private String summaryEng;
	private String layoutEng;
	private String newsE;
	private String sig;
	private String articlePosition;// 文章位置
	private String contentCN;// 新闻内容
	private String customerSendFile;// 客户发送过来的文件名称
	private String outputUrl;
	private String sourceType; // 来源类型
	private String videoFile;// 文件附件名称

	/**
	 * This field, pageNum and pageCount are boxed Integers. Reading any of them into an int while
	 * it is unset throws NullPointerException.
	 */
	private Integer wordsCount; // 字数
	private Integer pageNum; // 页码
	private Integer pageCount; // 页数
	/**
	 * Kept as a String, unlike the Integer fields just above, so the bean does no arithmetic or
	 * range check on it.
	 */
	private String infoSize; // 畅言量

	/**
	 * Returns the stored reference unchanged, or null if setInfoSize was never called.
	 */
	public String getInfoSize() {
		return infoSize;
	}

	/**
	 * Overwrites any earlier value without checks. Passing null clears the field back to unset.
	 */
	public void setInfoSize(String infoSize) {
		this.infoSize = infoSize;
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public Integer getWordsCount() {
		return wordsCount;
	}

	public void setWordsCount(Integer wordsCount) {
		this.wordsCount = wordsCount;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	/**
	 * Uses this.videoFile explicitly, but it behaves like every other getter in the class.
	 */
	public String getVideoFile() {
		return this.videoFile;
	}

	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getOutputUrl() {
		return outputUrl;
	}

	public void setOutputUrl(String outputUrl) {
		this.outputUrl = outputUrl;
	}

	public String getCustomerSendFile() {
		return customerSendFile;
	}

	public void setCustomerSendFile(String customerSendFile) {
		this.customerSendFile = customerSendFile;
	}

	public String getContentCN() {
		return contentCN;
	}

	public void setContentCN(String contentCN) {
		this.contentCN = contentCN;
	}

	public String getArticlePosition() {
		return articlePosition;
	}

	public void setArticlePosition(String articlePosition) {
		this.articlePosition = articlePosition;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getNewsE() {
		return newsE;
	}

	public void setNewsE(String newsE) {
		this.newsE = newsE;
	}

	public String getLayoutEng() {
		return layoutEng;
	}

	public void setLayoutEng(String layoutEng) {
		this.layoutEng = layoutEng;
	}

	public String getSummaryEng() {
		return summaryEng;
	}

	public void setSummaryEng(String summaryEng) {
		this.summaryEng = summaryEng;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * Returns the boxed value, which may be null. Callers that unbox it must check for null first.
	 */
	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getLength() {
		return length;
	}

	/**
	 * Stores the value as given. Negative numbers and null are both accepted, since there is no
	 * range check.
	 */
	public void setLength(Integer length) {
		this.length = length;
	}

	public String getLinkPicName() {
		return linkPicName;
	}

	public void setLinkPicName(String linkPicName) {
		this.linkPicName = linkPicName;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getTitleInclude() {
		return titleInclude;
	}

	public void setTitleInclude(String titleInclude) {
		this.titleInclude = titleInclude;
	}

	public String getArticleInvolves() {
		return articleInvolves;
	}

	public void setArticleInvolves(String articleInvolves) {
		this.articleInvolves = articleInvolves;
	}

	public String getIssueFrequency() {
		return issueFrequency;
	}

	public void setIssueFrequency(String issueFrequency) {
		this.issueFrequency = issueFrequency;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	/**
	 * Only delegates to Object's constructor. Every field is left null, so a bean is built empty
	 * and filled in through setters.
	 */
	public ArticleBean() {
		super();
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getCategoryn() {
		return categoryn;
	}

	public void setCategoryn(String categoryn) {
		this.categoryn = categoryn;
	}

	public String getMediaNo() {
		return mediaNo;
	}

	public void setMediaNo(String mediaNo) {
		this.mediaNo = mediaNo;
	}

	/**
	 * Returns the raw text exactly as stored. No date parsing happens here.
	 */
	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getJournalist() {
		return journalist;
	}

	public void setJournalist(String journalist) {
		this.journalist = journalist;
	}

	public String getJournalistEng() {
		return journalistEng;
	}

	public void setJournalistEng(String journalistEng) {
		this.journalistEng = journalistEng;
	}

	public String getCnSubject() {
		return cnSubject;
	}

	public void setCnSubject(String cnSubject) {
		this.cnSubject = cnSubject;
	}

	public String getEngSubject() {
		return engSubject;
	}

	public void setEngSubject(String engSubject) {
		this.engSubject = engSubject;
	}

	public String getMediaCNName() {
		return mediaCNName;
	}

	public void setMediaCNName(String mediaCNName) {
		this.mediaCNName = mediaCNName;
	}

	public String getMediaEngName() {
		return mediaEngName;
	}

	public void setMediaEngName(String mediaEngName) {
		this.mediaEngName = mediaEngName;
	}

	public String getIssueCity() {
		return issueCity;
	}

	public void setIssueCity(String issueCity) {
		this.issueCity = issueCity;
	}

	public String getIssueCityPY() {
		return issueCityPY;
	}

	public void setIssueCityPY(String issueCityPY) {
		this.issueCityPY = issueCityPY;
	}

	public String getIssueProvince() {
		return issueProvince;
	}

	public void setIssueProvince(String issueProvince) {
		this.issueProvince = issueProvince;
	}

	public String getIssueProvincePY() {
		return issueProvincePY;
	}

	public void setIssueProvincePY(String issueProvincePY) {
		this.issueProvincePY = issueProvincePY;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Returns the stored identifier text. Nothing in the class checks it for uniqueness or relates
	 * it to unid.
	 */
	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getPubType() {
		return pubType;
	}

	public void setPubType(String pubType) {
		this.pubType = pubType;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	/**
	 * Returns the flag as stored. Callers must compare the text themselves, since there is no
	 * boolean conversion.
	 */
	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getPositive() {
		return positive;
	}

	public void setPositive(String positive) {
		this.positive = positive;
	}

	public String getSummaryCN() {
		return summaryCN;
	}

	public void setSummaryCN(String summaryCN) {
		this.summaryCN = summaryCN;
	}

	public String getEndTacheTime() {
		return endTacheTime;
	}

	public void setEndTacheTime(String endTacheTime) {
		this.endTacheTime = endTacheTime;
	}

	public String getAutoCategory() {
		return autoCategory;
	}

	public void setAutoCategory(String autoCategory) {
		this.autoCategory = autoCategory;
	}

	public String getAutoCategoryEng() {
		return autoCategoryEng;
	}

	public void setAutoCategoryEng(String autoCategoryEng) {
		this.autoCategoryEng = autoCategoryEng;
	}

	/**
	 * May return null. Assigning the result to a double, or using it in arithmetic, unboxes it and
	 * throws NullPointerException when it is unset.
	 */
	public Double getAdvValue() {
		return advValue;
	}

	public void setAdvValue(Double advValue) {
		this.advValue = advValue;
	}

	public String getSourceFrom() {
		return sourceFrom;
	}

	public void setSourceFrom(String sourceFrom) {
		this.sourceFrom = sourceFrom;
	}

	public String getRelativeWords() {
		return relativeWords;
	}

	public void setRelativeWords(String relativeWords) {
		this.relativeWords = relativeWords;
	}

	/**
	 * Same null rule as getAdvValue. The Double is returned without rounding or conversion.
	 */
	public Double getIssueVolume() {
		return issueVolume;
	}

	public void setIssueVolume(Double issueVolume) {
		this.issueVolume = issueVolume;
	}

	public String getIndustryCategory() {
		return industryCategory;
	}

	public void setIndustryCategory(String industryCategory) {
		this.industryCategory = industryCategory;
	}

	public String getArticleSource() {
		return articleSource;
	}

	public void setArticleSource(String articleSource) {
		this.articleSource = articleSource;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getIssueCoverage() {
		return issueCoverage;
	}

	public void setIssueCoverage(String issueCoverage) {
		this.issueCoverage = issueCoverage;
	}

	public String getTargetAudience() {
		return targetAudience;
	}

	public void setTargetAudience(String targetAudience) {
		this.targetAudience = targetAudience;
	}

	public String getMediaFocus() {
		return mediaFocus;
	}

	public void setMediaFocus(String mediaFocus) {
		this.mediaFocus = mediaFocus;
	}

	/**
	 * Returns null until setPictures is called. Unboxing it before then throws
	 * NullPointerException.
	 */
	public Integer getPictures() {
		return pictures;
	}

	/**
	 * Accepts null, which resets the count to unset. Negative values are stored as well, because
	 * there is no range check.
	 */
	public void setPictures(Integer pictures) {
		this.pictures = pictures;
	}

}
