/*
 * Routes taps on baby-news list items. A single BabyNewsItemClickListener, attached through
 * bindClickListener or getClickListener, calls back into handleItemClick. That method reads the
 * BabyNewsBean from tag_first and the BabyNewsHolder from tag_second of the tapped view. An item
 * with a video URL goes to VideoPlayer.downloadOrPlay with the holder's progress bar and status
 * text; otherwise its images open BabyPicturesActivity. release drops the activity, player and
 * share-listener references.
 */
package cc.kind.child.babynews;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.holder.BabyNewsHolder;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

public class BabyNewsClickHelper {
    private static final String TAG = "<BabyNewsClickHelper>";
    /**
     * Built during field initialization with this; the listener reads activity, shareListener and
     * audioPlayer directly from this helper.
     */
    private View.OnClickListener clickListener = new BabyNewsItemClickListener(
            this);
    Activity activity;
    ProgressHelper shareListener;
    private VideoPlayer host;
    AudioPlayer audioPlayer;

    //构造方法。
    public BabyNewsClickHelper(Activity activity, ProgressHelper shareListener,
                               VideoPlayer host, AudioPlayer audioPlayer) {
        super();
        this.activity = activity;
        this.shareListener = shareListener;
        this.host = host;
        this.audioPlayer = audioPlayer;
    }

    public void release() {
        activity = null;
        host = null;
        audioPlayer = null;
        shareListener = null;
    }

    public void bindClickListener(View view) {
        view.setOnClickListener(clickListener);
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * index is the tapped image slot, 0 to 8, and is used only in the image branch. A non-empty
     * video URL takes precedence over images, and a view without tag_first does nothing.
     */
    final void handleItemClick(View view, int index) {
        Object object = view.getTag(R.id.tag_first);
        if (null != object) {
            BabyNewsBean info = (BabyNewsBean) object;
            if (!StringUtils.isEmpty(info.getMove())) {
                Object holderObject = view.getTag(R.id.tag_second);
                if (null != holderObject && holderObject instanceof BabyNewsHolder) {
                    BabyNewsHolder holder = (BabyNewsHolder) holderObject;
                    host.downloadOrPlay(info.getMove(),
                            holder.pb_downloadprogress,
                            holder.tv_downloadstatus);
                }
            } else if (null != info.getImg() && info.getImg().size() > 0) {
                if (LogUtils.DEBUG) {
                    LogUtils.d(TAG, "img=====>" + info.getImg());
                }
                Intent intent = new Intent(activity, BabyPicturesActivity.class);
                intent.putExtra("urls", info.getImg());
                // Audio extras are added only when the item has music, so the pictures screen gets
                // audioUrl and audioTime together or not at all.
                if (!StringUtils.isEmpty(info.getMusic())) {
                    intent.putExtra("audioUrl", info.getMusic());
                    intent.putExtra("audioTime", info.getTimecount());
                }
                intent.putExtra("index", index);
                IntentUtils.startActivity(this.activity, intent,
                        TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
            }
        }
    }
}
