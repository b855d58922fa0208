package android.free.antivirus;

/**
 * An ignored threat, kept as JSON in the IGNORE_APP_LIST preference: the app's package name
 * (a file's path for a file threat) and the threat's name.
 */
public class App {

	private String packageName;
	private String title;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
