/*
 * Sends a baby news post for SendBabyNewsActivity in two stages: uploadAndSend uploads the voice
 * clip and images, then postBabyNew posts the news fields with the uploaded paths. Upload paths
 * are cached in the database, keyed by the local voice path or the image thumbnail name, so a
 * retry reuses finished uploads. The SendBabyNew taken from the request tag is shared between the
 * background and UI steps. On success, handleSendResult returns the created news to the caller; on
 * failure, it clears upload results and restores the image list for another try.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;

import cc.kind.child.R;
import cc.kind.child.babynews.ImageProcessor;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.SendBabyNew;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SendBabyNewsCallback implements AsyncTaskCallback {
    final SendBabyNewsActivity activity;

    /**
     * Set from the request tag at the start of each background run, and read again in
     * handleSendResult on the UI thread.
     */
    private SendBabyNew babyNew;
    /**
     * Copy of the local image paths, taken before uploadImages empties the image list, used to put
     * the list back after a failed send.
     */
    private ArrayList<String> imagePaths;

    SendBabyNewsCallback(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return uploadAndSend(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        handleSendResult(requestType, (BabyNewsBean) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.setMessage(R.string.c_general_ui_114);
            activity.mLoadDialogManager.show();
        }
    }

    public BabyNewsBean uploadAndSend(RequestType requestType, Void... params) {
        boolean hasAttachment = true;
        babyNew = (SendBabyNew) requestType.getTag();
        boolean hasVoice = false;
        // Starts as a failure code, and posting happens only if it ends as "IM_000".
        String resultCode = "1002";
        if (!StringUtils.isEmpty(babyNew.getVoice_res()) && babyNew.getVoice_duration() > 0) {
            hasVoice = true;
            String upyunPath = ComponentHolder.getComponent().getDbManager()
                    .getUploadPath(babyNew.getVoice_res());
            if (!StringUtils.isEmpty(upyunPath)) {
                resultCode = "IM_000";
                babyNew.setVoice_upyunPath(upyunPath);
            } else {
                String[] result = NetUtils.uploadVoice(activity.getApplicationContext(),
                        babyNew.getKindergarten_id(), babyNew.getVoice_res());
                if ("IM_000".equals(result[0])
                        && !StringUtils.isEmpty(result[1])) {
                    resultCode = "IM_000";
                    // The first character of the returned path is dropped before the path is
                    // stored and cached.
                    upyunPath = result[1].substring(1);
                    babyNew.setVoice_upyunPath(upyunPath);
                    ComponentHolder.getComponent().getDbManager()
                            .saveUploadPath(babyNew.getVoice_res(), upyunPath);
                }
            }
        }

        if (babyNew.getImageList() != null && babyNew.getImageList().size() > 0) {
            imagePaths = new ArrayList<String>();
            imagePaths.addAll(babyNew.getImageList());
            // The uploaded path list starts empty, and uploadImages appends to it in image order.
            babyNew.setImage_upyunPathList(new ArrayList<String>());
            // with images, the image upload result decides unless the voice upload failed
            String imageResultCode = uploadImages();
            if (!hasVoice || "IM_000".equals(resultCode)) {
                resultCode = imageResultCode;
            }
        } else {
            // Without images, the post counts as having an attachment only if it has a voice clip;
            // a failed voice upload then leaves the failure code.
            hasAttachment = hasVoice;
        }

        // a news without voice and images is sent when it has text
        if (!hasAttachment && !StringUtils.isEmpty(babyNew.getContent())) {
            // Text alone is enough only when there is neither voice nor images; with no text
            // either, the code stays "1002" and null is returned.
            resultCode = "IM_000";
        }

        BabyNewsBean babyNews = null;
        if ("IM_000".equals(resultCode)) {
            babyNews = postBabyNew(requestType);
        }

        return babyNews;
    }

    private BabyNewsBean postBabyNew(RequestType requestType) {
        if (LogUtils.DEBUG)
            LogUtils.d("<SendBabyNewsActivity>", "sendBabyNew=====>" + babyNew.toString());

        // Kindergarten, baby and parent ids are always sent; every other field is added only when
        // present.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", babyNew.getKindergarten_id());
        map.put("babyid", babyNew.getBaby_id());
        map.put("parid", babyNew.getParent_id());

        // Location is sent only when the description, latitude and longitude are all non-empty.
        if (!StringUtils.isEmpty(babyNew.getLocation())
                && !StringUtils.isEmpty(babyNew.getLatitude())
                && !StringUtils.isEmpty(babyNew.getLongitude())) {
            map.put("longitude", babyNew.getLongitude());
            map.put("latitude", babyNew.getLatitude());
            map.put("location_desc", babyNew.getLocation());
        }

        if (!StringUtils.isEmpty(babyNew.getContent())) {
            map.put("content", babyNew.getContent());
        }

        // Voice is sent only with both an uploaded path and a positive duration; the duration goes
        // as a decimal string.
        if (!StringUtils.isEmpty(babyNew.getVoice_upyunPath())
                && babyNew.getVoice_duration() > 0) {
            map.put("music", babyNew.getVoice_upyunPath());
            map.put("timecount", Integer.toString(babyNew.getVoice_duration()));
        }

        if (babyNew.getImage_upyunPathList() != null && babyNew.getImage_upyunPathList().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each path is prefixed with a comma, so paths a and b give ",a,b".
            for (String path : babyNew.getImage_upyunPathList()) {
                stringBuilder.append(",").append(path);
            }

            if (stringBuilder.length() > 0) {
                map.put("img", stringBuilder.toString());
            }
            stringBuilder.setLength(0);
        }

        String[] result = NetUtils.postRequest(activity.getApplicationContext(),
                R.string.url_parDynamin, map);
        // Null here, as well as a skipped post after failed uploads, makes handleSendResult show
        // the failure toast.
        BabyNewsBean babyNews = null;
        if ("IM_000".equals(result[0])) {
            babyNews = JsonUtil.parseDataObject(result[1], BabyNewsBean.class);
        }
        return babyNews;
    }

    public void handleSendResult(RequestType requestType, BabyNewsBean babyNews) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }

        if (babyNews != null) {
            ToastUtils.showShortToast(R.string.c_msg_22);
            if (imagePaths != null) {
                imagePaths.clear();
            }
            // On success, both image lists are emptied and set to null, and the parsed news goes
            // back to the caller as the INTENT_EXTRA_KEY_DATA extra with RESULT_OK.
            if (babyNew.getImageList() != null) {
                babyNew.getImageList().clear();
                babyNew.setImageList(null);
            }

            if (babyNew.getImage_upyunPathList() != null) {
                babyNew.getImage_upyunPathList().clear();
                babyNew.setImage_upyunPathList(null);
            }

            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_DATA", babyNews);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastUtils.showShortToast(R.string.c_msg_23);
            // On failure, the uploaded image paths and the voice path are discarded so the next
            // attempt rebuilds them, largely from the database cache, and the image list is
            // restored from the copy.
            if (babyNew.getImage_upyunPathList() != null) {
                babyNew.getImage_upyunPathList().clear();
                babyNew.setImage_upyunPathList(null);
            }

            babyNew.setVoice_upyunPath(null);

            if (imagePaths != null) {
                babyNew.setImageList(imagePaths);
            }
        }

        activity.hideKeyboard();
    }

    /**
     * Recursive: each call takes the head of the image list, uses a cached path or uploads it,
     * removes it on success and recurses, so the depth equals the image count. The head is removed
     * on failure too, and the first failure returns "1002" and leaves the rest unprocessed. For
     * example, with three images where the second fails, one path is recorded, one image is left
     * in the list, and the result is "1002".
     */
    private String uploadImages() {
        String resultCode = "IM_000";
        if (babyNew.getImageList().size() > 0) {
            String filePath = babyNew.getImageList().get(0);
            ImageProcessor imageProcessor = new ImageProcessor(LogUtils.DEBUG);
            // The cache key is the thumbnail name derived from the file path, not the path itself.
            String fileName = imageProcessor.getThumbnailName(filePath);
            String upyunPath = ComponentHolder.getComponent().getDbManager().getUploadPath(fileName);
            if (!StringUtils.isEmpty(upyunPath)) {
                babyNew.getImage_upyunPathList().add(upyunPath);
                babyNew.getImageList().remove(0);
                resultCode = uploadImages();
            } else {
                String[] result = NetUtils.uploadImage(activity.getApplicationContext(),
                        babyNew.getKindergarten_id(),
                        babyNew.getImageList().size(), babyNew.getImageList().get(0), true, true);
                if ("IM_000".equals(result[0])
                        && !StringUtils.isEmpty(result[1])) {
                    // As with the voice path, the first character is dropped before the path is
                    // stored and cached.
                    upyunPath = result[1].substring(1);
                    babyNew.getImage_upyunPathList().add(upyunPath);
                    ComponentHolder.getComponent().getDbManager().saveUploadPath(fileName, upyunPath);
                    babyNew.getImageList().remove(0);
                    resultCode = uploadImages();
                } else {
                    babyNew.getImageList().remove(0);
                    resultCode = "1002";
                }
            }
        }

        return resultCode;
    }
}
