package cc.kind.child.bean;

import java.util.List;

/**
 * Reply of url_login (times in epoch seconds, babies) plus what the client keeps about the parent.
 */
public class LoginInfo {
	/**
	 * times and serverTime are public fields, written and read directly with no checks. ServerTime
	 * is not described here.
	 */
	public long times;
	public ServerTime serverTime;
	/**
	 * babies has a getter only, so the list is read as filled, by reference.
	 */
	private List<UserInfo> babies;
	private String tel;
	/**
	 * The password is kept as plain text in this object, like the other settable parent fields, so
	 * anything holding the object can read it.
	 */
	private String password;
	private String token;
	private String parent_id;
	private String parent_name;
	private String parent_avatar;
	/**
	 * impact is a plain int with a setter and no range check.
	 */
	private int impact;

	public List<UserInfo> getBabies() {
		return babies;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getParent_avatar() {
		return parent_avatar;
	}

	public void setParent_avatar(String parent_avatar) {
		this.parent_avatar = parent_avatar;
	}

	public int getImpact() {
		return impact;
	}

	public void setImpact(int impact) {
		this.impact = impact;
	}
}
