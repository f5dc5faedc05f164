/*
 * One region entry with its id and name; the name is also the text GroupedStringUtil sorts by.
 */
package cc.kind.child.bean;

import cc.kind.child.util.GroupedStringUtil;

/**
 * A province, city or district of the region picker (url_obtainAddr), sorted by its name.
 */
public class Area implements GroupedStringUtil.Sortable {
	private String id;
	private String city_name;

	public String getId() {
		return id;
	}

	public String getCity_name() {
		return city_name;
	}

	@Override
	public String getStringToSort() {
		return city_name;
	}
}
