package cc.kind.child.bean;

/**
 * A version offered through the online parameters: its code, its log and the APK url.
 */
public class UmengVersion {
	/**
	 * The three values are fixed by the constructor and can only be read afterwards.
	 */
	private int version_code;
	private String version_log;
	private String version_url;

	public UmengVersion(int version_code, String version_log, String version_url) {
		this.version_code = version_code;
		this.version_log = version_log;
		this.version_url = version_url;
	}

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_log() {
		return version_log;
	}

	public String getVersion_url() {
		return version_url;
	}
}
