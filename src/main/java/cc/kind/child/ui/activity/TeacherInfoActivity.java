/*
 * Teacher profile screen: a list with a header image, avatar and name, filled from a TeacherInfo
 * fetched asynchronously by teacher id. fillData builds the adapter and starts a CallbackTask
 * whose result goes to TeacherInfoRequestCallback. bindTeacherInfo and loadHeaderAvatar fill the
 * header from a loaded TeacherInfo. Taps on the six photo cells open the adapter's image list in a
 * picture viewer at the tapped index. onDestroy releases the task, drops the listener and recycles
 * the adapter.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.TeacherInfoAdapter;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.TeacherInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.HeaderListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

public class TeacherInfoActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    private HeaderListView listView;
    TeacherInfoAdapter adapter;
    private CallbackTask<Void, Void, TeacherInfo> loadTask;
    private TextView nameText;
    String teacherId;
    TextView promptText;
    private ImageView headerBackground;
    private ImageView headerAvatar;
    private DisplayImageOptions memoryCacheOptions;
    private DisplayImageOptions diskCacheOptions;
    /**
     * Created with the field, so it exists before fillData hands it to the task; onDestroy nulls
     * it.
     */
    private AsyncTaskCallback<Void, Void, TeacherInfo> loadListener = new TeacherInfoRequestCallback(this);

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_teacher_info);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_general_ui_108);
        initTopLeftView(TeacherInfoActivity.this);
        listView = (HeaderListView) findViewById(R.id.teacher_info_lv);
        View headView = View.inflate(TeacherInfoActivity.this, R.layout.activity_teacher_info_header, null);
        headerBackground = (ImageView) headView.findViewById(R.id.item);

        ViewGroup.LayoutParams layoutParams = headerBackground.getLayoutParams();
        // The header background height is set to 0.618 of the screen width, e.g. 1080 px wide
        // gives (int) 667.4 = 667 px; if the image has no layout params yet, the height is left as
        // inflated.
        if (layoutParams != null) {
            layoutParams.height = (int) (DisplayUtils.getDisplayMetrics(TeacherInfoActivity.this).widthPixels
                    * 0.618f);
        }
        headerAvatar = (ImageView) headView.findViewById(R.id.list_header_iv_header);
        nameText = (TextView) headView.findViewById(R.id.list_header_tv_name);
        listView.addHeaderView(headView);
        promptText = (TextView) findViewById(R.id.common_view_tv_prompt);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_view_top_tv_left:
            TeacherInfoActivity.this.finish();
            break;
        case R.id.teacher_home_item_fl_img1:
        case R.id.teacher_home_item_fl_img2:
        case R.id.teacher_home_item_fl_img3:
        case R.id.teacher_home_item_fl_img4:
        case R.id.teacher_home_item_fl_img5:
        case R.id.teacher_home_item_fl_img6:
            Object object = v.getTag();
            // The cell tag carries the image index as an Integer; a missing or non-Integer tag
            // does nothing.
            if (object != null && object instanceof Integer) {
                if (adapter != null) {
                    // No viewer is opened until the adapter holds a non-empty image list.
                    if (adapter.getData() != null && adapter.getData().getImages() != null
                            && adapter.getData().getImages().size() > 0) {
                        int index = (Integer) object;

                        Intent i = new Intent(TeacherInfoActivity.this,
                                BabyPicturesActivity.class);
                        i.putExtra("urls", adapter.getData().getImages());
                        // An out-of-range index is not passed, so the viewer falls back to its own
                        // default position while still receiving the full list.
                        if (index >= 0 && index < adapter.getData().getImages().size()) {
                            i.putExtra("index", index);
                        }
                        IntentUtils.startActivity(TeacherInfoActivity.this, i,
                                TransitionType.TYPE_LEFT_IN);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Each cell is one third of the screen width minus 50 dp of padding, e.g. 1080 px at
        // density 3 gives (1080 - 150) / 3 = 310 px; the last argument is 10 dp. The adapter
        // starts with null data.
        adapter = new TeacherInfoAdapter(null, TeacherInfoActivity.this,
                (DisplayUtils.getDisplayMetrics(TeacherInfoActivity.this).widthPixels - DisplayUtils.dip2px(
                        getApplicationContext(), 50.0f)) / 3,
                DisplayUtils.dip2px(getApplicationContext(), 10.0f));
        listView.setAdapter(adapter);

        // The teacher id from the intent is sent as the "uid" request parameter; no check is made
        // for a missing extra.
        teacherId = getIntent().getStringExtra("INTENT_EXTRA_KEY_TEACHER_ID");
        loadTask = new CallbackTask<Void, Void, TeacherInfo>();

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("uid", teacherId);
        RequestType requestType = new RequestType();
        requestType.setNetParamsMap(requestParams);
        loadTask.setRequestType(requestType);
        loadTask.setCallback(loadListener);
        loadTask.start2(new Void[0]);
    }

    /**
     * Built lazily once and reused for bundled asset backgrounds: memory cache only, with
     * subsampled decoding.
     */
    private DisplayImageOptions buildMemoryCacheOptions() {
        if (memoryCacheOptions == null) {
            memoryCacheOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.image_fail)
                    .showImageOnFail(R.drawable.image_fail)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        }
        return memoryCacheOptions;
    }

    /**
     * Built lazily once for remote backgrounds: cached in memory and on disk, scaled exactly to
     * the view, with the failure image on empty or failed loads.
     */
    private DisplayImageOptions buildDiskCacheOptions() {
        if (diskCacheOptions == null) {
            diskCacheOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.image_fail)
                    .showImageOnFail(R.drawable.image_fail)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }
        return diskCacheOptions;
    }

    void bindTeacherInfo(TeacherInfo teacherInfo) {
        // Index 0 is used both for an empty bgurl and for "1".
        String[] bgImagPaths = new String[] { "bkg_top1.jpg", "bkg_top2.jpg", "bkg_top3.jpg",
                "bkg_top4.jpg", "bkg_top5.jpg", "bkg_top6.jpg" };
        // An empty bgurl or a code from "1" to "6" selects a bundled asset. Codes 1 to 4 use gray
        // text with a white shadow, while 5 and 6 use white text with a black shadow. Any other
        // value is treated as a remote image URL with white text.
        if (StringUtils.isEmpty(teacherInfo.getBgurl())) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[0], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.chart_gray));
            nameText.setTextAppearance(this, R.style.text_white_shadow);
        } else if (teacherInfo.getBgurl().equals("1")) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[0], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.chart_gray));
            nameText.setTextAppearance(this, R.style.text_white_shadow);
        } else if (teacherInfo.getBgurl().equals("2")) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[1], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.chart_gray));
            nameText.setTextAppearance(this, R.style.text_white_shadow);
        } else if (teacherInfo.getBgurl().equals("3")) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[2], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.chart_gray));
            nameText.setTextAppearance(this, R.style.text_white_shadow);
        } else if (teacherInfo.getBgurl().equals("4")) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[3], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.chart_gray));
            nameText.setTextAppearance(this, R.style.text_white_shadow);
        } else if (teacherInfo.getBgurl().equals("5")) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[4], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.white2));
            nameText.setTextAppearance(this, R.style.text_black_shadow2);
        } else if (teacherInfo.getBgurl().equals("6")) {
            ImageLoader.getInstance().displayImage("assets://" + bgImagPaths[5], headerBackground,
                    buildMemoryCacheOptions());
            nameText.setTextColor(getResources().getColor(R.color.white2));
            nameText.setTextAppearance(this, R.style.text_black_shadow2);
        } else {
            nameText.setTextColor(getResources().getColor(R.color.white2));
            nameText.setTextAppearance(this, R.style.text_black_shadow2);
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey(teacherInfo.getBgurl()), headerBackground,
                    buildDiskCacheOptions());
        }
        nameText.setText(teacherInfo.getTitle());
    }

    void loadHeaderAvatar(String avatarUrl) {
        if (!StringUtils.isEmpty(avatarUrl)) {
            // A non-empty URL loads its "!t150" thumbnail variant; otherwise the bundled default
            // female avatar is shown with the same avatar options.
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey_thumb(avatarUrl, "!t150"), headerAvatar,
                    ComponentHolder.getComponent().getImageOptions().getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(
                    "drawable://" + R.drawable.avatar_default_female, headerAvatar,
                    ComponentHolder.getComponent().getImageOptions().getAvatarOptions());
        }
    }

    final void cancelLoadTask() {
        if (loadTask != null) {
            // Releasing and nulling makes repeated calls harmless; onDestroy relies on this.
            loadTask.release();
            loadTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelLoadTask();
        loadListener = null;
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
        super.onDestroy();
    }
}
