/*
 * Field-only holder for the views of one baby-news row, on top of what AudioViewHolder provides;
 * it has no logic, and every field stays null until whoever creates it assigns it.
 */
package cc.kind.child.adapter.holder;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.view.timeview.TimeView;

public class BabyNewsHolder extends AudioViewHolder {
    public TextView tv_name, tv_from, tv_content, tv_date, tv_comment, tv_love, tv_share, tv_location;
    public TimeView tv_time;
    public ImageView iv_avatar, iv_video;
    public View[] view_imgs;
    public ImageView[] iv_imgs;
    public View view_comment, view_love, view_share;
    public GridLayout gl;
}
