/*
 * Adapter that feeds a ListView with home-assignment comments. The caller passes a list of
 * HomeworkComment items and a View that supplies the Context. The constructor fetches the current
 * baby's info and the avatar image options once. Each getView call reuses or inflates a row and
 * fills it from the comment at that position: avatar, relation label, text and relative time.
 */
package cc.kind.child.business.homework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.ui.emoji.EmojiTextView;

import java.util.Date;
import java.util.List;

public class HomeworkCommentAdapter extends BaseAdapter {

    /**
     * Raw list: getView casts each element to HomeworkComment, so any other element type throws
     * ClassCastException when its row is drawn.
     */
    private List list;
    private BabyInfo babyInfo;
    private View activity;

    public HomeworkCommentAdapter(List list, View activity) {
        this.list = list;
        this.activity = activity;
        // Read once here, so the baby's name in every row label is the one current when the
        // adapter was built.
        babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        mAvatarOptionsForParent = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Shared field, overwritten on every getView call. Each row keeps its own holder through
     * setTag, so the field only points at the row being bound.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row. The layout is inflated and its child
        // views are cached in a tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity.getContext(),
                    R.layout.fragment_homework_comment_item, null);
            holder.homework_comment_item_head = (ImageView) convertView
                    .findViewById(R.id.homework_comment_item_head);
            holder.homework_comment_item_from = (TextView) convertView
                    .findViewById(R.id.homework_comment_item_from);
            holder.homework_comment_item_comment = (EmojiTextView) convertView
                    .findViewById(R.id.homework_comment_item_comment);
            holder.homework_comment_item_date = (TextView) convertView
                    .findViewById(R.id.homework_comment_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeworkComment comment = (HomeworkComment) list.get(position);
        // A non-empty thumb path is turned into a 150-size thumbnail URL. Otherwise a bundled
        // drawable is chosen by relation code.
        if (!StringUtils.isEmpty(comment.thumb)) {
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey_thumb(comment.thumb, "!t150"),
                    holder.homework_comment_item_head, mAvatarOptionsForParent);
        } else {
            // 没有头像时按关系显示默认头像
            switch (comment.impact) {
                case 1:
                case 3:
                case 6:
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.avatar_default_baby,
                            holder.homework_comment_item_head, mAvatarOptionsForParent);
                    break;
                case 2:
                case 4:
                case 5:
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.avatar_default_female,
                            holder.homework_comment_item_head, mAvatarOptionsForParent);
                    break;
                default:
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.avatar_default_baby,
                            holder.homework_comment_item_head, mAvatarOptionsForParent);
                    break;
            }
        }
        holder.homework_comment_item_from.setText(StringUtils.getImpact(activity.getContext(),
                babyInfo.getBaby_name(), comment.impact));
        holder.homework_comment_item_comment.setText(comment.info);
        // addtime is in seconds. For example, 1,500,000,000 × 1000 gives 1,500,000,000,000 ms. The
        // product is computed in long, so it does not overflow.
        holder.homework_comment_item_date.setText(DateTimeUtil
                .friendly_time(new Date(comment.addtime * 1000)));

        return convertView;
    }

    static class ViewHolder {
        public ImageView homework_comment_item_head;
        public TextView homework_comment_item_from;
        public TextView homework_comment_item_date;
        public EmojiTextView homework_comment_item_comment;
    }

    private DisplayImageOptions mAvatarOptionsForParent;

}
