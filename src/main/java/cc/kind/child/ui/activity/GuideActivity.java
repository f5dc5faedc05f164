/*
 * Intro pager. Before the base onCreate runs, the window is flagged for hardware acceleration.
 * fillData adds one full-screen ImageView per background resource to a CYMultiScreenView, attaches
 * GuideScreenListener and sizes the page indicator.
 */
package cc.kind.child.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.view.screenview.CYMultiScreenView;
import cc.kind.child.view.screenview.scroller.CYMultiScreenViewScroller;

public class GuideActivity extends BaseActivity{
	CYMultiScreenView screenView;
	CYMultiScreenViewScroller screenScroller;
	boolean scrolled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_guide);

		screenView = (CYMultiScreenView) this.findViewById(R.id.guide_scroll_view);
		screenScroller = (CYMultiScreenViewScroller) this.findViewById(R.id.guide_scroll_controller);

		return TransitionType.TYPE_NONE;
	}

	@Override
	protected void fillData() {
		super.fillData();
		
		// One LayoutParams instance is shared by every page, so all pages fill the screen view.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Three drawables, then a plain black colour resource as the final page.
		int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.color.black};
		for (int i = 0; i < guideImages.length; i++) {
			ImageView scrlIv = new ImageView(this);
			scrlIv.setLayoutParams(layoutParams);
			scrlIv.setBackgroundResource(guideImages[i]);
			screenView.addView(scrlIv);
		}
		
		screenView.setScreenListener(new GuideScreenListener(this));
		// The indicator count is one less than the page count, so the four pages here give 3
		// indicators, one for each image page and none for the black page.
		screenScroller.setIndicatorCount(screenView.getChildCount() - 1);
	}
}
