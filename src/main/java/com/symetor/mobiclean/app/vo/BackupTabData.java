/*
 * Groups APK file entries into installed and not-installed lists, each with its own size total.
 * Both lists start empty and both totals start at 0.0.
 */
package com.symetor.mobiclean.app.vo;

import java.util.ArrayList;
import java.util.List;

public class BackupTabData {
	
	/**
	 * The totals are set separately and are never computed from the lists, so whoever fills a list
	 * must also update its matching total.
	 */
	private double installedAppSize;
	private double notInstalledAppSize;
	
	private List<ApkFileInfo> installedApkFiles = new ArrayList<ApkFileInfo>();
	private List<ApkFileInfo> notInstalledApkFiles = new ArrayList<ApkFileInfo>();
	
	/**
	 * Returns the stored list itself, not a copy, so adding to the result changes this object.
	 */
	public List<ApkFileInfo> getInstalledApkFiles() {
		return installedApkFiles;
	}
	public void setInstalledApkFiles(List<ApkFileInfo> installedApkFiles) {
		this.installedApkFiles = installedApkFiles;
	}
	public List<ApkFileInfo> getNotInstalledApkFiles() {
		return notInstalledApkFiles;
	}
	public void setNotInstalledApkFiles(List<ApkFileInfo> notInstalledApkFiles) {
		this.notInstalledApkFiles = notInstalledApkFiles;
	}
	public double getInstalledAppSize() {
		return installedAppSize;
	}
	public void setInstalledAppSize(double installedAppSize) {
		this.installedAppSize = installedAppSize;
	}
	public double getNotInstalledAppSize() {
		return notInstalledAppSize;
	}
	public void setNotInstalledAppSize(double notInstalledAppSize) {
		this.notInstalledAppSize = notInstalledAppSize;
	}
}
