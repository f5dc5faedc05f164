/*
 * When the outgoing animation ends, hides the send view and slides the select panel in from the
 * bottom, so the second panel starts moving only after the first has finished.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import cc.kind.child.R;

class SelectPanelAnimationListener implements
		AnimationListener {

	final HomeworkDetailActivity3 activity;
	
	SelectPanelAnimationListener(HomeworkDetailActivity3 activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.sendView.setVisibility(View.GONE);
		View mSelectView = activity.findViewById(R.id.homework_detail_view_select);
		Animation animIn = AnimationUtils.loadAnimation(activity,
				R.anim.translate_bottom_in);
		// 200 ms overrides whatever duration the animation resource sets.
		animIn.setDuration(200);
		mSelectView.setVisibility(View.VISIBLE);
		mSelectView.startAnimation(animIn);
	}
}
