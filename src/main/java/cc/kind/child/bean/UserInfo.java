/*
 * Holds one baby's id, name and thumbnail; the class offers getters only, with no setters.
 */
package cc.kind.child.bean;

/**
 * A baby of the login reply.
 */
public class UserInfo {
	private String id;
	private String name;
	private String thumbnail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
