/*
 * Holds one shipping address and the parent's coupon count. The three checks build on each other:
 * areaIsNull looks at the region, addressDetailIsNull adds the street, and isNull adds receiver
 * and phone. appendAddress joins whatever parts are present. TextUtils.isEmpty treats null and ""
 * alike, so unfilled and blank fields behave the same.
 */
package cc.kind.child.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A shipping address (flag 1 is the default one). From url_parentData it also carries coupon, the
 * count of the parent's coupons, and may come without any address.
 */
public class UserAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String tel;
	private String province;
	private String city;
	private String area;
	private String address;
	private int flag;
	/**
	 * coupon has a getter only, so it keeps whatever count was filled in.
	 */
	private int coupon;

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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getCoupon() {
		return coupon;
	}

	/** Whether province, city or district is still missing. */
	public boolean areaIsNull() {
		// A part holding only spaces is not empty to TextUtils.isEmpty, so it counts as present.
		return TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
				|| TextUtils.isEmpty(area);
	}

	/** Whether the region or the street address is missing, so no parcel can be sent. */
	public boolean addressDetailIsNull() {
		return areaIsNull() || TextUtils.isEmpty(address);
	}

	/** Whether there is no address at all: no receiver, no phone and no address. */
	public boolean isNull() {
		// All three must hold: with only name filled, the result is false, even though no address
		// is there.
		return TextUtils.isEmpty(name) && TextUtils.isEmpty(tel) && addressDetailIsNull();
	}

	/** Province, city, district and street address joined, the missing parts left out. */
	public String appendAddress() {
		StringBuilder builder = new StringBuilder();
		// Parts are joined with no separator: province "A", city null, area "C", address "D" gives
		// "ACD"; all four missing gives "".
		for (String part : new String[] { province, city, area, address }) {
			if (!TextUtils.isEmpty(part)) {
				builder.append(part);
			}
		}
		return builder.toString();
	}
}
