package android.free.antivirus;

/**
 * A threat found by a scan: the virus name (title) and the app or file that holds it. The
 * security screen also uses it for its header rows (title "") and its Internet and System
 * Protection rows, told apart by type.
 */
public class Infection {

	private String title;
	private String packageName;
	private String version;
	/**
	 * 0 for an installed app, 1 for a file on storage.
	 */
	private int versionCode;
	/**
	 * The app's APK or the file's path.
	 */
	private String installDir;
	/**
	 * The group on the security screen: "Malware(s)", "Internet" or "System Protection".
	 */
	private String type;
	/**
	 * "APP" or "FILE".
	 */
	private String infectionType;

	public Infection(String title, String packageName, String version, int versionCode,
			String installDir, String type, String infectionType) {
		this.title = title;
		this.packageName = packageName;
		this.version = version;
		this.versionCode = versionCode;
		this.installDir = installDir;
		this.type = type;
		this.infectionType = infectionType;
	}

	public String getTitle() {
		return title;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getInstallDir() {
		return installDir;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfectionType() {
		return infectionType;
	}

	public void setInfectionType(String infectionType) {
		this.infectionType = infectionType;
	}
}
