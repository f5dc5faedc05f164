/*
 * Lists flower-giving records, each row showing the giver's thumbnail, or a default avatar when
 * the thumbnail is empty, plus a name line. The name line is the record's btitle followed by a
 * relation label chosen from the impact code. getMyView resets the shared nameBuilder, appends
 * btitle, lets getRelation append the label, and then sets the builder as the row text. The
 * relation labels are read from resources once, when the adapter is created. onDestroy drops the
 * builder, the holder and the options.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.Flower;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 送花记录列表适配器
 */
public class FlowerListAdapter extends AutoLoadingListAdapter<Flower> {

	private ViewHolder holder;
	private Flower data;
	// 用于从又拍拉取图片的配置项(对家长)
	private DisplayImageOptions mAvatarOptionsForParent = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();
	/**
	 * Must stay above the relation strings, because their initializers read resources through it
	 * in declaration order.
	 */
	private Context context = ComponentHolder.getComponent().getContext();

	private final String relationOther = context
			.getString(R.string.c_general_ui_74);
	private final String relationFather = context
			.getString(R.string.c_general_ui_75);
	private final String relationMother = context
			.getString(R.string.c_general_ui_76);
	private final String relationYeye = context
			.getString(R.string.c_general_ui_77);
	private final String relationNainai = context
			.getString(R.string.c_general_ui_78);
	private final String relationWaipo = context
			.getString(R.string.c_general_ui_79);
	private final String relationWaigong = context
			.getString(R.string.c_general_ui_80);

	/**
	 * One builder is reused for every row rather than allocating per row.
	 */
	private StringBuilder nameBuilder = new StringBuilder();

	public FlowerListAdapter(List<Flower> list) {
		this.list = list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		holder = null;
		mAvatarOptionsForParent = null;

		if (nameBuilder != null) {
			nameBuilder.setLength(0);
			nameBuilder = null;
		}

		data = null;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.fragment_flower_list_item, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.flower_list_item_iv_avatar);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.flower_list_item_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		if (!StringUtils.isEmpty(data.getThumb())) {
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!t150"),
					holder.iv_avatar, mAvatarOptionsForParent);
		} else {
			ImageLoader
					.getInstance()
					.displayImage(
							"drawable://"
									+ R.drawable.avatar_default_female,
							holder.iv_avatar, mAvatarOptionsForParent);
		}

		// Without this reset, each row's text would accumulate the text of the rows bound before
		// it.
		nameBuilder.setLength(0);
		nameBuilder.append(data.getBtitle());
		getRelation(data.getImpact());
		holder.tv_name.setText(nameBuilder);

		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
	}

	/**
	 * Appends the label for impact codes 1 to 6. Code 0 and any other value, such as 7 or -1, fall
	 * through to relationOther. For example, btitle "A" with impact 2 yields "A" followed by
	 * relationMother.
	 */
	private void getRelation(int impact) {
		switch (impact) {
		case 1:
			nameBuilder.append(relationFather);
			break;
		case 2:
			nameBuilder.append(relationMother);
			break;
		case 3:
			nameBuilder.append(relationYeye);
			break;
		case 4:
			nameBuilder.append(relationNainai);
			break;
		case 5:
			nameBuilder.append(relationWaipo);
			break;
		case 6:
			nameBuilder.append(relationWaigong);
			break;
		case 0:
		default:
			nameBuilder.append(relationOther);
			break;
		}
	}
}
