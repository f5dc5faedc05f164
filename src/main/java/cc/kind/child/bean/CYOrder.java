/*
 * Holds an order's id, creation time, sum, title and url as plain mutable text, with a setter for
 * each, so a caller can build an order field by field.
 */
package cc.kind.child.bean;

/**
 * An order handed to the payment helper.
 */
public class CYOrder {
	private String orderId;
	private String creatTime;
	/**
	 * The sum is a String, so any arithmetic on it needs the caller to parse it first.
	 */
	private String orderSum;
	private String title;
	private String url;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getOrderSum() {
		return orderSum;
	}

	public void setOrderSum(String orderSum) {
		this.orderSum = orderSum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
