package cc.kind.child.bean;

/**
 * type "out" is a spending.
 */
public class TradingRecord extends CommonListBean {
	/**
	 * Holds one account record: its date as a long, type, type name, amount text and note, all
	 * read-only. ac_date is separate from the inherited inputtime.
	 */
	private long ac_date;
	private String type;
	private String typename;
	/**
	 * money is text, so sums need parsing first.
	 */
	private String money;
	private String annotation;

	public long getAc_date() {
		return ac_date;
	}

	public String getType() {
		return type;
	}

	public String getTypename() {
		return typename;
	}

	public String getMoney() {
		return money;
	}

	public String getAnnotation() {
		return annotation;
	}
}
