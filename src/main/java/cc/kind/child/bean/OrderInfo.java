/*
 * Holds one order's details as plain fields: timing, payment and delivery values, price and order
 * number text, video and image references, and product text. Accessors store and return values
 * unchanged.
 */
package cc.kind.child.bean;

import java.util.ArrayList;

public class OrderInfo {
	/**
	 * A long whose unit is not fixed here; it defaults to 0 when never set.
	 */
	private long createtime;
	/**
	 * An int rather than a boolean. This class attaches no meaning to its values, and it defaults
	 * to 0.
	 */
	private int is_pay;
	private String deliveryserial;
	private String deliverycompany;
	/**
	 * Kept as a string, so no rounding or numeric parsing happens here. Callers that compute with
	 * the price must parse it themselves.
	 */
	private String really_price;
	private String order_sn;
	private String video_thumb;
	private String video;
	/**
	 * Declared as ArrayList, so setImgs accepts only that class and not any List. The getter
	 * returns the stored list itself, which is null until set.
	 */
	private ArrayList<String> imgs;
	private String product_name;
	private String coding;
	
	
	public long getCreatetime() {
		return createtime;
	}




	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}




	public int getIs_pay() {
		return is_pay;
	}




	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}




	public String getDeliveryserial() {
		return deliveryserial;
	}




	public void setDeliveryserial(String deliveryserial) {
		this.deliveryserial = deliveryserial;
	}




	public String getDeliverycompany() {
		return deliverycompany;
	}




	public void setDeliverycompany(String deliverycompany) {
		this.deliverycompany = deliverycompany;
	}




	public String getReally_price() {
		return really_price;
	}




	public void setReally_price(String really_price) {
		this.really_price = really_price;
	}




	public String getOrder_sn() {
		return order_sn;
	}




	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}




	
	public String getVideo_thumb() {
		return video_thumb;
	}




	public void setVideo_thumb(String video_thumb) {
		this.video_thumb = video_thumb;
	}




	public String getVideo() {
		return video;
	}




	public void setVideo(String video) {
		this.video = video;
	}




	public ArrayList<String> getImgs() {
		return imgs;
	}




	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}




	
	public String getProduct_name() {
		return product_name;
	}




	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getCoding() {
		return coding;
	}




	public void setCoding(String coding) {
		this.coding = coding;
	}




	/**
	 * Includes every field, with imgs printed through the list's own toString.
	 */
	@Override
	public String toString() {
		return "OrderInfo [createtime=" + createtime + ", is_pay=" + is_pay
				+ ", deliveryserial=" + deliveryserial + ", deliverycompany="
				+ deliverycompany + ", really_price=" + really_price
				+ ", order_sn=" + order_sn + ", video_thumb=" + video_thumb
				+ ", video=" + video + ", imgs=" + imgs + ", product_name="
				+ product_name + ", coding=" + coding + "]";
	}
	

}
