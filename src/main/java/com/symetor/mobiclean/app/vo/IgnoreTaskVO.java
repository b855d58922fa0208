package com.symetor.mobiclean.app.vo;

/**
 * A task that the memory booster leaves alone. It is stored as JSON, so it holds only text; the
 * icon is looked up by package name.
 */
public class IgnoreTaskVO {

	private String processName;
	private String appName;
	private String packageName;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Two tasks are equal when their process names are, so a stored task matches a fresh one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IgnoreTaskVO)) {
			return false;
		}
		String other = ((IgnoreTaskVO) obj).processName;
		return processName == null ? other == null : processName.equals(other);
	}

	@Override
	public int hashCode() {
		return processName == null ? 0 : processName.hashCode();
	}
}
