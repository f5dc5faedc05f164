/*
 * Form for joining an activity: a radio group picks a type and a text field takes free text. The
 * submit button checks that account info is present, then starts a CallbackTask with
 * ActivitySubmitTask, passing the checked radio button id and the text. sportId comes from the
 * "sportid" extra, and the running task is released in onDestroy.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.ToastUtils;

public class FamilyActivitiesSubmitActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
			
		case R.id.family_activities_submit_submit:
			// Kept in fields rather than locals, so they keep the values read at the latest submit
			// tap.
			babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if (babyInfo == null || loginInfo == null ) {
				ToastUtils.showShortToast(R.string.c_login_msg_1);
				return;
			}
			
			// Each tap creates a new task that replaces the field; only the last one is released
			// in onDestroy.
			submitTask = new CallbackTask<String, Void, String[]>();
			submitTask.setCallback(new ActivitySubmitTask(this));
			// Normally already set when the view was inflated; the lookup covers the case where it
			// is still null.
			if (contentEdit == null) {
				contentEdit = (EditText)findViewById(R.id.family_activities_submit_et);
			}
			String editContentText = contentEdit.getText().toString();
			if (editContentText == null) {
				editContentText = "";
			}
			// Argument order is the checked view id as a decimal string, then the text. The third
			// child is checked in initView, so the id is normally that button's id and not
			// RadioGroup's -1 for no selection.
			submitTask.start2(new String[]{
				Integer.toString(typeGroup.getCheckedRadioButtonId()), editContentText
			});
			break;

		default:
			break;
		}
	}
	
	private RadioGroup typeGroup;
	private EditText contentEdit;

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_family_activities_submit);
		
		TextView titleTV = (TextView)findViewById(R.id.common_view_top_tv_title);
		titleTV.setText(R.string.c_activity_ui_11);
		initTopLeftView(this);
		
		typeGroup = (RadioGroup)findViewById(R.id.family_activities_submit_rg);
		((RadioButton)typeGroup.getChildAt(2)).setChecked(true);
		Intent intent = getIntent();
		sportId = intent != null ? intent.getStringExtra("sportid") : null;
		
		return TransitionType.TYPE_RIGHT_OUT;
	}
	
	@Override
	protected void setListener() {
		super.setListener();

		findViewById(R.id.family_activities_submit_submit).setOnClickListener(this);
	}
	
	CallbackTask<String, Void, String[]> submitTask;
	String sportId;
	BabyInfo babyInfo;
	LoginInfo loginInfo;
	
	@Override
	protected void onDestroy() {
		if (submitTask != null) {
			submitTask.release();
			submitTask = null;
		}
		super.onDestroy();
	}
}
