/*
 * Holds one FAQ entry: a header, an array of content items and a default-visible flag kept as an
 * int.
 */
package com.symetor.mobiclean.app.vo;

public class Faq {
	private String header;
	private int defaultVisible=0;
	/**
	 * Stays null until setContent is called, so readers must check for null before looping.
	 */
	private FaqContent[] content;
	
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public FaqContent[] getContent() {
		return content;
	}
	public void setContent(FaqContent[] content) {
		this.content = content;
	}
	public int getDefaultVisible() {
		return defaultVisible;
	}
	public void setDefaultVisible(int defaultVisible) {
		this.defaultVisible = defaultVisible;
	}
}
