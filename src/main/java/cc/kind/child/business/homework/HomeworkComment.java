/*
 * Serializable comment record. HomeworkCommentAdapter renders one of these per list row.
 */
package cc.kind.child.business.homework;

import java.io.Serializable;

public class HomeworkComment implements Serializable {

	/**
	 * 评论实体类,序列化
	 */
	private static final long serialVersionUID = -5292676999417431301L;

	public String id;

	public String from_id;

	public String from_name;

	public String info;

	public int impact;

	/**
	 * Epoch seconds: the adapter multiplies this by 1000 to build a Date.
	 */
	public long addtime;

	public String type;

	public String thumb;

	public int from_impact;
}
