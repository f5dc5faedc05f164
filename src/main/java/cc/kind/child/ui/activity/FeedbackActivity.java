/*
 * Feedback form whose top-right button sends the entered text. The text must be non-empty and both
 * baby and login info must be present. The kindergarten id, phone number and content go into a
 * RequestType, which a new CallbackTask sends with the shared FeedbackTask callback. cancelSubmit
 * releases the previous task before each send and again on destroy.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;

		case R.id.common_view_top_tv_right:
			// Blank text only shows the c_msg_43 toast and sends nothing.
			if (StringUtils.isEmpty(contentEdit.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_msg_43);
				return;
			}
			
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if (babyInfo == null || loginInfo == null ) {
				ToastUtils.showShortToast(R.string.c_login_msg_1);
				return;
			}
			
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The "userid" parameter carries the baby's kindergarten id, not a user id.
			paramsMap.put("userid", babyInfo.getKindergarten_id());
			paramsMap.put("tel", loginInfo.getTel());
			paramsMap.put("content", contentEdit.getText().toString());
			
			RequestType requestType = new RequestType();
			requestType.setNetParamsMap(paramsMap);
			
			// Releasing first keeps at most one submit task alive, so a repeated tap replaces the
			// earlier request.
			cancelSubmit();
			submitTask = new CallbackTask<Void, Void, String[]>();
			submitTask.setCallback(submitCallback);
			submitTask.setRequestType(requestType);
			submitTask.start2(new Void[0]);
			break;
		
		default:
			break;
		}
	}

	private EditText contentEdit;
	private CallbackTask<Void, Void, String[]> submitTask;
	/**
	 * Built once with this activity and reused for every submission; it is cleared in onDestroy
	 * after the task is released.
	 */
	private AsyncTaskCallback<Void, Void, String[]> submitCallback = new FeedbackTask(this);

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_feedback);
		
		TextView titleTV = (TextView)findViewById(R.id.common_view_top_tv_title);
		titleTV.setText(R.string.c_more_ui_29);
		initTopLeftView(this);
		
		TextView rightTV = (TextView)findViewById(R.id.common_view_top_tv_right);
		rightTV.setText(R.string.c_general_ui_31);
		rightTV.setOnClickListener(this);
		
		contentEdit = (EditText)findViewById(R.id.feedback_et_content);
		
		return TransitionType.TYPE_RIGHT_OUT;
	}
	
	final void cancelSubmit() {
		if (submitTask != null) {
			submitTask.release();
			submitTask = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelSubmit();
		
		submitCallback = null;
		
		super.onDestroy();
	}
}
