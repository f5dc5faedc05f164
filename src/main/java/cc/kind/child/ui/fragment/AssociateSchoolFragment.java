/*
 * Shows a screen of four tappable views wired to this fragment's onClick, where tapping the second
 * opens the QR scanning activity for a result under request code 231. When the scan returns
 * RESULT_OK, onActivityResult reads the "result" string from the returned extras and logs it in
 * debug builds.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.R;
import cc.kind.child.scan.MipcaActivityCapture;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

public class AssociateSchoolFragment extends BaseHomeFragment implements View.OnClickListener {
	private static final String TAG = "<AssociateSchoolFragment>";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_associate_school, null);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setListener() {
		super.setListener();
		getView().findViewById(R.id.associate_school_view_1).setOnClickListener(this);
		getView().findViewById(R.id.associate_school_view_2).setOnClickListener(this);
		getView().findViewById(R.id.associate_school_view_3).setOnClickListener(this);
		getView().findViewById(R.id.associate_school_view_4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.associate_school_view_1:
			break;
		case R.id.associate_school_view_2:
			// 点击扫一扫
			Intent intent = new Intent(activity, MipcaActivityCapture.class);
			// CLEAR_TOP closes any activities above an existing scanner instance in the task
			// instead of stacking another one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 231: 扫码请求码
			startActivityForResult(intent, 231);
			// The scanner slides in with no exit animation for this screen; this call has to come
			// right after starting the activity to affect that transition.
			activity.overridePendingTransition(R.anim.push_left_in, 0);
			break;
		case R.id.associate_school_view_3:
			break;
		case R.id.associate_school_view_4:
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled scans are ignored, and only request code 231 is then handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 231:
				// Both the returned Intent and its extras may be null, so each is checked before
				// "result" is read.
				if (data != null) {
					Bundle bundle = data.getExtras();

					if (bundle != null) {
						String result = bundle.getString("result");
						
						if (LogUtils.DEBUG) {
							LogUtils.d(TAG, "onActivityResult.url=====>" + result);
						}
						
						StringUtils.isEmpty(result);
					}
				}
				break;
			}
		}

	}

	@Override
	public void needRefreshUI() {

	}



}
