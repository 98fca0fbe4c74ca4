/*
 * Carries one customer's setup as a mutable bean. Its private fields have matching getter and
 * setter pairs, with no validation, and all of them start null through the implicit constructor.
 * words is a boxed Integer, so it reads as null until it is set.
 */
package com.talneria.jar.bean;

public class SetupBean {

	private String customerNo; // 客户编码
	private String customerName; // 客户中文名称
	private String customerNameEng; // 客户英文名称
	private Integer words;
	/**
	 * mediaClassA, mediaClassB and mediaClassC are three independent Strings. Setting one leaves
	 * the others unchanged.
	 */
	private String mediaClassA;
	private String mediaClassB;
	private String mediaClassC;

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerNameEng() {
		return customerNameEng;
	}

	public void setCustomerNameEng(String customerNameEng) {
		this.customerNameEng = customerNameEng;
	}

	public Integer getWords() {
		return words;
	}

	public void setWords(Integer words) {
		this.words = words;
	}

	public String getMediaClassA() {
		return mediaClassA;
	}

	public void setMediaClassA(String mediaClassA) {
		this.mediaClassA = mediaClassA;
	}

	public String getMediaClassB() {
		return mediaClassB;
	}

	public void setMediaClassB(String mediaClassB) {
		this.mediaClassB = mediaClassB;
	}

	public String getMediaClassC() {
		return mediaClassC;
	}

	public void setMediaClassC(String mediaClassC) {
		this.mediaClassC = mediaClassC;
	}

}
