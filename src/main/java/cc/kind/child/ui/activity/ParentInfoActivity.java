/*
 * Shows one parent or relative of the current baby in one of three modes, chosen from the
 * launching intent. A passed ParentBean is shown read-only with a call icon. A passed parent id is
 * fetched from the server and shown read-only. With neither, the logged-in user edits their own
 * name, phone, relation and avatar. Relation labels and the numeric impact codes 1 to 6 convert
 * both ways through getImpactCode and setRelation, and the relations offered depend on which codes
 * the baby's parents already hold; network work runs through four CallbackTask fields, each paired
 * with a callback object built from this activity.
 */
package cc.kind.child.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.AppManager;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.dialog.ConfirmDialog;

import cn.photo.crop.util.ImageCropUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParentInfoActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {
	private static final String logTag = "<" + ParentInfoActivity.class.getSimpleName() + ">";
	/**
	 * This field is assigned before the label fields below because field initializers run in text
	 * order. Each label reads its string through this context, so moving this line lower would
	 * leave context null when the labels are initialized.
	 */
	private Context context = ComponentHolder.getComponent().getContext();
	private final String defaultLabel = context.getString(R.string.c_general_ui_46);
	private final String dadLabel = context.getString(R.string.c_general_ui_47);
	private final String mumLabel = context.getString(R.string.c_general_ui_48);
	private final String grandpaLabel = context.getString(R.string.c_general_ui_49);
	private final String grandmaLabel = context.getString(R.string.c_general_ui_50);
	private final String maternalGrandmaLabel = context.getString(R.string.c_general_ui_51);
	private final String maternalGrandpaLabel = context.getString(R.string.c_general_ui_52);
	/**
	 * Static, so every instance shares it and each initView rebuilds it; it holds the labels
	 * offered by the relation dialog.
	 */
	static String[] relationOptions;
	/**
	 * Each task field is released and cleared by its matching cancel method; the matching callback
	 * fields are declared at the end of the class.
	 */
	private CallbackTask<Void, Void, String> updateTask;
	private CallbackTask<Void, Void, String> avatarTask;
	private CallbackTask<Void, Void, ParentBean> loadTask;
	private CallbackTask<Void, Void, String[]> relationTask;
	
	ParentBean parentBean;
	private String parentId;
	BabyInfo babyInfo;
	LoginInfo loginInfo;
	ActionSheetDialog avatarDialog;
	ActionSheetDialog relationDialog;
	ConfirmDialog deleteDialog;
	/**
	 * Read by finish: when true, the activity returns RESULT_OK to whoever started it for a
	 * result.
	 */
	boolean hasResult;
	EditText nameEdit;
	EditText telEdit;
	TextView relationView;
	View delNameView;
	View delTelView;
	ImageView avatarView;
	/**
	 * Target file of the 380 by 380 crop, created lazily by ensureBabyImageFile; the avatar upload
	 * reads the cropped image from this path.
	 */
	File babyImageFile;
	/**
	 * Must already point at the camera output when the camera result, request 212, arrives; this
	 * class only reads it.
	 */
	File photoFile;

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_parent_info);
		// 初始化顶部标题栏相关信息
		initTopLeftView(this);
		avatarView = (ImageView) findViewById(R.id.parent_info_iv_avatar);
		nameEdit = (EditText) findViewById(R.id.parent_info_et_name);
		telEdit = (EditText) findViewById(R.id.parent_info_et_tel);
		relationView = (TextView) findViewById(R.id.parent_info_tv_relation);
		delNameView = findViewById(R.id.parent_info_del_name);
		delTelView = findViewById(R.id.parent_info_del_tel);
		// A ParentBean extra selects the read-only view of that parent. Otherwise a parent id
		// extra, if present, selects loading that parent. With neither, both stay null and the
		// screen edits the logged-in user's own info.
		if (this.getIntent() != null) {
			Serializable extra = this.getIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
			if (extra != null && extra instanceof ParentBean) {
				parentBean = (ParentBean) extra;
			} else {
				parentId = this.getIntent().getStringExtra("INTENT_EXTRA_KEY_PARENT_ID");
			}
		}
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		// 初始化关系选项
		boolean hasBabyFather = false;
		boolean hasBabyMother = false;
		// Marks whether dadLabel (impact 1) and mumLabel (impact 2) are already taken by one of
		// the baby's parents, so they can be left out of the choices.
		if (babyInfo != null && babyInfo.getParents() != null) {
			Iterator<ParentBean> it = babyInfo.getParents().iterator();
			while (it.hasNext()) {
				ParentBean parent = it.next();
				if (1 == parent.getImpact()) {
					hasBabyFather = true;
				} else if (2 == parent.getImpact()) {
					hasBabyMother = true;
				}
			}
			// Without a passed ParentBean, the logged-in user's own role is freed again so they
			// can keep it; for example, a user with impact 2 still sees mumLabel. loginInfo is
			// read here with no null check, so it must be set whenever the baby has parents.
			if (null == parentBean) {
				if (1 == loginInfo.getImpact()) {
					hasBabyFather = false;
				} else 
				if (2 == loginInfo.getImpact()) {
					hasBabyMother = false;
				}
			}
		}
		// Every list starts with defaultLabel. For example, if a parent with impact 1 exists and
		// none with impact 2, the list has 6 entries and dadLabel is left out.
		if (hasBabyFather && hasBabyMother) {// 已经有爹妈
			relationOptions = new String[] { defaultLabel, grandpaLabel, grandmaLabel, maternalGrandmaLabel, maternalGrandpaLabel };
		} else if (hasBabyFather) {// 已经有爹
			relationOptions = new String[] { defaultLabel, mumLabel, grandpaLabel, grandmaLabel, maternalGrandmaLabel, maternalGrandpaLabel };
		} else if (hasBabyMother) {// 已经有妈
			relationOptions = new String[] { defaultLabel, dadLabel , grandpaLabel, grandmaLabel, maternalGrandmaLabel, maternalGrandpaLabel };
		} else {// 都没有
			relationOptions = new String[] { defaultLabel, dadLabel, mumLabel, grandpaLabel, grandmaLabel, maternalGrandmaLabel, maternalGrandpaLabel };
		}
		return TransitionType.TYPE_RIGHT_OUT;
	}
	
	/**
	 * Creates the crop target only on first use, in the cache folder for Cache_img; later calls
	 * keep the same File, so every crop writes to the same path.
	 */
	final void ensureBabyImageFile() {
		if (babyImageFile == null) {
			babyImageFile = new File(
					SDcardUtils.getCachePath(getApplicationContext(),
							"/Cache_img"),
					"babyImg.jpg");
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Editing listeners are attached only in self-edit mode. In both viewing modes the phone
		// icon is shown instead, and onClick dials the number once parentBean is set.
		if (parentBean == null && StringUtils.isEmpty(parentId)) {
			avatarView.setOnClickListener(this);
			delNameView.setOnClickListener(this);
			delTelView.setOnClickListener(this);
			findViewById(R.id.parent_info_ll_relation).setOnClickListener(this);
			nameEdit.addTextChangedListener(new NameTextWatcher(this));
			telEdit.addTextChangedListener(new TelTextWatcher(this));
		} else {
			View telIv = findViewById(R.id.parent_info_iv_tel);
			telIv.setVisibility(View.VISIBLE);
			telIv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left: // 返回
			this.finish();
			break;
		case R.id.common_view_top_tv_right: // 完成
			// Name is checked first, then phone; the first empty field shows its toast and nothing
			// is sent. Submitting also needs both babyInfo and loginInfo, otherwise the tap does
			// nothing.
			if (StringUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_msg_41);
			} else if (StringUtils.isEmpty(telEdit.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_msg_45);
			} else if (babyInfo != null && loginInfo != null) {
				// A phone number different from the login number must first be verified by SMS.
				// The edited values travel in a new ParentBean, and the outcome returns as request
				// 223.
				if (!telEdit.getText().toString().equals(loginInfo.getTel())) {// 变更手机号，跳转到手机验证界面
					Intent intent = new Intent(ParentInfoActivity.this, SMSAuthActivity.class);
					intent.putExtra("INTENT_EXTRA_KEY_MODE", 1);
					ParentBean parent = new ParentBean();
					int impactCode = getImpactCode();
					// getImpactCode returns -1 to 6; any code outside 0 to 6 is sent as 0, which
					// setRelation shows as defaultLabel.
					if (impactCode >= 0 && impactCode <= 6) {
						parent.setImpact(impactCode);
					} else {
						parent.setImpact(0);
					}
					parent.setName(nameEdit.getText().toString());
					parent.setTel(telEdit.getText().toString());
					intent.putExtra("INTENT_EXTRA_KEY_DATA", parent);
					intent.putExtra("KEY_SMS_PARAM_TYPE",
							2);
					IntentUtils.startActivityForResult(ParentInfoActivity.this,
							intent, 223,
							TransitionType.TYPE_LEFT_IN);
				} else {
					submitParentUpdate();
				}
			}
			break;
		case R.id.parent_info_iv_avatar: // 头像
			// 选择照片
			this.showAvatarDialog();
			break;
		case R.id.parent_info_del_name: // 删除姓名
			nameEdit.setText(null);
			break;
		case R.id.parent_info_del_tel: // 删除手机号
			telEdit.setText(null);
			break;
		case R.id.parent_info_iv_tel: // 打电话
			if (parentBean != null && !StringUtils.isEmpty(parentBean.getTel())) {
				IntentUtils.phoneIntent(parentBean.getTel(), ParentInfoActivity.this);
			}
			break;
		case R.id.parent_info_ll_relation: // 选择关系
			this.showRelationDialog();
			break;
		case R.id.parent_info_btn_delete: // 删除亲友
			if (parentBean != null) {
				confirmDelete(parentBean.getId());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any pending update is released first, so only the newest request reaches updateCallback. The
	 * current login phone goes out as old_tel beside the edited tel.
	 */
	private void submitParentUpdate() {
		// 提交更新
		cancelUpdateTask();
		updateTask = new CallbackTask<Void, Void, String>();
		RequestType requestType = new RequestType();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("bid", babyInfo.getBaby_id());
		paramsMap.put("title", nameEdit.getText().toString());
		paramsMap.put("tel", telEdit.getText().toString());
		paramsMap.put("old_tel", loginInfo.getTel());
		int impactCode = this.getImpactCode();
		if (impactCode >= 0 && impactCode <= 6) {
			paramsMap.put("impact", Integer.toString(impactCode));
		} else {
			paramsMap.put("impact", Integer.toString(0));
		}
		requestType.setNetParamsMap(paramsMap);
		updateTask.setRequestType(requestType);
		updateTask.setCallback(updateCallback);
		updateTask.start2(new Void[0]);
	}
	
	@Override
	protected void fillData() {
		super.fillData();
		TextView titleView = (TextView) findViewById(R.id.common_view_top_tv_title);
		// Uses the same three modes as initView. A ParentBean fills the fields at once, a parent
		// id disables them and starts a load, and self-edit mode fills from loginInfo and enables
		// the completion button.
		if (parentBean != null) {
			titleView.setText(R.string.c_invitation_ui_21);
			nameEdit.setEnabled(false);
			telEdit.setEnabled(false);
			nameEdit.setText(parentBean.getName());
			telEdit.setText(parentBean.getTel());
			setRelation(parentBean.getImpact());
			
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(parentBean.getThumb(), "!t150"), 
					avatarView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
			// The delete button appears only when the viewed parent has neither impact 1 nor 2 and
			// the logged-in user has impact 1 or 2; for example, a user with impact 2 viewing an
			// impact 3 relative sees it.
			if (parentBean.getImpact() != 1 &&
					parentBean.getImpact() != 2 &&
					(loginInfo.getImpact() == 1 ||
							loginInfo.getImpact() == 2)) {
				View delBtn = findViewById(R.id.parent_info_btn_delete);
				delBtn.setVisibility(View.VISIBLE);
				delBtn.setOnClickListener(this);
			}
		} else if (!StringUtils.isEmpty(parentId)) {
			titleView.setText(R.string.c_invitation_ui_21);
			nameEdit.setEnabled(false);
			telEdit.setEnabled(false);
			loadParent(parentId);
		} else {
			TextView telLabelView = (TextView) findViewById(R.id.parent_info_tv_tel);
			telLabelView.setText(R.string.c_general_ui_101);
			titleView.setText(R.string.c_invitation_ui_3);
			TextView rightView = (TextView) findViewById(R.id.common_view_top_tv_right);
			rightView.setText(R.string.c_general_ui_96);
			rightView.setOnClickListener(this);
			if (loginInfo != null) {
				ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(loginInfo.getParent_avatar(), "!t150"), 
						avatarView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
				nameEdit.setText(loginInfo.getParent_name());
				// Puts the cursor after the existing name, for example at index 4 for a
				// four-character name.
				if (!StringUtils.isEmpty(loginInfo.getParent_name())) {
					nameEdit.setSelection(loginInfo.getParent_name().length());
				}
				telEdit.setText(loginInfo.getTel());
				setRelation(loginInfo.getImpact());
			}
		}
	}
	
	/**
	 * Opens the crop screen, which writes a 380 by 380 image into babyImageFile; its result
	 * returns as request 214.
	 */
	private void cropAvatar(File file) {
		ensureBabyImageFile();
		Intent intent = ImageCropUtils.buildCropIntent(file, babyImageFile, 380, 
				380);
		startActivityForResult(intent,
				214);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled camera, gallery, crop or SMS screen
		// changes nothing. The request codes are 212 for camera, 213 for gallery, 214 for crop and
		// 223 for SMS verification.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 212:
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "拍照=====>");
				}
				ensureBabyImageFile();
				if (photoFile != null && photoFile.exists()) {
					cropAvatar(photoFile);
				}
				break;
			case 213:
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "图库=====>");
				}
				// The gallery Uri is resolved to a file path; if no path resolves, nothing is
				// cropped.
				if (data.getData() != null) {
					String filePath = ImageCropUtils.getPathFromUri(getApplicationContext(), data.getData());
					if (filePath != null) {
						cropAvatar(new File(filePath));
					}
				}
				break;
			case 214:
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "截图=====>");
				}
				ensureBabyImageFile();
				// Uploading needs the cropped file, babyInfo, a network and loginInfo. Without a
				// network a toast is shown and the method returns at once. Any pending avatar
				// upload is released before the new one starts.
				if (babyImageFile.exists()) {
					if (babyInfo != null) {
						if (!NetUtils.checkNetwork(getApplicationContext())) {
							ToastUtils.showShortToast(R.string.c_net_msg5);
							return;
						}
						if (loginInfo != null) {
							cancelAvatarTask();
							avatarTask = new CallbackTask<Void, Void, String>();
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("localThumb", babyImageFile.getAbsolutePath());
							paramsMap.put("bid", babyInfo.getBaby_id());
							paramsMap.put("old_tel", loginInfo.getTel());
							RequestType requestType = new RequestType();
							requestType.setNetParamsMap(paramsMap);
							avatarTask.setRequestType(requestType);
							avatarTask.setCallback(avatarCallback);
							avatarTask.start2(new Void[0]);
						}
					}
				}
				break;
			case 223: {
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "验证手机号成功，跳转到登录接口=====>");
				}
				// After a verified phone change, the stored session and login cache are cleared
				// and the login screen opens, so the user must sign in again.
				AccountService accountService = ComponentHolder.getComponent().getAccountService();
				accountService.clearSession();
				accountService.clearLoginCache();
				AppManager.getAppManager().finishAllActivity(
						ParentInfoActivity.class);
				IntentUtils.startActivity(ParentInfoActivity.this,
						LoginActivity.class,
						TransitionType.TYPE_LEFT_IN_BOTTOM_OUT);
				ToastUtils.showLongToast(R.string.c_msg_48);
				this.finish();
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * The dialog is built once and reused, and its two entries are handled by
	 * PhotoSourceItemListener. It is shown only while the activity is not finishing, and any
	 * exception from show is printed rather than thrown.
	 */
	private void showAvatarDialog() {
		if (avatarDialog == null) {
			avatarDialog = new ActionSheetDialog(this, false, getString(R.string.c_general_ui_1), null,
					new String[] { getString(R.string.c_general_ui_97),
							getString(R.string.c_general_ui_98) },
					new PhotoSourceItemListener(this));
		}
		if (!isFinishing()) {
			try {
				avatarDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The dialog is built on first use with relationOptions as it stands then. The shown label is
	 * looked up and, if found, preselected; for example, with the seven-entry list and mumLabel
	 * shown, index 2 is selected.
	 */
	private void showRelationDialog() {
		if (relationDialog == null) {
			relationDialog = new ActionSheetDialog(this, true, null, null, 
					relationOptions, new ParentOptionItemListener(this));
		}
		String text = relationView.getText().toString();
		int selectedIdx = -1;
		if (text != null) {
			for (int i = 0; i < relationOptions.length; i++) {
				if (text.equals(relationOptions[i])) {
					selectedIdx = i;
					break;
				}
			}
		}
		if (selectedIdx >= 0 && selectedIdx < relationOptions.length) {
			relationDialog.setSelectedIndex(selectedIdx);
		}
		if (!isFinishing()) {
			try {
				relationDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reverses setRelation: dadLabel gives 1, mumLabel 2, and so on up to maternalGrandpaLabel 6.
	 * defaultLabel or any other text gives 0, and -1 is returned only for null text.
	 */
	private int getImpactCode() {
		String text = relationView.getText().toString();
		if (text != null) {
			if (dadLabel.equals(text)) {
				return 1;
			} else if (mumLabel.equals(text)) {
				return 2;
			} else if (grandpaLabel.equals(text)) {
				return 3;
			} else if (grandmaLabel.equals(text)) {
				return 4;
			} else if (maternalGrandmaLabel.equals(text)) {
				return 5;
			} else if (maternalGrandpaLabel.equals(text)) {
				return 6;
			} else {
				return 0;
			}
		}
		return -1;
	}
	
	/**
	 * Any code outside 1 to 6, including 0 and negatives, shows defaultLabel.
	 */
	private void setRelation(int relationCode) {
		switch (relationCode) {
		case 1:
			relationView.setText(dadLabel);
			break;
		case 2:
			relationView.setText(mumLabel);
			break;
		case 3:
			relationView.setText(grandpaLabel);
			break;
		case 4:
			relationView.setText(grandmaLabel);
			break;
		case 5:
			relationView.setText(maternalGrandmaLabel);
			break;
		case 6:
			relationView.setText(maternalGrandpaLabel);
			break;
		default:
			relationView.setText(defaultLabel);
			break;
		}
	}
	
	/**
	 * Requests the parent with the given id as pid; the result goes to loadCallback.
	 */
	private void loadParent(String pid) {
		this.loadTask = new CallbackTask<Void, Void, ParentBean>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pid", pid);
		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(paramsMap);
		loadTask.setRequestType(requestType);
		loadTask.setCallback(loadCallback);
		loadTask.start2(new Void[0]);
	}
	
	/**
	 * babyInfo is needed because the baby's name fills the message; without it a toast is shown
	 * instead. The dialog is created once, but every option is set again on each call, so the
	 * confirm listener carries the latest parent id.
	 */
	private void confirmDelete(String parentId) {
		if (babyInfo == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}
		if (deleteDialog == null) {
			deleteDialog = new ConfirmDialog(this, R.style.dialog_untran);
		}
		deleteDialog.withTitle(R.string.c_general_ui_1)
				.withMessage(String.format(getString(R.string.c_invitation_msg_10a), babyInfo.getBaby_name()))
				.setOutsideCancelable(false)
				.withDuration(300)
				.withEffect(DialogAnimation.SlideBottom)
				.withConfirmText(R.string.c_invitation_ui_22)
				.withCancelText(R.string.c_general_ui_2)
				.setCustomView(R.layout.custom_view, this)
				.setConfirmListener(new ValueDialogClickListener(this, parentId))
				.setCancelListener(new DialogDismissListener(this));
		if (!isFinishing()) {
			try {
				deleteDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Releases any pending relation task, then sends the id as pid, with the result going to
	 * relationCallback.
	 */
	final void loadRelationOptions(String parentId) {
		cancelRelationTask();
		relationTask = new CallbackTask<Void, Void, String[]>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pid", parentId);
		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(paramsMap);
		relationTask.setRequestType(requestType);
		relationTask.setCallback(relationCallback);
		relationTask.start2(new Void[0]);
	}
	
	/**
	 * Each cancel method releases its task and clears the field, and does nothing when no task is
	 * pending. It can therefore run before every new request and again in onDestroy.
	 */
	final void cancelRelationTask() {
		if (relationTask != null) {
			relationTask.release();
			relationTask = null;
		}
	}
	
	final void cancelUpdateTask() {
		if (updateTask != null) {
			updateTask.release();
			updateTask = null;
		}
	}
	
	final void cancelAvatarTask() {
		if (avatarTask != null) {
			avatarTask.release();
			avatarTask = null;
		}
	}
	
	final void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.release();
			loadTask = null;
		}
	}
	
	@Override
	public void finish() {
		if (hasResult) {
			this.setResult(RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Each pending task is released before its callback field is cleared, so the activity
		// stops holding the callbacks created from it.
		cancelUpdateTask();
		updateCallback = null;
		cancelAvatarTask();
		avatarCallback = null;
		cancelLoadTask();
		loadCallback = null;
		cancelRelationTask();
		relationCallback = null;
		super.onDestroy();
	}

	/**
	 * These are field initializers, each given this activity. They run at construction, after the
	 * fields above, and onDestroy clears them.
	 */
	private AsyncTaskCallback<Void, Void, String> avatarCallback = new ParentAvatarUploader(this);
	private AsyncTaskCallback<Void, Void, String> updateCallback = new ParentInfoSaveTask(this);
	private AsyncTaskCallback<Void, Void, ParentBean> loadCallback = new ParentInfoLoadTask(this);
	private AsyncTaskCallback<Void, Void, String[]> relationCallback = new ParentUnbindTask(this);
}
