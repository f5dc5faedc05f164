package cc.kind.child.bean;

/**
 * Pairs a coupon code with its cost as a float, both read-only.
 */
public class CouponInfo {
	private String code;
	private float cost;

	public String getCode() {
		return code;
	}

	public float getCost() {
		return cost;
	}
}
