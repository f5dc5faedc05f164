/*
 * Shows a baby's profile and family members, and lets the user pick up to four family phone
 * numbers as selected and open edit or invite screens. initView binds six fixed avatar slots and
 * reads the baby, the login and the stored selection from the account service. refreshParents then
 * fills those slots. Parents past the sixth go into a grid adapter that shares the extraParents
 * list and selectedTels with this activity. onClick toggles selection or starts child screens with
 * request codes 217, 218, 220 and 226, and onActivityResult updates the data and redraws. finish
 * compares the selection with the original, writes any change back and reports RESULT_OK.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.InviteFamilyAdapter;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 邀请家人界面
 */
public class InviteFamilyActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
	private static final String TAG = "<InviteFamilyActivity>";
	private TextView emptyNoteView;
	private TextView babyName;
	private TextView babyAge;
	private ImageView babyAvatar;
	private ImageView genderView;
	private BabyInfo baby;
	private String myTel;

	/**
	 * parentAvatars, parentNames and parentCheckboxes are parallel arrays, so slot i in each of
	 * them shows parent i of the baby's list.
	 */
	private RoundedImageView[] parentAvatars;
	private TextView[] parentNames;
	private ImageView[] parentCheckboxes;
	private ParentBean clickedParent;// 当前点击的家长头像所对应的家长

	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced. It holds at most four real parents plus an optional "+" placeholder.
	 */
	private List<ParentBean> extraParents;// 超出九宫格部分的家长
	private InviteFamilyAdapter adapter;

	/**
	 * maxSelectedTels caps toggleSelection, and maxParents caps additions made by an invite result
	 * (request 220).
	 */
	private final int maxSelectedTels = 4;
	private final int maxParents = 10;

	/** 原先被选中的家长手机号列表 */
	private List<String> originalSelectedTels;
	/** 最新的选中的家长手机号列表 */
	private List<String> selectedTels;
	private DisplayImageOptions girlAvatarOptions;
	private DisplayImageOptions boyAvatarOptions;
	private DisplayImageOptions addAvatarOptions;

	/**
	 * Set when request 217, 218 or 226 returns OK, so finish reports RESULT_OK even if the
	 * selection itself is unchanged.
	 */
	private boolean resultChanged;

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_invite_family);

		((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_invitation_ui_1);
		initTopLeftView(this);

		emptyNoteView = (TextView) findViewById(R.id.invite_family_tv_note);

		babyName = (TextView) findViewById(R.id.invite_family_tv_name);
		babyAge = (TextView) findViewById(R.id.invite_family_tv_age);
		genderView = (ImageView) findViewById(R.id.invite_family_iv_gender);

		// selectedTels is a separate working copy, so finish can compare it against the stored
		// list. A null stored list leaves selectedTels empty.
		originalSelectedTels = ComponentHolder.getComponent().getAccountService().getSelectedParentTels(false);
		selectedTels = new ArrayList<String>();
		if (null != originalSelectedTels) {
			selectedTels.addAll(originalSelectedTels);
		}
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "selectedParentsTelsNewList=====>" + selectedTels.toString());
		}

		// The slot order is bottom2, bottom1, right, top2, left, top1, and the same order is used
		// for the names and the checkboxes.
		parentAvatars = new RoundedImageView[6];
		parentAvatars[0] = (RoundedImageView) findViewById(R.id.invite_family_iv_bottom2);
		parentAvatars[1] = (RoundedImageView) findViewById(R.id.invite_family_iv_bottom1);
		parentAvatars[2] = (RoundedImageView) findViewById(R.id.invite_family_iv_right);
		parentAvatars[3] = (RoundedImageView) findViewById(R.id.invite_family_iv_top2);
		parentAvatars[4] = (RoundedImageView) findViewById(R.id.invite_family_iv_left);
		parentAvatars[5] = (RoundedImageView) findViewById(R.id.invite_family_iv_top1);

		parentNames = new TextView[6];
		parentNames[0] = (TextView) findViewById(R.id.invite_family_tv_bottom2);
		parentNames[1] = (TextView) findViewById(R.id.invite_family_tv_bottom1);
		parentNames[2] = (TextView) findViewById(R.id.invite_family_tv_right);
		parentNames[3] = (TextView) findViewById(R.id.invite_family_tv_top2);
		parentNames[4] = (TextView) findViewById(R.id.invite_family_tv_left);
		parentNames[5] = (TextView) findViewById(R.id.invite_family_tv_top1);

		parentCheckboxes = new ImageView[6];
		parentCheckboxes[0] = (ImageView) findViewById(R.id.invite_family_cb_bottom2);
		parentCheckboxes[1] = (ImageView) findViewById(R.id.invite_family_cb_bottom1);
		parentCheckboxes[2] = (ImageView) findViewById(R.id.invite_family_cb_right);
		parentCheckboxes[3] = (ImageView) findViewById(R.id.invite_family_cb_top2);
		parentCheckboxes[4] = (ImageView) findViewById(R.id.invite_family_cb_left);
		parentCheckboxes[5] = (ImageView) findViewById(R.id.invite_family_cb_top1);

		// 宝宝头像
		babyAvatar = (ImageView) findViewById(R.id.invite_family_iv_center);
		babyAvatar.setOnClickListener(this);
		adjustHeaderHeight(babyAvatar, parentNames[0], parentNames[1]);

		baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if (null != loginInfo) {
			myTel = loginInfo.getTel();
		}

		// Without a baby, the parent slots are never filled and keep their layout defaults.
		if (baby != null) {
			// 设置baby信息
			refreshBaby();

			// 设置家长头像信息
			refreshParents();
		} else {
			babyName.setText(R.string.c_general_ui_70);
			babyAge.setText(null);
		}
		
		
		((ScrollView) findViewById(R.id.invite_family_sv)).smoothScrollTo(0, 0);

		return TransitionType.TYPE_TOP_OUT;
	}

	private void loadParentAvatar(ImageView avatarView, String avatarUrl, int relate) {
		int defaultIconId;
		DisplayImageOptions options;
		if (relate == 1 || relate == 3 || relate == 6) {// 男性家长
			defaultIconId = R.drawable.avatar_default_male;
			if (null == boyAvatarOptions) {
				boyAvatarOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.cacheInMemory(true).cacheOnDisk(false).resetViewBeforeLoading(true)
						.showImageForEmptyUri(defaultIconId).showImageOnLoading(defaultIconId)
						.showImageOnFail(defaultIconId).displayer(new FadeInBitmapDisplayer(600))
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			}
			options = boyAvatarOptions;

		} else {
			defaultIconId = R.drawable.avatar_default_female;
			if (null == girlAvatarOptions) {
				girlAvatarOptions = ComponentHolder.getComponent().getImageOptions().getBabyPhotoOptions();
			}
			options = girlAvatarOptions;
		}

		// 使用又拍云缩略图地址加载
		if (!StringUtils.isEmpty(avatarUrl)) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(avatarUrl, "!t150"), avatarView, options);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + defaultIconId, avatarView, options);
		}
	}

	/**
	 * The options are built on first use and reused afterwards, with the "+" icon shown for
	 * loading, empty and failed states.
	 */
	private void loadAddAvatar(ImageView avatarView) {
		if (null == addAvatarOptions) {
			addAvatarOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true).cacheOnDisk(false).resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.avatar_add).showImageOnLoading(R.drawable.avatar_add)
					.showImageOnFail(R.drawable.avatar_add).displayer(new FadeInBitmapDisplayer(600))
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_add, avatarView, addAvatarOptions);
	}

	private void refreshParents() {
		if (null == baby || null == baby.getParents() || baby.getParents().size() <= 0) {
			return;
		}

		// The list is cleared in place because the adapter holds it. Notifying right away keeps
		// the grid from showing stale rows while the slots are rebuilt.
		if (null != extraParents) {
			extraParents.clear();
		} else {
			extraParents = new ArrayList<ParentBean>();
		}
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}

		// With six or more parents, the first six fill the slots and at most four more go into
		// extraParents, while the rest are dropped. For example, with 12 parents the slots get
		// indexes 0 to 5, the grid gets indexes 6 to 9, and indexes 10 and 11 are not shown.
		if (baby.getParents().size() >= parentAvatars.length) {
			for (int i = 0; i < baby.getParents().size(); i++) {
				ParentBean parentBean = (ParentBean) baby.getParents().get(i);
				if (i < parentAvatars.length) {
					// The logged-in user's own entry is highlighted with a border, matched by
					// phone number.
					if (null != myTel && myTel.equals(parentBean.getTel())) {
						setBorder(parentAvatars[i]);
					}
					loadParentAvatar(parentAvatars[i], parentBean.getThumb(), parentBean.getImpact());
					setRelationText(parentBean.getImpact(), parentNames[i]);
					if (selectedTels.contains(parentBean.getTel())) {
						parentCheckboxes[i].setSelected(true);
					} else {
						parentCheckboxes[i].setSelected(false);
					}
					parentCheckboxes[i].setTag(parentBean.getTel());
					parentCheckboxes[i].setOnClickListener(this);
					parentCheckboxes[i].setVisibility(View.VISIBLE);
					((View) parentAvatars[i].getParent()).setTag(parentBean);
					((View) parentAvatars[i].getParent()).setOnClickListener(this);
				} else {
					// end caps the grid at four real parents, so the grid holds five items at most
					// once the "+" is added.
					int end = 4;
					if (extraParents.size() < end) {
						extraParents.add(parentBean);
					}
				}
			}
		} else {
			// With fewer than six parents, the remaining slots become invite slots. Their
			// container tag is null, so a click opens the invite screen, and their checkbox is
			// hidden with a null tag, so onClick ignores it.
			for (int i = 0; i < parentAvatars.length; i++) {
				if (i < baby.getParents().size()) {
					ParentBean parentBean = (ParentBean) baby.getParents().get(i);
					if (null != myTel && myTel.equals(parentBean.getTel())) {
						setBorder(parentAvatars[i]);
					}
					loadParentAvatar(parentAvatars[i], parentBean.getThumb(), parentBean.getImpact());
					setRelationText(parentBean.getImpact(), parentNames[i]);
					if (selectedTels.contains(parentBean.getTel())) {
						parentCheckboxes[i].setSelected(true);
					} else {
						parentCheckboxes[i].setSelected(false);
					}
					parentCheckboxes[i].setTag(parentBean.getTel());
					parentCheckboxes[i].setVisibility(View.VISIBLE);
					((View) parentAvatars[i].getParent()).setTag(parentBean);
				} else {
					loadAddAvatar(parentAvatars[i]);
					parentNames[i].setText(R.string.c_invitation_ui_1);
					((View) parentAvatars[i].getParent()).setTag(null);
					parentCheckboxes[i].setSelected(false);
					parentCheckboxes[i].setTag(null);
					parentCheckboxes[i].setVisibility(View.GONE);
				}
				parentCheckboxes[i].setOnClickListener(this);
				((View) parentAvatars[i].getParent()).setOnClickListener(this);
			}
		}

		// The empty note appears only when there are no extra parents and fewer than six parents
		// in total. With exactly six parents, extraParents is empty but the grid is still shown,
		// holding only the "+" item.
		if (extraParents.size() <= 0 && (null == baby.getParents() || baby.getParents().size() < 6)) {
			emptyNoteView.setVisibility(View.VISIBLE);
		} else {
			emptyNoteView.setVisibility(View.GONE);
			GridView parentsGridView = (GridView) findViewById(R.id.invite_family_gv);
			// The "+" placeholder is appended only while the baby has fewer than ten parents, and
			// it is marked with id "-1". For example, 8 parents give 2 extra parents plus the "+",
			// so 3 grid items.
			if (baby.getParents().size() < 10) {
				// 尾部添加一个"+"icon
				ParentBean parentBean = new ParentBean();
				parentBean.setId("-1");
				parentBean.setName(getString(R.string.c_invitation_ui_1));
				parentBean.setThumb("drawable://" + R.drawable.avatar_add);
				extraParents.add(parentBean);
			}
			if (null == adapter) {
				adapter = new InviteFamilyAdapter(this, extraParents, selectedTels);
				parentsGridView.setAdapter(adapter);
			} else {
				if (baby.getParents().size() >= 10 && extraParents.size() == 5) {
					extraParents.remove(extraParents.size() - 1);
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 设置指定View的边框。
	 */
	private void setBorder(RoundedImageView view) {
		view.setBorderWidth(getResources().getDimension(R.dimen.invite_family_border_width));
		view.setBorderColor(Color.parseColor("#ffff00"));
	}

	/**
	 * A phone number already in the list is removed and its checkbox cleared. A new number is
	 * added unless four are already selected, in which case a toast is shown and nothing changes.
	 * For example, with four selected, tapping a fifth leaves that checkbox unselected.
	 */
	private void toggleSelection(ImageView imageView, String tagTel) {
		if (selectedTels.contains(tagTel)) {
			selectedTels.remove(tagTel);
			imageView.setSelected(false);
		} else {
			if (selectedTels.size() >= maxSelectedTels) {
				ToastUtils.showShortToast(R.string.c_invitation_msg_7);
				return;
			}
			selectedTels.add(tagTel);
			imageView.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			this.finish();
			break;

		case R.id.invite_family_iv_center:// 编辑宝宝的信息
			IntentUtils.startActivityForResult(this, BabyInfoActivity.class, 217,
					TransitionType.TYPE_LEFT_IN);
			break;

		default: {
			// 跳转 已邀请家人信息详情页
			if (v instanceof ViewGroup) {
				Object object = v.getTag();
				if (null != object && object instanceof ParentBean) {
					ParentBean parent = (ParentBean) object;
					if (null != myTel && myTel.equals(parent.getTel())) {
						this.parentItemView = (ViewGroup) v;
						IntentUtils.startActivityForResult(this, ParentInfoActivity.class,
								218, TransitionType.TYPE_LEFT_IN);
					} else {
						this.clickedParent = parent;
						Intent intent = new Intent(this, ParentInfoActivity.class);
						intent.putExtra("INTENT_EXTRA_KEY_DATA", parent);
						IntentUtils.startActivityForResult(this, intent, 226,
								TransitionType.TYPE_LEFT_IN);
					}
				} else {
					// 邀请新爹妈
					IntentUtils.startActivityForResult(this, InviteFamilyInfoActivity.class,
							220, TransitionType.TYPE_LEFT_IN);
				}

			}
			break;
		}


		case R.id.invite_family_item_cb:// 被选择的家长头像checkbox
		case R.id.invite_family_cb_left:// 被选择的家长头像checkbox
		case R.id.invite_family_cb_right:// 被选择的家长头像checkbox
		case R.id.invite_family_cb_bottom1:// 被选择的家长头像checkbox
		case R.id.invite_family_cb_bottom2:// 被选择的家长头像checkbox
		case R.id.invite_family_cb_top1:// 被选择的家长头像checkbox
		case R.id.invite_family_cb_top2: {// 被选择的家长头像checkbox

			// The tag is the phone number set in refreshParents. Hidden placeholder checkboxes
			// carry null and are ignored.
			Object telObj = v.getTag();
			if (null == telObj || !(telObj instanceof String)) {
				return;
			}
			String tagTel = (String) telObj;
			ImageView imageView = (ImageView) v;
			toggleSelection(imageView, tagTel);

			break;
		}

		}
	}

	/**
	 * Gender code 1 shows the boy icon, and any other value shows the girl icon.
	 */
	private void setGenderIcon(short genderCode) {
		if (genderCode == 1) {
			genderView.setImageResource(R.drawable.btn_boy);
		} else {
			genderView.setImageResource(R.drawable.btn_girl);
		}

	}

	/**
	 * The user's own item container, remembered for request 218. Its child 0 is read as the avatar
	 * and child 1 as the name.
	 */
	private ViewGroup parentItemView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled, so a cancelled child screen leaves all state untouched.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// The baby is reloaded and only the header is redrawn; the parent slots are not
			// refreshed.
			case 217: { // 宝宝信息编辑
				this.resultChanged = true;
				baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				if (baby != null) {
					refreshBaby();
				}
				break;
			}

			// Only the remembered container is updated, using the name, avatar and relation from
			// the login info, rather than redrawing every parent.
			case 218: {// "我的"信息编辑
				this.resultChanged = true;
				this.baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				LoginInfo login = ComponentHolder.getComponent().getAccountService().getLoginInfo();
				if (null != login && null != parentItemView) {
					ImageView avatarView = (ImageView) parentItemView.getChildAt(0);
					TextView nameView = (TextView) parentItemView.getChildAt(1);
					nameView.setText(login.getParent_name());
					loadParentAvatar(avatarView, login.getParent_avatar(), login.getImpact());
				}
				break;
			}

			// The returned parent is appended only while the baby has fewer than ten parents, and
			// refreshParents runs either way. resultChanged is not set for this request.
			case 220: { // 邀请家人
				if (null != data) {
					Object obj = data.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
					if (null != obj && obj instanceof ParentBean) {
						ParentBean newParentBean = (ParentBean) obj;
						if (null != baby && null != baby.getParents() && baby.getParents().size() < maxParents) {
							baby.getParents().add(newParentBean);
						}
						refreshParents();
					}
				}
				break;
			}

			// An OK result removes the clicked parent from the baby's list and from the selection,
			// then redraws the slots and the grid.
			case 226: {// 家长信息编辑
				this.resultChanged = true;
				if (null != baby && null != baby.getParents() && null != clickedParent) {
					baby.getParents().remove(clickedParent);
					selectedTels.remove(clickedParent.getTel());
					refreshParents();
				}
				break;
			}

			}

		}
	}

	@Override
	public void finish() {
		// The two lists are compared as sets: they are sorted and then compared element by
		// element, and different sizes count as modified right away. For example, an original of
		// [b, a] and a selection of [a, b] sort to the same order, so nothing is modified. A null
		// original never counts as modified.
		boolean modified = false;
		if (null != originalSelectedTels) {
			if (selectedTels.size() == originalSelectedTels.size()) {
				Collections.sort(selectedTels);// 排序
				Collections.sort(originalSelectedTels);// 排序
				for (int i = 0; i < selectedTels.size(); i++) {
					if (!selectedTels.get(i).equals(originalSelectedTels.get(i))) {
						modified = true;
						break;
					}
				}
			} else {
				modified = true;
			}
		}
		if (modified) {
			if(LogUtils.DEBUG){
				LogUtils.d(TAG, "parents selectedStatus Modified!");
			}
			// The new selection is copied into the original list before saveSelectedParentTels is
			// called.
			if (null != originalSelectedTels) {
				originalSelectedTels.clear();
				originalSelectedTels.addAll(selectedTels);
				ComponentHolder.getComponent().getAccountService().saveSelectedParentTels();
			}
		}

		// This must be set before super.finish so the caller receives the result.
		if (resultChanged || modified) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	/**
	 * 刷新宝宝信息
	 */
	private void refreshBaby() {
		// An empty name falls back to a default string, and the avatar uses the "!t150" thumbnail,
		// or the default baby drawable when no thumbnail is set.
		if (!StringUtils.isEmpty(baby.getBaby_name())) {
			babyName.setText(baby.getBaby_name());
		} else {
			babyName.setText(R.string.c_general_ui_70);
		}
		babyAge.setText(baby.getBaby_birth_desc());
		if (!StringUtils.isEmpty(baby.getBaby_thumb())) {
			//使用又拍云缩略图地址加载
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(baby.getBaby_thumb(), "!t150"), babyAvatar, ComponentHolder.getComponent().getImageOptions().getAvatarOptions());
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_baby, babyAvatar, ComponentHolder.getComponent().getImageOptions().getAvatarOptions());
		}
		setGenderIcon(baby.getBaby_gender());
	}

	/**
	 * 调整Header部分布局高度
	 */
	private void adjustHeaderHeight(ImageView centerView, TextView leftView, TextView rightView) {
		// The header height is set to the screen width, which makes the header square. The
		// follow-up layout step is posted to the header so it runs later on the UI thread, with
		// rightView passed before leftView.
		View parent = findViewById(R.id.invite_family_rl);
		LayoutParams layoutParams = parent.getLayoutParams();
		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
		layoutParams.height = dm.widthPixels;
		parent.post(new InviteFamilyLayoutRunnable(this, rightView, leftView));
	}

	/**
	 * 根据家长关系设置文本
	 */
	private void setRelationText(int relateEnum, TextView textView) {
		// Relation codes 1 to 6 each map to their own label, and any other code gets a default
		// label.
		switch (relateEnum) {
		case 1:
			textView.setText(R.string.c_general_ui_47);
			break;
		case 2:
			textView.setText(R.string.c_general_ui_48);
			break;
		case 3:
			textView.setText(R.string.c_general_ui_49);
			break;
		case 4:
			textView.setText(R.string.c_general_ui_50);
			break;
		case 5:
			textView.setText(R.string.c_general_ui_72);
			break;
		case 6:
			textView.setText(R.string.c_general_ui_73);
			break;

		default:
			textView.setText(R.string.c_general_ui_46);
			break;
		}
	}

}
