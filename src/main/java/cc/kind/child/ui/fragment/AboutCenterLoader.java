/*
 * Loads the nursery "about us" data for NurseryAboutUsFragment as an AsyncTaskCallback and fills
 * in its logo, introduction, phone button, website button and picture list. In the background step
 * it first posts any cached JSON to the UI thread through CachedAboutUpdater. It then sends the
 * request and saves a reply that parses back to the cache under "about_nursery". The fresh result
 * reaches showAboutCenter in the post-execute step, which passes it to applyAboutCenter or shows
 * an error prompt. applyAboutCenter compares each field with fragment.aboutCenter so unchanged
 * values are not redrawn, and the phone and web listeners read the bean it finishes with.
 */
package cc.kind.child.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.AboutCenterBean;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

class AboutCenterLoader implements AsyncTaskCallback {
    AboutCenterLoader(NurseryAboutUsFragment fragment, BabyInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    /**
     * 异常提示文本
     */
    private String errorMessage;

    final NurseryAboutUsFragment fragment;
    /**
     * Its kindergarten edutype chooses the phone button label in applyAboutCenter.
     */
    private final BabyInfo info;

    @Override
    public void onPreExecute(RequestType type) {
        // The loading dialog is shown only when the fragment has a dialog manager; showAboutCenter
        // dismisses it the same way.
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public Object doInBackground(RequestType type, Object... params) {
        // The cast needs params to be a real String[] at runtime, with the user id at index 0.
        return loadAboutCenter(type, (String[]) params);
    }

    @Override
    public void onPostExecute(RequestType type, Object result) {
        showAboutCenter(type, (AboutCenterBean) result);
    }

    /**
     * Runs on the worker thread and returns the parsed bean on IM_000, an empty bean on IM_001,
     * and null on any other status or on a body that does not parse; in the error case the server
     * text is left in errorMessage.
     */
    public AboutCenterBean loadAboutCenter(RequestType type, String... params) {
        AboutCenterBean result = null;
        // 读取缓存
        String cached = ComponentHolder.getComponent().getDbManager()
                .getCurrentBabyJson("about_nursery");
        // A cached copy is shown at once through runOnUiThread while the request below is still
        // running; a cache entry that parses to null is ignored.
        if (!StringUtils.isEmpty(cached)) {
            AboutCenterBean aboutCenterBean = JsonUtil.parseDataObject(cached,
                    AboutCenterBean.class);
            if (aboutCenterBean != null) {
                fragment.activity.runOnUiThread(new CachedAboutUpdater(this,
                        aboutCenterBean));
            }
        }

        // 加载最新数据
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("userid", params[0]);
        // postRequest returns two strings: index 0 is the status code and index 1 is the JSON body
        // or, on failure, the message.
        String[] response = NetUtils.postRequest(
                fragment.activity.getApplicationContext(),
                R.string.url_getAboutUs, mapParams);
        if ("IM_000".equals(response[0])) {
            // 解析读取到的Json数据
            result = JsonUtil.parseDataObject(response[1], AboutCenterBean.class);
            // Only a reply that parses is cached, so a malformed body never replaces the last good
            // copy.
            if (result != null) {
                ComponentHolder.getComponent().getDbManager()
                        .saveCurrentBabyJson("about_nursery",
                                response[1]);
            }
        } else if ("IM_001".equals(response[0])) {
            // 暂无数据
            ComponentHolder.getComponent().getDbManager()
                    .deleteCurrentBabyJson("about_nursery");
            // IM_001 means no data, so the cache is cleared and an empty bean is returned; the
            // views then fall back to their defaults instead of showing an error.
            result = new AboutCenterBean();
        } else {
            errorMessage = response[1];
        }
        return result;
    }

    public void showAboutCenter(RequestType type, AboutCenterBean result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        if (result != null) {
            applyAboutCenter(false, result);
        } else {
            // The error prompt appears only when nothing has been applied from cache yet; if a
            // cached copy set fragment.aboutCenter, a failed refresh keeps that content and shows
            // nothing. Without a server message the generic c_msg_30 text is used.
            if (fragment.aboutCenter == null) {
                if (!StringUtils.isEmpty(errorMessage)) {
                    fragment.tv_prompt.setText(errorMessage);
                } else {
                    fragment.tv_prompt.setText(R.string.c_msg_30);
                }
                if (fragment.tv_prompt.getVisibility() == View.GONE) {
                    fragment.tv_prompt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A field is redrawn only when there is no previous bean, the previous value is null, or the
     * value differs. For example, a cached logo "a" followed by a fresh logo "a" skips the image
     * load and only logs in debug builds.
     */
    synchronized void applyAboutCenter(boolean fromCache,
            AboutCenterBean result) {
        // 更新图片、简介、联系人、官网及附图
        if (fragment.aboutCenter == null || fragment.aboutCenter.getLogo() == null
                || !fragment.aboutCenter.getLogo().equals(result.getLogo())) {
            // An empty logo key shows the bundled logo drawable. Otherwise the key goes through
            // StringUtils.makeToUpyunKey_thumb with "!300" and is loaded as RGB_565 with memory
            // and disk caching, using the same drawable for the empty and failure cases.
            if (!StringUtils.isEmpty(result.getLogo())) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.logo)
                        .showImageOnLoading(R.color.transparent)
                        .showImageOnFail(R.drawable.logo)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
                ImageLoader.getInstance().displayImage(
                        StringUtils.makeToUpyunKey_thumb(result.getLogo(),
                                "!300"), fragment.logoView,
                        options);
            } else {
                fragment.logoView.setImageResource(R.drawable.logo);
            }
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.d("<NurseryAboutUsFragment>", "logo图片重复不加载=====>");
            }
        }
        if (fragment.aboutCenter == null
                || fragment.aboutCenter.getIntroduce() == null
                || !fragment.aboutCenter.getIntroduce().equals(
                        result.getIntroduce())) {
            fragment.descriptionText.setText(result.getIntroduce());
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.d("<NurseryAboutUsFragment>", "简介重复不加载=====>");
            }
        }
        if (fragment.aboutCenter == null
                || fragment.aboutCenter.getLinktel() == null
                || !fragment.aboutCenter.getLinktel().equals(
                        result.getLinktel())) {
            // When a number is present, the button label depends on edutype: non-zero picks
            // c_school_ui_9 and zero picks c_school_ui_5. When it is missing, the c_config_1
            // string is written into the bean itself, so PhoneClickListener dials that fallback.
            if (!StringUtils.isEmpty(result.getLinktel())) {
                if (info.getKindergarten_edutype() != 0) {
                    fragment.phoneButton.setText(fragment.activity
                            .getString(R.string.c_school_ui_9));
                } else {
                    fragment.phoneButton.setText(fragment.activity
                            .getString(R.string.c_school_ui_5));
                }
            } else {
                result.setLinktel(fragment.getString(R.string.c_config_1));
                fragment.phoneButton.setText(R.string.c_school_ui_7);
            }
            // The listener holds this result, so the button acts on the bean from the latest
            // redraw.
            fragment.phoneButton.setOnClickListener(new PhoneClickListener(this,
                    result));
            fragment.phoneButton.setVisibility(View.VISIBLE);
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.d("<NurseryAboutUsFragment>", "联系人重复不加载=====>");
            }
        }
        if (fragment.aboutCenter == null
                || fragment.aboutCenter.getWeb_url() == null
                || !fragment.aboutCenter.getWeb_url().equals(result.getWeb_url())) {
            // An empty URL is replaced in the bean by the c_config_2 string, so the label and
            // WebClickListener both use that fallback.
            if (!StringUtils.isEmpty(result.getWeb_url())) {
                fragment.siteButton.setText(result.getWeb_url());
            } else {
                result.setWeb_url(fragment.getString(R.string.c_config_2));
                fragment.siteButton.setText(R.string.c_config_2);
            }
            fragment.siteButton
                    .setOnClickListener(new WebClickListener(this, result));
            fragment.siteButton.setVisibility(View.VISIBLE);
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.d("<NurseryAboutUsFragment>", "网址重复不加载=====>");
            }
        }
        // The picture list is reset on every call, whether or not the other fields changed.
        fragment.adapter.resetData(result.getThumb());
        // Only a bean applied from cache becomes fragment.aboutCenter. It is the baseline that
        // later calls compare against, and the one showAboutCenter checks before showing an error.
        if (fromCache) {
            fragment.aboutCenter = result;
        }
    }
}
