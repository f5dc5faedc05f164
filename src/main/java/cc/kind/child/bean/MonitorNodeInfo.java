/*
 * Holds one camera node: id, name, login, status, opening window and an image. All fields are
 * read-only except nodeImage, which can be set afterwards. The class is Serializable with a fixed
 * id.
 */
package cc.kind.child.bean;

import java.io.Serializable;

/**
 * A camera node; status 1 is open. username and password log in to the camera relay.
 */
public class MonitorNodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String node_id;
	private String node_name;
	private String username;
	private String password;
	private int status;
	/**
	 * starttime and endtime are longs; nothing here checks that one comes before the other.
	 */
	private long starttime;
	private long endtime;
	private String nodeImage;

	public String getNode_id() {
		return node_id;
	}

	public String getNode_name() {
		return node_name;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getStatus() {
		return status;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public String getNodeImage() {
		return nodeImage;
	}

	public void setNodeImage(String nodeImage) {
		this.nodeImage = nodeImage;
	}
}
