package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.ModelBadgeManager;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.bean.SlidingMenuBean;
import cc.kind.child.view.BadgeView;

import java.util.List;

/**
 * Menu list adapter. It highlights the item whose title resource matches the selected one and
 * shows unread badges taken from a ModelBadge snapshot.
 */
public class SlidingMenuViewAdapter extends CYBaseAdapter<SlidingMenuBean> {
	private int itemSelectedBkgRes;
	private int leftSelectedBkgRes;
	private int selector_main_sliding_menu_item;
	private int selectedTitleRes;
	private ViewHolder viewHolder;
	private ModelBadge modelBadge;

	public SlidingMenuViewAdapter(int itemSelectedBkgRes, int leftSelectedBkgRes, int selector_main_sliding_menu_item, List<SlidingMenuBean> list,
			ModelBadgeManager modelBadgeManager) {
		super();
		this.itemSelectedBkgRes = itemSelectedBkgRes;
		this.leftSelectedBkgRes = leftSelectedBkgRes;
		this.selector_main_sliding_menu_item = selector_main_sliding_menu_item;
		this.list = list;
		this.modelBadgeManager = modelBadgeManager;
		// The badge is read once here. Later changes in the manager show only after
		// invalidateBadge. With a null manager every badge stays hidden.
		if (null != modelBadgeManager)
			modelBadge = modelBadgeManager.getBadge();
	}

	/**
	 * titleRes is a string resource id compared with each item's getTitle(). An id that no item
	 * has leaves nothing highlighted.
	 */
	public void setItemSelectedAt(int titleRes) {
		selectedTitleRes = titleRes;
		notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewHolder = null;
	}

	public class ViewHolder {
		View view_root, view_left;
		ImageView iv_avatar;
		TextView tv_title;
		BadgeView bv;

	}
	
	/**
	 * Re-reads the badge snapshot and redraws all rows.
	 */
	public void invalidateBadge(){
		if (null != modelBadgeManager)
			modelBadge = modelBadgeManager.getBadge();
		notifyDataSetChanged();
	}

	private ModelBadgeManager modelBadgeManager;

	/**
	 * Scratch value shared by getView and the set*Badge helpers. Each case must assign it before
	 * calling a helper.
	 */
	private int badgeValue;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.activity_main_sliding_menu_item, null);
			viewHolder.view_root = convertView.findViewById(R.id.main_sliding_menu_item_root);
			viewHolder.view_left = convertView.findViewById(R.id.main_sliding_menu_item_view_left);
			viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.main_sliding_menu_item_iv_avatar);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.main_sliding_menu_item_tv_title);
			viewHolder.bv = (BadgeView) convertView.findViewById(R.id.main_sliding_menu_item_bv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so both branches set both backgrounds to clear a highlight left from
		// a previous item.
		if (selectedTitleRes == list.get(position).getTitle()) {
			viewHolder.view_root.setBackgroundResource(itemSelectedBkgRes);
			viewHolder.view_left.setBackgroundResource(leftSelectedBkgRes);
		} else {
			viewHolder.view_root.setBackgroundResource(selector_main_sliding_menu_item);
			viewHolder.view_left.setBackgroundResource(R.color.transparent);
		}

		viewHolder.iv_avatar.setImageResource(list.get(position).getImageRes());
		viewHolder.tv_title.setText(list.get(position).getTitle());

		if (null != modelBadge) {
			switch (list.get(position).getTitle()) {
			case R.string.c_menu_ui_1:
				badgeValue = modelBadge.getUnreadDynamic();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_2a:
				badgeValue = modelBadge.getUnreadTimetable();
				setDoubleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_3a:
				// This entry counts recipe and daily unread items together.
				badgeValue = modelBadge.getUnreadRecipe() + modelBadge.getUnreadDaily();
				setDoubleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_4:
				badgeValue = modelBadge.getUnreadHomework();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_5:
			case R.string.c_menu_ui_9:
				badgeValue = modelBadge.getUnreadNews() + modelBadge.getUnreadNotice();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_6:
				badgeValue = modelBadge.getUnreadMessage();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_7:
				badgeValue =  modelBadge.getUnreadActivity();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_menu_ui_11:
				badgeValue = modelBadge.getUnreadReservation();
				setDoubleModeBadge(viewHolder.bv);
				break;
			case R.string.c_food_ui_1:
				badgeValue = modelBadge.getUnreadRecipe();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_signin_ui_1:
				badgeValue = modelBadge.getUnreadAttendence();
				setSingleModeBadge(viewHolder.bv);
				break;
			case R.string.c_dayRPT_ui_1:
				badgeValue = modelBadge.getUnreadDaily();
				setSingleModeBadge(viewHolder.bv);
				break;
			// Assigning 0 here hides a badge left on a recycled row.
			default:
				badgeValue = 0;
				setSingleModeBadge(viewHolder.bv);
				break;
			}
		} else {
			viewHolder.bv.setText(null);
			viewHolder.bv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Any positive count shows "NEW" rather than a number. Zero or negative hides the badge.
	 */
	private void setDoubleModeBadge(TextView bv) {
		if (badgeValue > 0) {
			bv.setText("NEW");
			bv.setVisibility(View.VISIBLE);
		} else {
			bv.setText(null);
			bv.setVisibility(View.GONE);
		}
	}

	/**
	 * 150 shows "99+" and 7 shows "7". Zero or negative hides the badge and clears its text.
	 */
	private void setSingleModeBadge(TextView bv) {
		if (badgeValue > 99) {
			bv.setText("99+");
			bv.setVisibility(View.VISIBLE);
		} else if (badgeValue > 0) {
			bv.setText(Integer.toString(badgeValue));
			bv.setVisibility(View.VISIBLE);
		} else {
			bv.setText(null);
			bv.setVisibility(View.GONE);

		}

	}

}
