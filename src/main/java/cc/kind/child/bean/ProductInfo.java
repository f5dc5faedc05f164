package cc.kind.child.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one product: titles, model, quantity, price, discount, seller, delivery, cycle, images,
 * models, colour options and video. Prices and discount are floats. Only imgs and models have
 * setters, so they can be replaced after filling. supportCloud is an int, while supportSelectColor
 * is a boolean.
 */
public class ProductInfo {
	private String id;
	private String product_title;
	private String product_name;
	private String product_model;
	private int p_num;
	private float p_quality;
	private float price;
	private float discount;
	private String seller;
	private String express;
	private String cycle;
	/**
	 * Both lists are kept by reference, so a caller that edits the returned list changes this
	 * product.
	 */
	private ArrayList<String> imgs;
	private ArrayList<String> models;
	private List<ProductColor> backgrounds;
	private String video;
	private String video_thumb;
	private int supportCloud;
	private boolean supportSelectColor;

	public String getId() {
		return id;
	}

	public String getProduct_title() {
		return product_title;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_model() {
		return product_model;
	}

	public int getP_num() {
		return p_num;
	}

	public float getP_quality() {
		return p_quality;
	}

	public float getPrice() {
		return price;
	}

	public float getDiscount() {
		return discount;
	}

	public String getSeller() {
		return seller;
	}

	public String getExpress() {
		return express;
	}

	public String getCycle() {
		return cycle;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<String> getModels() {
		return models;
	}

	public void setModels(ArrayList<String> models) {
		this.models = models;
	}

	public List<ProductColor> getBackgrounds() {
		return backgrounds;
	}

	public String getVideo() {
		return video;
	}

	public String getVideo_thumb() {
		return video_thumb;
	}

	public int getSupportCloud() {
		return supportCloud;
	}

	public boolean isSupportSelectColor() {
		return supportSelectColor;
	}
}
