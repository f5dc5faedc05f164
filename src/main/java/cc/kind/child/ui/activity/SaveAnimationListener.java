/*
 * Only the end of the animation acts: rotationSaveView is hidden and re-enabled in the same step,
 * so the button is clickable again when it is next made visible.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/** Hides the rotate-and-save button once it has faded out, and enables it for the next time. */
class SaveAnimationListener implements Animation.AnimationListener {
	final BabyPicturesActivity activity;

	SaveAnimationListener(BabyPicturesActivity activity) {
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
		activity.rotationSaveView.setVisibility(View.GONE);
		activity.rotationSaveView.setEnabled(true);
	}
}
