/*
 * Shows one family activity passed in the launching Intent. fillData reads the FamilyActivities
 * extra, builds a web page URL for it and commits a BaseWebFragment. It also sets the bottom bar
 * text from the activity's status, type and joined flag. Bottom bar taps go to
 * FamilyActivitiesDetailClickListener, and loadDetailData and loadCommentData start background
 * CallbackTasks whose callbacks are given this activity. onJoinSuccess and onJoinRejected update
 * joinedStatus and joinedChanged, finish reports the joined state and comment count back to the
 * caller, and onDestroy releases both tasks.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.application.TransitionType;
import cc.kind.child.share.ShareHelper;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.base.BaseWebFragment;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.Serializable;

public class FamilyActivitiesDetailActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
	
	
	String activityId;
	
	private BaseWebFragment webFragment;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;

		case R.id.common_view_top_tv_right:
			// activity stays null when fillData returned early (no login or a missing or wrong
			// extra), so the share button then does nothing.
			if(activity != null){
				// With no thumbnail URL the share is prepared with a null file; otherwise the file
				// is looked up in the image loader's disk cache under the key built by
				// makeToUpyunKey_thumb.
				File bitmap = StringUtils.isEmpty(activity.getSport_thumb()) ? null : ImageLoader.getInstance().getDiskCache().get(StringUtils.makeToUpyunKey_thumb(activity.getSport_thumb(),"!300"));
				ShareHelper sh = new ShareHelper(this,"分享活动",2 );
				sh.prepareShare(activity.getId(), activity.getTitle(), activity.getDescription(), activity.getCid(), bitmap);
				sh.showSharePopup();
			}
			break;
			
		default:
			break;
		}
	}

	private TextView bottomTextView;
	
	
	private FamilyActivities activity;
	int activityType;
	String joinedStatus;

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_family_activities_detail);
		
		String title = getIntent().getStringExtra("title");
		TextView titleTV = (TextView)findViewById(R.id.common_view_top_tv_title);
		titleTV.setText(title);
		initTopLeftView(this);
		
		// This top-right view acts as the share button; setCompoundDrawables draws nothing unless
		// the drawable has bounds, hence the setBounds call using its minimum size.
		TextView refreshBtn = (TextView)findViewById(R.id.common_view_top_tv_right);
		Drawable shareDrawable = getResources().getDrawable(R.drawable.selector_btn_share_white);
		shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());
		refreshBtn.setCompoundDrawables(null, null, shareDrawable, null);
		refreshBtn.setOnClickListener(this);
		
		bottomTextView = (TextView)findViewById(R.id.family_activities_detail_tv_bottom);
		
		return TransitionType.TYPE_RIGHT_OUT;
	}
	
	CallbackTask<String, Void, String[]> detailTask;
	CallbackTask<String, Void, String[]> commentTask;

	@Override
	protected void fillData() {
		super.fillData();

		Intent intent = getIntent();
		Serializable data = intent.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		// Without login info no fragment is committed and webFragment and activity stay null,
		// which onKeyDown, finish and the share button all check for.
		if (loginInfo == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}
		if (data == null || !(data instanceof FamilyActivities)) {
			return;
		}
		activity = (FamilyActivities) data;
		webFragment = new BaseWebFragment();
		// The format resource must take four arguments in this order: server, the literal "sport",
		// activity id and parent id.
		String url = String.format(getString(R.string.url_newsWebview), NetUtils.getServer(this), "sport", activity.getId(), loginInfo.getParent_id());
		webFragment.setWebUrl(url);
		
		activityType = activity.getType();
		joinedStatus = activity.getJoined();
		activityId = activity.getId();
		
		// Each of statuses 1, 2 and 3 sets its own text, and only status 2 makes the bar
		// clickable; any other status keeps the layout's text. Example for status 2: joined "Y"
		// gives c_activity_ui_12; otherwise type 2 gives c_activity_ui_9 and any other type gives
		// c_activity_ui_10.
		switch (activity.getStatus()) {
		case 1:
			bottomTextView.setText(R.string.c_activity_ui_7);
			break;
		case 2:
			if ("Y".equals(joinedStatus)) {
				bottomTextView.setText(R.string.c_activity_ui_12);
			} else {
				if (activityType == 2) {
					bottomTextView.setText(R.string.c_activity_ui_9);
				} else {
					bottomTextView.setText(R.string.c_activity_ui_10);
				}
			}
			bottomTextView.setOnClickListener(new FamilyActivitiesDetailClickListener(this));
			break;
		case 3:
			bottomTextView.setText(R.string.c_activity_ui_28);
			break;
		}
		
		
		
		commitFragment(R.id.family_activities_detail_fl, webFragment);
	}
	
		

	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The web fragment gets the key first, and if it consumes it the activity stays open.
		if (webFragment != null && webFragment.handleBackKey(keyCode, event)) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void finish() {
		// Any positive count counts as a change, so a count of 3 is returned as commentCount 3.
		// When nothing changed no result is set, and the caller sees Android's default cancelled
		// result.
		boolean hasCommentCountChanged = webFragment != null && webFragment.getCommentCount() > 0;
		if (joinedChanged || hasCommentCountChanged) {
			Intent intent = new Intent();
			if (joinedChanged) {
				intent.putExtra("joined", joinedStatus);
			}
			if (hasCommentCountChanged) {
				intent.putExtra("commentCount", webFragment.getCommentCount());
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * Starts false and is set only by onJoinSuccess and onJoinRejected, so finish reports
	 * joinedStatus only after one of them ran.
	 */
	private boolean joinedChanged;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// request code used when returning from the join form
		final int SubmitRequestCode = 216;
		
		// Any request code that the share SDK has an SSO handler for is forwarded to it, before
		// the join form result is checked.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (null != ssoHandler) {
			ssoHandler.authorizeCallBack(requestCode,resultCode,data);
		}
		
		if (resultCode == RESULT_OK) {
			if (requestCode == SubmitRequestCode) {
				onJoinSuccess(true);
			}
		}
	}
	
	/**
	 * The bottom text always switches to the joined text. The page is reloaded only when reload is
	 * true and the fragment is still added to this activity.
	 */
	final void onJoinSuccess(boolean reload) {
		joinedStatus = "Y";
		joinedChanged = true;
		ToastUtils.showShortToast(R.string.c_activity_msg_1);
		
		bottomTextView.setText(R.string.c_activity_ui_12);
		
		if (reload && webFragment != null && webFragment.isAdded()) {
			webFragment.loadWebUrl();
		}
	}
	
	/**
	 * Unlike onJoinSuccess, this leaves the bottom text and the web page as they are.
	 */
	final void onJoinRejected() {
		joinedStatus = "N";
		joinedChanged = true;
		ToastUtils.showShortToast(R.string.c_activity_msg_2);
	}
	
	/**
	 * Needs both baby and login info; the task starts with an empty argument array, and its
	 * callback receives this activity plus both account beans.
	 */
	final void loadDetailData() {
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if (babyInfo == null || loginInfo == null ) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}
		commentTask = new CallbackTask<String, Void, String[]>();
		commentTask.setCallback(new ActivityExitTask(this, babyInfo, loginInfo));
		commentTask.start2(new String[0]);

	}
	final void loadCommentData() {
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		
		if (babyInfo == null || loginInfo == null ) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}
		detailTask = new CallbackTask<String, Void, String[]>();
		detailTask.setCallback(new ActivityJoinTask(this, babyInfo, loginInfo));
		detailTask.start2(new String[0]);
		
	}

	@Override
	protected void onDestroy() {
		// Both tasks are released and cleared so their callbacks, which hold this activity, are
		// dropped.
		if (detailTask != null) {
			detailTask.release();
			detailTask = null;
		}
		if (commentTask != null) {
			commentTask.release();
			commentTask = null;
		}
		super.onDestroy();
	}
}
