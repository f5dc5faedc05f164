package cc.kind.child.bean;

/**
 * Holds a colour option's id, colour id and colour name, all read-only text.
 */
public class ProductColor {
	private String id;
	private String bgcolorid;
	private String bgcolorname;

	public String getId() {
		return id;
	}

	public String getBgcolorid() {
		return bgcolorid;
	}

	public String getBgcolorname() {
		return bgcolorname;
	}
}
