/*
 * Lists user entries for picking a baby, each with an avatar, a name and a status label. The
 * status label shows only on the entry whose id equals the logged-in baby's id. That id is read
 * once, in the constructor, so a later account change reaches the list only when a new adapter is
 * built.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.UserInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 宝宝选择列表适配器
 */
public class BabySelectAdapter extends CYBaseAdapter<UserInfo> {

    private DisplayImageOptions mAvatarOptionsForBaby;
    private ViewHolder holder;
    /**
     * Stays null when the account service has no baby info, and then no row shows the status
     * label.
     */
    private String loginBabyId;

    public BabySelectAdapter(List<UserInfo> list) {
        this.list = list;
        // Avatar options come from the shared component so every row loads through the same
        // settings.
        mAvatarOptionsForBaby = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
        // 获取当前登录的宝宝
        BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (info != null) {
            loginBabyId = info.getBaby_id();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the last bound holder and the options so they are not kept after the screen is
        // gone.
        holder = null;
        mAvatarOptionsForBaby = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.activity_baby_select_item, null);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.baby_select_item_iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.baby_select_item_tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.baby_select_item_tv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entries with a thumbnail load it through makeToUpyunKey_thumb with the "!t150" suffix.
        if (!StringUtils.isEmpty(list.get(position).getThumbnail())) {
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey_thumb(list.get(position).getThumbnail(), "!t150"),
                    holder.iv_avatar, mAvatarOptionsForBaby);
        } else {

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_baby, holder.iv_avatar,
                    mAvatarOptionsForBaby);
        }

        holder.tv_name.setText(list.get(position).getName());
        // The id check sits on the saved id first, so a null loginBabyId simply hides the label on
        // every row.
        if (loginBabyId != null && loginBabyId.equals(list.get(position).getId())) {
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView iv_avatar;// 头像
        TextView tv_name;// 姓名
        TextView tv_status;

    }

}
