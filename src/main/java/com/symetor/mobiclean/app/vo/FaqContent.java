package com.symetor.mobiclean.app.vo;

/**
 * One question of a FAQ section, read from data/faq.json: the field names are its keys.
 */
public class FaqContent {

	private String title;
	private String body;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}
