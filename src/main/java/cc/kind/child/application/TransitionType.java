/*
 * Catalogue of enter and exit animation resource pairs for screen transitions, read through
 * getInAnimRes and getOutAnimRes.
 */
package cc.kind.child.application;

import cc.kind.child.R;

public enum TransitionType {

	/** 无切场动画 */
	TYPE_NONE(0, 0),

	/** 左边进，右边出 */
	TYPE_LEFT_IN_RIGHT_OUT(R.anim.push_left_in, R.anim.push_right_out),

	/** 进入物体从右拖动到左去 */
	TYPE_LEFT_IN(R.anim.push_left_in, 0),

	/** 左边进，从底部出 */
	TYPE_LEFT_IN_BOTTOM_OUT(R.anim.push_left_in, R.anim.translate_bottom_out),

	/** 左边出 */
	TYPE_LEFT_OUT(0, R.anim.push_left_out),

	/** 右边出 */
	TYPE_RIGHT_OUT(0, R.anim.push_right_out),

	/** 左边进，左边出 */
	TYPE_LEFT_IN_LEFT_OUT(R.anim.push_left_in, R.anim.push_left_out),

	/** 右边进，右边出 */
	TYPE_RIGHT_IN_RIGHT_OUT(R.anim.push_right_in, R.anim.push_right_out),

	/** 物体从底部移动到指定位置 */
	TYPE_BOTTOM_IN(R.anim.translate_bottom_in, 0),

	/** 物体从当前位置移动到底部 */
	TYPE_BOTTOM_OUT(0, R.anim.translate_bottom_out),

	/** 物体从顶部移动到指定位置 */
	TYPE_TOP_IN(R.anim.translate_top_in, 0),

	/** 物体从当前位置移动到顶部 */
	TYPE_TOP_OUT(0, R.anim.translate_top_out),

	/** 物体淡进淡出 */
	TYPE_FADE_IN_FADE_OUT(R.anim.fade_in, R.anim.fade_out);

	/** 窗口的进入动画资源,如果不执行任何动画,设置成 0 */
	private int inAnimRes;

	/** 窗口的退出动画资源, 如果不执行任何动画,设置成 0 */
	private int outAnimRes;

	/**
	 * Several constants reuse the same resources, such as push_left_in in four of them, so only
	 * the pair is distinct.
	 */
	private TransitionType(int inAnimRes, int outAnimRes) {
		this.inAnimRes = inAnimRes;
		this.outAnimRes = outAnimRes;
	}

	public int getInAnimRes() {
		return inAnimRes;
	}

	/**
	 * Setters change the single shared constant, so a new animation set here applies to every
	 * later transition using this type.
	 */
	public void setInAnimRes(int inAnimRes) {
		this.inAnimRes = inAnimRes;
	}

	public int getOutAnimRes() {
		return outAnimRes;
	}

	public void setOutAnimRes(int outAnimRes) {
		this.outAnimRes = outAnimRes;
	}
}
