/*
 * Carries an update check reply: a numeric version, a change log text and a package path, all
 * read-only here.
 */
package cc.kind.child.bean;

/**
 * Reply of url_checkUpdate: version is compared with the app's version code, path is the APK.
 */
public class VersionBean {
	private long version;
	private String log;
	private String path;

	public long getVersion() {
		return version;
	}

	public String getLog() {
		return log;
	}

	public String getPath() {
		return path;
	}
}
