package com.symetor.mobiclean.app.vo;

import android.graphics.drawable.Drawable;

/**
 * A browser history row or a file of a folder. For a file, url is its absolute path.
 */
public class HistoryEntry {

	private String title;
	private String url;
	private String date;
	private Drawable favIcon;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Drawable getFavIcon() {
		return favIcon;
	}

	public void setFavIcon(Drawable favIcon) {
		this.favIcon = favIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
