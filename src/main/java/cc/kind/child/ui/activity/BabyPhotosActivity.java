/*
 * Shows BabyPhotosFragment full-screen on a white background under the baby photos title. The
 * top-left control closes the activity.
 */
package cc.kind.child.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.BabyPhotosFragment;

public class BabyPhotosActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_common_fragment);
        findViewById(R.id.common_fragment_fl).setBackgroundResource(R.color.white);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_baby_ui_4);
        initTopLeftView(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The fragment is placed in fillData, after initView has created the container it goes
        // into.
        showFragment2(new BabyPhotosFragment());
    }

    private void showFragment2(Fragment fragment) {
    	// replace swaps out whatever the container holds. The transaction is not added to the back
    	// stack, so back closes the activity instead of removing the fragment.
    	getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_fl, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			// The top-left id is the only click handled here, and it finishes the activity.
			finish();
			break;
		}
	}
}
