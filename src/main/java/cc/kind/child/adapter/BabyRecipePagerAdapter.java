/*
 * Pages through one meal's picture URLs, each page showing a thumbnail and an "n/total" counter.
 * instantiateItem recycles page views from a SparseArray keyed by (position + 1) % 4, so at most
 * four page views are ever inflated. destroyItem only detaches a view, leaving it available for
 * reuse. Tapping a page opens BabyPicturesActivity with all the URLs and the tapped position.
 * refreshUI swaps the URL array, and onDestroy drops every reference.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.Destroyable;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BabyRecipePagerAdapter extends PagerAdapter implements Destroyable {

    /**
     * One builder is reused for every page counter instead of building a new string per page.
     */
    private StringBuilder countsBuild;
    private ViewHolder holder;

    private int imageWidth;
    private int imageHeight;

    Activity activity;
    String[] list;

    private int convertViewIndex;
    /**
     * Maps a slot number from 0 to 3 to its inflated page; filled lazily in instantiateItem.
     */
    private SparseArray<ViewHolder> convertViewMap = new SparseArray<ViewHolder>();
    private DisplayImageOptions mTransparentOptions;

    public BabyRecipePagerAdapter(String[] list, Activity activity, int imageWidth, int imageHeight) {
        // Page images load with the component's banner display options.
        this.mTransparentOptions = ComponentHolder.getComponent().getImageOptions().getBannerOptions();
        this.list = list;
        this.activity = activity;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void onDestroy() {
        mTransparentOptions = null;
        holder = null;
        list = null;
        activity = null;
        if (convertViewMap != null) {
            convertViewMap.clear();
            convertViewMap = null;
        }
        if (countsBuild != null) {
            countsBuild.setLength(0);
            countsBuild = null;
        }
    }

    public void refreshUI(String[] list) {
        this.list = list;
        // Notifying makes the ViewPager read the new count from getCount.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity with the
        // view decides the match.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its holder stays in convertViewMap and is reused by a later
        // position with the same slot.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 最多复用4个页面
        convertViewIndex = (position + 1) % 4;
        holder = convertViewMap.get(convertViewIndex);
        if (holder == null) {
            holder = new ViewHolder();
            holder.itemView = View.inflate(container.getContext(), R.layout.common_view_imageview, null);
            holder.iv = (ImageView) holder.itemView.findViewById(R.id.common_view_iv);
            // The image is sized only when first inflated; the size is the same for every page.
            ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
            }
            holder.tv = (TextView) holder.itemView.findViewById(R.id.common_view_tv);
            convertViewMap.put(convertViewIndex, holder);
            // The listener is attached once per inflated view; the position tag set below tells it
            // which page was tapped.
            holder.itemView.setOnClickListener(clickListener);
        }
        if (countsBuild == null) {
            countsBuild = new StringBuilder();
        } else {
            countsBuild.setLength(0);
        }
        // e.g. the first page of three shows "1/3".
        countsBuild.append(position + 1).append("/").append(list.length);
        holder.tv.setText(countsBuild);
        ImageLoader
                .getInstance()
                .displayImage(
                        StringUtils.makeToUpyunKey_thumb(list[position], "!300"),
                        holder.iv, mTransparentOptions);
        container.addView(holder.itemView);
        // A reused view now stands for a new position, so its tag is rewritten on every
        // instantiate.
        holder.itemView.setTag(position);
        return holder.itemView;
    }

    class ViewHolder {
        View itemView;
        ImageView iv;
        TextView tv;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer) || list == null) {
                return;
            }
            Intent intent = new Intent(activity, BabyPicturesActivity.class);
            ArrayList<String> urls = new ArrayList<String>();
            // The array is copied into an ArrayList to travel as the "urls" extra.
            for (String url : list) {
                urls.add(url);
            }
            intent.putExtra("urls", urls);
            int index = (Integer) tag;
            // The index extra is added only when the tag still lies inside the current array;
            // otherwise it is left out.
            if (index >= 0 && index < list.length) {
                intent.putExtra("index", index);
            }
            IntentUtils.startActivity(activity, intent,
                    TransitionType.TYPE_LEFT_IN);
        }
    };

}
