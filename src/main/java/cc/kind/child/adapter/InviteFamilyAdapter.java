/*
 * Lists family members as rows with an avatar, a label and a selection toggle. A member whose id
 * is "-1" gets a fixed-image row with no toggle and null tags. Every other row marks its toggle
 * selected when the member's tel is in selectedParentsTelsNewList. It also tags the avatar
 * container with the member and the toggle with the tel, and gives the avatar a thicker border
 * when the tel matches the logged-in account. One click listener serves all toggles and avatar
 * containers.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.view.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InviteFamilyAdapter extends CYBaseAdapter<ParentBean> {

	private ViewHolder holder;
	private OnClickListener clickListener;
	private List<String> selectedParentsTelsNewList;
	private ParentBean parentBean;
	private String tel;
	private DisplayImageOptions mAvatarOptionsForParent = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
	private Context context = ComponentHolder.getComponent().getContext();
	/**
	 * Label colors: color1 for the "-1" row, color2 for member rows.
	 */
	private final int color1 = context.getResources().getColor(
			R.color.s1_bkg_color_common_view_top);
	private final int color2 = context.getResources().getColor(
			R.color.color_invite_family_item);
	private final float DP_1 = DisplayUtils.dip2px(context, 1f);
	private final float DP_2 = DisplayUtils.dip2px(context, 2f);
	public InviteFamilyAdapter(OnClickListener clickListener, List<ParentBean> list,
			List<String> selectedParentsTelsNewList) {
		this.clickListener = clickListener;
		this.selectedParentsTelsNewList = selectedParentsTelsNewList;
		this.list = list;
		// With no login info, tel stays null and no row gets the own-account border.
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if (loginInfo != null) {
			this.tel = loginInfo.getTel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.holder = null;
		this.mAvatarOptionsForParent = null;
		// After this, getView must not run, because non-self borders read their color through
		// context.
		this.context = null;
		this.clickListener = null;
		this.selectedParentsTelsNewList = null;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.activity_invite_family_item, null);
			holder = new ViewHolder();
			holder.iv = (RoundedImageView) view
					.findViewById(R.id.invite_family_item_iv);
			holder.tv = (TextView) view.findViewById(R.id.invite_family_item_tv);
			holder.cb = (ImageView) view
					.findViewById(R.id.invite_family_item_cb);
			holder.cb.setOnClickListener(clickListener);
			((ViewGroup) holder.iv.getParent()).setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		parentBean = list.get(pos);
		// For member rows, setRelation overwrites this text, so only the "-1" row shows its name.
		holder.tv.setText(parentBean.getName());
		if ("-1".equals(parentBean.getId())) {
			holder.cb.setTag(null);
			holder.cb.setVisibility(View.GONE);
			holder.tv.setTextColor(color1);
			((ViewGroup) holder.iv.getParent()).setTag(null);
			setParentAvatarRes(holder.iv, false);
			holder.iv
					.setImageResource(R.drawable.s1_selector_btn_discovery);
		} else {
			// Toggle state is recomputed from the shared tel list on every bind; this method only
			// reads the list.
			if (selectedParentsTelsNewList.contains(parentBean
					.getTel())) {
				holder.cb.setSelected(true);
			} else {
				holder.cb.setSelected(false);
			}
			((ViewGroup) holder.iv.getParent()).setTag(parentBean);
			holder.cb.setTag(parentBean.getTel());
			holder.cb.setVisibility(View.VISIBLE);
			holder.tv.setTextColor(color2);
			setRelation(parentBean.getImpact(), holder.tv);
			// A null member tel counts as not self, instead of calling equals on null.
			setParentAvatarRes(
					holder.iv,
					parentBean.getTel() != null ? parentBean.getTel().equals(
							tel) : false);
			ImageLoader.getInstance()
					.displayImage(parentBean.getThumb(), holder.iv,
							mAvatarOptionsForParent);
			holder.iv.setOnTouchListener(null);
		}
		return view;
	}

	/**
	 * Own account: a DP_2 border in #ffff00. Anyone else: a DP_1 white border.
	 */
	private void setParentAvatarRes(RoundedImageView imageView, boolean isSelf) {
		if (isSelf) {
			imageView.setBorderWidth(DP_2);
			imageView.setBorderColor(Color.parseColor("#ffff00"));
		} else {
			imageView.setBorderWidth(DP_1);
			imageView.setBorderColor(context.getResources().getColor(
					R.color.white));
		}
	}

	/**
	 * Maps impact codes 0 to 6 to string resources; unknown codes reuse the string for code 0.
	 */
	private void setRelation(int relationship, TextView tv_parent) {
		switch (relationship) {
		case 0:
			tv_parent.setText(R.string.c_general_ui_46);
			break;
		case 1:
			tv_parent.setText(R.string.c_general_ui_47);
			break;
		case 2:
			tv_parent.setText(R.string.c_general_ui_48);
			break;
		case 3:
			tv_parent.setText(R.string.c_general_ui_49);
			break;
		case 4:
			tv_parent.setText(R.string.c_general_ui_50);
			break;
		case 5:
			tv_parent.setText(R.string.c_general_ui_72);
			break;
		case 6:
			tv_parent.setText(R.string.c_general_ui_73);
			break;
		default:
			tv_parent.setText(R.string.c_general_ui_46);
			break;
		}
	}

	class ViewHolder {
		RoundedImageView iv;
		TextView tv;
		ImageView cb;
	}

}
