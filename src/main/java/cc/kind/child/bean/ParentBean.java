package cc.kind.child.bean;

import java.io.Serializable;

/**
 * A parent of the baby; impact is the relation 1..6 (0 unset).
 */
public class ParentBean implements Serializable {
	/**
	 * Holds one parent's id, name, phone, avatar and relation, all settable. The class is
	 * Serializable with a fixed id, so it can be passed whole. The setters take any value;
	 * setImpact does not check the range.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String tel;
	private String thumb;
	private int impact;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getImpact() {
		return impact;
	}

	public void setImpact(int impact) {
		this.impact = impact;
	}
}
