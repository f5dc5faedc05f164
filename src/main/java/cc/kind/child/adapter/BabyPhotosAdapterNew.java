/*
 * Shows a photo album as a sticky-header grid of thumbnails. Each cell's height is fixed to the
 * width passed in, and cells are grouped under headers keyed by each photo's time string. getView
 * binds a thumbnail through the shared ImageLoader and tags the cell with its position. One shared
 * click listener reads that tag and opens BabyPicturesActivity with every photo URL and the
 * clicked index. getHeaderId and getHeaderView both read the same time string, so photos whose
 * time strings parse to the same number share a header.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Photo;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.stickygridheaders.StickyHeaderAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 相册item列表适配器
 */
public class BabyPhotosAdapterNew extends BaseAdapter implements StickyHeaderAdapter {

    private DisplayImageOptions options_thumbnails;
    private int width;
    private String date;
    /**
     * Holds the holder of the most recent getView call only; it is reassigned on every bind, so it
     * is never a per-cell store.
     */
    private ViewHolder holder;
    private ViewHolder holderHeader;
    ArrayList<Photo> list;
    Activity activity;

    /**
     * The width argument becomes the pixel height of every grid cell, while the cell itself spans
     * its column.
     */
    public BabyPhotosAdapterNew(Activity activity, ArrayList<Photo> list, int width) {
        this.list = list;
        this.width = width;
        this.activity = activity;
        // RGB_565 and in-sample scaling keep decoded thumbnails small, and caching is on for both
        // memory and disk. The same bordered drawable appears while loading, on failure and for an
        // empty URI. resetViewBeforeLoading clears the previous image from a recycled cell.
        options_thumbnails = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.shape_border_blue)
                .showImageOnLoading(R.drawable.shape_border_blue)
                .showImageOnFail(R.drawable.shape_border_blue)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of a crash in the count.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.activity_baby_photos_item_new, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.baby_photos_item_iv_img);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, 0);
            // -1 is MATCH_PARENT, so the cell fills its column; the height is fixed, e.g. width
            // 240 gives cells 240 px tall.
            layoutParams.width = -1;
            layoutParams.height = width;
            convertView.setLayoutParams(layoutParams);
            // Keyed tags let the holder (tag_first) and the position (tag_second) live on the same
            // view without overwriting each other.
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        // A recycled view moves to a new position, so the position tag is written on every bind
        // for the click listener to read.
        convertView.setTag(R.id.tag_second, position);
        convertView.setOnClickListener(listener);

        // The photo URL goes through makeToUpyunKey_thumb with the "!300" suffix before loading.
        ImageLoader.getInstance().displayImage(
                StringUtils.makeToUpyunKey_thumb(list.get(position).getUrl(), "!300"),
                holder.iv_img, options_thumbnails);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the time string parsed as a long, so a non-numeric time string throws
        // NumberFormatException here. Equal strings give equal ids and one shared header.
        return Long.parseLong(list.get(position).getTime());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holderHeader = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.activity_baby_photos_header, null);
            holderHeader.tv_header_date = (TextView) convertView.findViewById(R.id.baby_photos_header_tv_date);
            convertView.setTag(holderHeader);
        } else {
            holderHeader = (ViewHolder) convertView.getTag();
        }
        date = list.get(position).getTime();
        // The first four characters form the year and the rest form the month, e.g. "201503" shows
        // as "2015年03月". A string shorter than four characters throws from substring.
        holderHeader.tv_header_date.setText(date.substring(0, 4) + "年" + date.substring(4, date.length()) + "月");
        return convertView;
    }

    /**
     * One holder class serves both cells and headers; cells use only iv_img and headers only
     * tv_header_date.
     */
    class ViewHolder {

        ImageView iv_img;// 照片
        TextView tv_header_date;

    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (list == null) {
                return;
            }
            Object obj = v.getTag(R.id.tag_second);
            // Views that were never bound by getView carry no Integer position and are ignored.
            if (obj == null || !(obj instanceof Integer)) {
                return;
            }
            int position = (Integer) obj;
            // Rejects a stale position that no longer fits a list which shrank after binding.
            if (position < 0 || position > list.size() - 1) {
                return;
            }
            // All URLs are collected so the viewer can page through the whole album, starting at
            // the tapped photo.
            ArrayList<String> urls = new ArrayList<String>();
            for (Photo photo : list) {
                urls.add(photo.getUrl());
            }
            if (position > urls.size() - 1) {
                position = 0;
            }
            Intent intent = new Intent(activity, BabyPicturesActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("urls", urls);
            IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
        }
    };

}
