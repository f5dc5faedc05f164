/*
 * Turns a list of VideoInfo items into grid cells of height itemHeight, each with a square
 * thumbnail sized to match. The caller's two lists are kept by reference, so later changes to them
 * show up the next time cells are bound. A first item whose path equals a localized label is drawn
 * as a special tile. Every other item loads its thumbnail from its local file path through the
 * shared ImageLoader, and is marked and dimmed when it is in selectedVideos.
 */
package cc.kind.child;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.kind.child.bean.VideoInfo;
import cc.kind.child.manager.ComponentHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoSelectAdapter extends BaseAdapter {
    private List<VideoInfo> videos;
    private List<VideoInfo> selectedVideos;
    private VideoInfo currentItem;
    /**
     * Read once while the adapter is built, so ComponentHolder must already hold a component with
     * a context; this adapter only compares it with item paths and never displays it.
     */
    private final String cameraLabel = ComponentHolder.getComponent().getContext().getString(R.string.c_general_ui_60);
    private int itemHeight;

    public VideoSelectAdapter(List<VideoInfo> videos, List<VideoInfo> selectedVideos, int itemHeight) {
        this.videos = videos;
        this.selectedVideos = selectedVideos;
        this.itemHeight = itemHeight;
    }

    /**
     * Loading, failure and an empty URI all show the same bordered placeholder; RGB_565 uses half
     * the bitmap memory of ARGB_8888 and has no transparency, and resetViewBeforeLoading clears a
     * recycled cell's old image first.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .considerExifParams(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.shape_border_blue)
            .showImageOnLoading(R.drawable.shape_border_blue)
            .showImageOnFail(R.drawable.shape_border_blue)
            .build();

    @Override
    public int getCount() {
        // An unset list reports zero rows instead of throwing.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled cells carry their ViewHolder as a tag, so inflating and findViewById run once per
     * cell, and each later bind must reset every visibility it relies on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.activity_select_local_video_item, parent, false);
            // Layout params exist here because inflate got the parent with attachToRoot false; the
            // row spans the width and takes itemHeight as its height.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
                layoutParams.height = itemHeight;
                convertView.setLayoutParams(layoutParams);
            }


            viewHolder = new ViewHolder();
            viewHolder.picture = (ImageView) convertView
                    .findViewById(R.id.select_local_picture_item_iv_img);
            // Giving the image itemHeight in both directions makes it a square that fills the
            // row's height.
            ViewGroup.LayoutParams layoutParams2 = viewHolder.picture
                    .getLayoutParams();
            if (layoutParams2 != null) {
                layoutParams2.width = itemHeight;
                layoutParams2.height = itemHeight;
            }
            viewHolder.flag = (ImageView) convertView
                    .findViewById(R.id.select_local_picture_item_iv_flag);
            viewHolder.fist = (ImageView) convertView
                    .findViewById(R.id.select_local_picture_item_iv_fist);
            viewHolder.videoTag = (ImageView) convertView
                    .findViewById(R.id.select_local_picture_item_iv_videoTag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // currentItem is a shared field overwritten on every call, so it only ever refers to the
        // cell being bound now.
        currentItem = videos.get(position);
        // The special tile needs both position 0 and a path equal to the label; a matching path at
        // any other position is drawn as a normal video.
        if (position == 0 && cameraLabel.equals(currentItem.path)) {
            viewHolder.flag.setVisibility(View.GONE);
            viewHolder.videoTag.setVisibility(View.GONE);
            viewHolder.fist.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoTag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + currentItem.path,
                    viewHolder.picture, displayOptions);
            // Membership relies on VideoInfo equality; alpha 150 of 255 leaves a chosen thumbnail
            // about 59% opaque beneath the visible flag.
            if (selectedVideos.contains(currentItem)) {
                viewHolder.flag.setVisibility(View.VISIBLE);
                viewHolder.picture.setAlpha(150);
            } else {
                viewHolder.flag.setVisibility(View.GONE);
                viewHolder.picture.setAlpha(255);
            }
            viewHolder.fist.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one cell's four child views so that binding skips the lookups.
     */
    public static class ViewHolder {
        public ImageView picture;
        public ImageView flag;
        public ImageView fist;
        public ImageView videoTag;
    }
}
