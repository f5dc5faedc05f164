/*
 * Runs the network actions for the homework feed, each as a BaseTask started at once, and reports
 * results through HomeworkEventNew objects posted on the EventBus. Requests go through NetUtils,
 * whose result array holds a status code in slot 0 and either a payload or an error message in
 * slot 1; the code treats "IM_000" as success. Most actions post a success event from
 * doInBackground and then, from onPostExecute, a separate event flagged isFinished that carries
 * the error message, null on success. The praise, unpraise and shake calls post no event. Every
 * post is skipped once the model reports isRecycled(), and send first uploads any images, voice or
 * video, recording remote paths in the database manager, before submitting the homework.
 */
package cc.kind.child.business.homework;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cc.kind.child.R;
import cc.kind.child.babynews.ImageProcessor;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import com.childyun.sdk.bus.event.EventBus;
import com.childyun.sdk.model.BaseModel;
import com.childyun.sdk.model.QueryType;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkModelNew extends BaseModel {

    private final String TAG = "<HomeworkDetailModel>";

    /**
     * Sends the new visibility flag allow for homework hn; on success the success event carries hn
     * itself as result and position as clickPosition.
     */
    public void switchPermission(final int position, final HomeworkNew hn, final int allow) {
        new BaseTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String errorMsg;
                // With no logged-in baby no request is made, and the login message string resource
                // becomes the error reported by the finished event.
                if (ComponentHolder.getComponent().getAccountService().getBabyInfo() == null) {
                    errorMsg = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("homeid", hn.homeid);
                    map.put("allowpar", Integer.toString(allow));
                    String response[] = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_switchPermission, map);
                    if ("IM_000".equals(response[0])) {
                        if (!HomeworkModelNew.this.isRecycled()) {
                            HomeworkEventNew hen = new HomeworkEventNew();
                            hen.isSwitchPermission = true;
                            hen.isSuccessed = true;
                            hen.clickPosition = position;
                            // allowpar is written only after the server accepted the change, so a
                            // failed switch leaves hn as it was.
                            hn.allowpar = allow;
                            hen.result = hn;
                            EventBus.getInstance().post(hen);
                        }
                        errorMsg = null;
                    } else {
                        errorMsg = response[1];
                    }
                }
                return errorMsg;
            }

            @Override
            protected void onPostExecute(String errorMsg) {
                // The finished event is built apart from the success event; listeners read
                // errorMsg, which is null when the request succeeded.
                if (!HomeworkModelNew.this.isRecycled()) {
                    HomeworkEventNew hen = new HomeworkEventNew();
                    hen.isFinished = true;
                    hen.isSwitchPermission = true;
                    hen.errorMsg = errorMsg;
                    EventBus.getInstance().post(hen);
                }
            }

        }.start();
    }

    /**
     * Deletes a comment by its id; the success event carries the same comment object that was
     * passed in.
     */
    public void deleteComment(final HomeworkComment comment) {
        new BaseTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String errorMsg;
                if (ComponentHolder.getComponent().getAccountService().getBabyInfo() == null) {
                    errorMsg = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", comment.id);
                    String response[] = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_delComment, map);
                    if ("IM_000".equals(response[0])) {
                        if (!HomeworkModelNew.this.isRecycled()) {
                            HomeworkEventNew hen = new HomeworkEventNew();
                            hen.isDeleteComment = true;
                            hen.isSuccessed = true;
                            hen.comment = comment;
                            EventBus.getInstance().post(hen);
                        }
                        errorMsg = null;
                    } else {
                        errorMsg = response[1];
                    }
                }
                return errorMsg;
            }

            @Override
            protected void onPostExecute(String errorMsg) {
                if (!HomeworkModelNew.this.isRecycled()) {
                    HomeworkEventNew hen = new HomeworkEventNew();
                    hen.isFinished = true;
                    hen.isDeleteComment = true;
                    hen.errorMsg = errorMsg;
                    EventBus.getInstance().post(hen);
                }
            }

        }.start();
    }

    /**
     * Deletes one uploaded homework item by its id for the logged-in baby; the success event
     * carries the media object that was passed in.
     */
    public void deleteHomework(final HomeworkMedia media) {
        new BaseTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
                String errorMsg;
                if (info == null) {
                    errorMsg = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", media.id);
                    map.put("babyid", info.getBaby_id());
                    String response[] = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_delHomework, map);
                    if ("IM_000".equals(response[0])) {
                        if (!HomeworkModelNew.this.isRecycled()) {
                            HomeworkEventNew hen = new HomeworkEventNew();
                            hen.isDelete = true;
                            hen.media = media;
                            hen.isSuccessed = true;
                            EventBus.getInstance().post(hen);
                        }
                        errorMsg = null;
                    } else {
                        errorMsg = response[1];
                    }
                }
                return errorMsg;
            }

            @Override
            protected void onPostExecute(String errorMsg) {
                if (!HomeworkModelNew.this.isRecycled()) {
                    HomeworkEventNew hen = new HomeworkEventNew();
                    hen.isFinished = true;
                    hen.isDelete = true;
                    hen.errorMsg = errorMsg;
                    EventBus.getInstance().post(hen);
                }
            }

        }.start();
    }

    /**
     * Records a praise from the logged-in parent on homework homeid; the response is ignored, no
     * event is posted, and nothing is sent without login info.
     */
    public void addPraise(final String homeid) {
        new BaseTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                LoginInfo info = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                if (info != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", homeid);
                    map.put("parid", info.getParent_id());
                    NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_setPraise, map);
                }
                return null;
            }

        }.start();
    }

    /**
     * Same request shape and handling as addPraise, sent to the praise-removal URL.
     */
    public void deletePraise(final String homeid) {
        new BaseTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                LoginInfo info = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                if (info != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", homeid);
                    map.put("parid", info.getParent_id());
                    NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_deletePraise, map);
                }
                return null;
            }

        }.start();
    }

    /**
     * Sends a reminder from the logged-in parent for homework homeid, with the same
     * ignore-the-response handling as addPraise.
     */
    public void shake(final String homeid) {
        new BaseTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                LoginInfo info = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                if (info != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", homeid);
                    map.put("parid", info.getParent_id());
                    NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_parRemind, map);
                }
                return null;
            }

        }.start();
    }

    public void query(final String homeworkId, final String last_inputtime) {
        new BaseTask<Void, Void, String>() {

            // Written in doInBackground and read in onPostExecute: isNull marks an "IM_001" reply
            // and loginBabyId is the baby the request was made for.
            private boolean isNull;
            private String loginBabyId;

            @Override
            protected String doInBackground(Void... params) {
                String errorMsg;
                BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
                if (info == null) {
                    errorMsg = ComponentHolder.getComponent().getContext()
                            .getString(R.string.c_login_msg_1);
                } else {
                    loginBabyId = info.getBaby_id();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("translateid", homeworkId);
                    map.put("babyid", info.getBaby_id());
                    // A non-empty last_inputtime asks for entries older than that time; an empty
                    // one requests the first page.
                    if (!TextUtils.isEmpty(last_inputtime)) { // 上拉加载更多
                        map.put("rtype", "old");
                        map.put("rt", last_inputtime);
                    }
                    String response[] = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                            R.string.url_HomeworkList, map);
                    System.out.println();
                    if ("IM_000".equals(response[0])) {
                        List<HomeworkNew> list = null;
                        try {
                            list = JsonUtil.parseDataList(response[1], HomeworkNew.class);
                            System.out.println();
                            // A null or empty list posts no data event; only the finished event
                            // follows.
                            if (list != null && list.size() > 0) {
                                HomeworkEventNew hen = new HomeworkEventNew();
                                hen.isQuery = true;
                                int index = 0;
                                if (!TextUtils.isEmpty(last_inputtime)) {
                                    hen.queryType = QueryType.LOAD_MORE;
                                } else {
                                    hen.queryType = QueryType.FIRST_LOAD;
                                    // On a first load only, an entry at position 0 that belongs to
                                    // the logged-in baby is marked SELF, its media count becomes
                                    // sendCount, and index 1 keeps the loop below from
                                    // reclassifying it.
                                    if (loginBabyId != null
                                            && loginBabyId.equals(list.get(0).babyid)) { // 首次加载且BABYID相同：自己的
                                        HomeworkNew hn = list.get(0);
                                        if (hn != null
                                                && loginBabyId.equals(hn.babyid)) {
                                            index = 1;
                                            hn.dataType = HomeworkNew.DATATYPE_SELF;
                                            if (hn.homework != null) {
                                                hen.sendCount = hn.homework
                                                        .size();
                                            }
                                        }
                                    }
                                }
                                hen.homeworks = list;
                                // Each remaining entry is OTHER when allowpar is 1 and HIDE
                                // otherwise. Example: a first load of three entries where entry 0
                                // is the baby's own and entries 1 and 2 have allowpar 1 and 0
                                // gives SELF, OTHER, HIDE; on a load-more all three are classified
                                // here.
                                for (int i = index; i < list.size(); i++) {
                                    HomeworkNew hn = list.get(i);
                                    if (hn != null) {
                                        if (hn.allowpar == 1) {
                                            hn.dataType = HomeworkNew.DATATYPE_OTHER;
                                        } else {
                                            hn.dataType = HomeworkNew.DATATYPE_HIDE;
                                        }
                                    }
                                }
                                // The list is already classified but is not posted if the model
                                // was recycled in the meantime.
                                if (HomeworkModelNew.this.isRecycled()) {
                                    return null;
                                }
                                EventBus.getInstance().post(hen);
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; errorMsg stays null, so the
                            // finished event reports no error although no data event came before
                            // it.
                            e.printStackTrace();
                        }
                        errorMsg = null;
                    } else if ("IM_001".equals(response[0])) {
                        // "IM_001" is handled as an empty result rather than an error: isNull is
                        // set and no message is returned.
                        isNull = true;
                        errorMsg = null;
                    } else {
                        errorMsg = response[1];
                    }
                }
                return errorMsg;
            }

            @Override
            protected void onPostExecute(String errorMsg) {
                if (!HomeworkModelNew.this.isRecycled()) {
                    HomeworkEventNew hen = new HomeworkEventNew();
                    hen.isQuery = true;
                    hen.isNull = isNull;
                    // queryType is derived from last_inputtime again so the finished event carries
                    // the same type as the data event.
                    if (!TextUtils.isEmpty(last_inputtime)) { // 上拉加载更多
                        hen.queryType = QueryType.LOAD_MORE;
                    } else {
                        hen.queryType = QueryType.FIRST_LOAD;
                    }
                    hen.isFinished = true;
                    hen.errorMsg = errorMsg;
                    EventBus.getInstance().post(hen);
                }
            }

        }.start();
    }

    /**
     * Uploads the media of a homework and then submits it. Only one kind of media is used, chosen
     * in this order: images, then voice (music with timecount above 0), then video (move), then
     * text only; with none of these no request is made.
     */
    public void send(final SendHomework homework) {
        new BaseTask<Void, Void, String>() {

            // Copy of the image paths taken before checkAndUploadImages consumes
            // homework.imageList; recycle() clears it.
            private ArrayList<String> tempImgs = new ArrayList<String>();
            // Holds the last upload failure message, which doInBackground returns when the status
            // is not "IM_000"; the onPostExecute parameter and locals in the helpers shadow this
            // name.
            private String errorMsg = null;
            // 1 only for a text-only post and 0 otherwise; copied into both the success and the
            // finished events.
            private int type = 0;

            @Override
            protected String doInBackground(Void... params) {
                // Any value other than "IM_000" stops the submission; "1002" is the value used for
                // that here.
                String status = "1002";
                if (homework.imageList != null && homework.imageList.size() > 0) {
                    tempImgs.addAll(homework.imageList);
                    // Fresh list that checkAndUploadImages fills with remote paths in image order.
                    homework.image_upyunPathList = new ArrayList<String>();
                    status = checkAndUploadImages();
                } else if (!StringUtils.isEmpty(homework.music)
                        && homework.timecount > 0) {
                    String response[] = NetUtils.uploadVoice(ComponentHolder
                            .getComponent().getContext(), homework.kindergarten_id,
                            homework.music);
                    if ("IM_000".equals(response[0])
                            && !StringUtils.isEmpty(response[1])) {
                        // The reply's path has its first character dropped, e.g. "/x/y" becomes
                        // "x/y"; every upload reply in this task is trimmed the same way.
                        String url = response[1].substring(1);
                        homework.voice_upyunPath = url;
                        // Records the local voice file's remote path in the database manager under
                        // the local path.
                        ComponentHolder.getComponent().getDbManager()
                                .saveUploadPath(homework.music, url);
                        status = "IM_000";
                    } else {
                        errorMsg = response[1];
                    }
                } else if (!StringUtils.isEmpty(homework.move)) {
                    status = uploadVideo();
                } else if (!StringUtils.isEmpty(homework.content)) {
                    type = 1;
                    status = "IM_000";
                } else {
                    // Neither media nor text: the field errorMsg, still null, is returned, so the
                    // finished event reports no error and nothing is submitted.
                    return errorMsg;
                }
                return "IM_000".equals(status) ? saveDataToServer() : errorMsg;
            }

            // Uploads a video's thumbnail and then the video, reusing any remote path already
            // recorded for either local file. The thumbnail comes from the image loader's disk
            // cache for the file URI, or is made from the video and saved under the external
            // storage cache folder with a HashCodeFileNameGenerator name. Returns "IM_000" only
            // when both remote paths are set; a failed upload leaves its message in errorMsg, and
            // the video upload is still tried after a failed thumbnail.
            private String uploadVideo() {
                File imgFile = ImageLoader.getInstance().getDiskCache()
                        .get(String.format("file://%s", homework.move));
                if (imgFile == null || !imgFile.exists()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                            homework.move, MediaStore.Images.Thumbnails.MINI_KIND);
                    StringBuilder sb = new StringBuilder();
                    sb.append("ChildCloudParent/Cache_img")
                            .append(File.separator)
                            .append(new HashCodeFileNameGenerator()
                                    .generate(homework.move));
                    imgFile = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath(),
                            sb.toString());
                    sb.setLength(0);
                    new ImageProcessor(LogUtils.DEBUG).saveBitmap(bitmap,
                            imgFile, 100, true);
                }
                // The lookup key is the thumbnail's absolute path, the same key saveUploadPath
                // uses below, so a second send skips a thumbnail that was already uploaded.
                homework.video_img_upyunPath = ComponentHolder.getComponent()
                        .getDbManager().getUploadPath(imgFile.getAbsolutePath());
                if (StringUtils.isEmpty(homework.video_img_upyunPath)) {
                    String response[] = NetUtils.uploadVideo(ComponentHolder
                            .getComponent().getContext(), homework.kindergarten_id,
                            imgFile.getAbsolutePath(), false);
                    if ("IM_000".equals(response[0])
                            && !StringUtils.isEmpty(response[1])) {
                        homework.video_img_upyunPath = response[1].substring(1);
                        ComponentHolder
                                .getComponent()
                                .getDbManager()
                                .saveUploadPath(imgFile.getAbsolutePath(),
                                        homework.video_img_upyunPath);
                    } else {
                        errorMsg = response[1];
                    }
                }
                homework.video_upyunPath = ComponentHolder.getComponent().getDbManager()
                        .getUploadPath(homework.move);
                if (StringUtils.isEmpty(homework.video_upyunPath)) {
                    String response[] = NetUtils.uploadVideo(ComponentHolder
                            .getComponent().getContext(), homework.kindergarten_id,
                            homework.move, true);
                    if ("IM_000".equals(response[0])
                            && !StringUtils.isEmpty(response[1])) {
                        homework.video_upyunPath = response[1].substring(1);
                        ComponentHolder.getComponent().getDbManager()
                                .saveUploadPath(homework.move, homework.video_upyunPath);
                    } else {
                        errorMsg = response[1];
                    }
                }
                return !StringUtils.isEmpty(homework.video_img_upyunPath)
                        && !StringUtils.isEmpty(homework.video_upyunPath) ? "IM_000"
                        : "1002";
            }

            @Override
            public void onPostExecute(final String errorMsg) {
                // Finished event for send, flagged isAdd with the post type; errorMsg is null on
                // success and also when there was nothing to send.
                if (!HomeworkModelNew.this.isRecycled()) {
                    HomeworkEventNew hen = new HomeworkEventNew();
                    hen.isFinished = true;
                    hen.type = type;
                    hen.isAdd = true;
                    hen.errorMsg = errorMsg;
                    EventBus.getInstance().post(hen);
                }
            }

            // Submits the homework with its remote media paths, choosing the media in the same
            // order as doInBackground; the image lists are recycled right after the request
            // whatever its result.
            private String saveDataToServer() {
                if (LogUtils.DEBUG)
                    LogUtils.d(TAG, "sendBabyNew=====>" + homework.toString());
                String errorMsg;
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", homework.kindergarten_id);
                map.put("babyid", homework.baby_id);
                map.put("translateid", homework.translateid);
                map.put("content", homework.content);
                if (homework.image_upyunPathList != null
                        && homework.image_upyunPathList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : homework.image_upyunPathList) {
                        // Each path is preceded by a comma, so paths a and b give ",a,b" with the
                        // leading comma kept.
                        sb.append(",").append(s);
                    }
                    if (sb.length() > 0) {
                        map.put("img", sb.toString());
                    }
                    sb.setLength(0);
                } else if (!StringUtils.isEmpty(homework.voice_upyunPath)
                        && homework.timecount > 0) {
                    map.put("music", homework.voice_upyunPath);
                    map.put("timecount", Integer.toString(homework.timecount));
                } else if (!StringUtils.isEmpty(homework.video_upyunPath)
                        && !StringUtils.isEmpty(homework.video_img_upyunPath)
                        && homework.video_duration > 0) {
                    // Video fields need video_duration above 0 as well as both remote paths;
                    // otherwise the post carries no media.
                    map.put("movie_length",
                            Integer.toString(homework.video_duration));
                    map.put("move", homework.video_upyunPath);
                    map.put("move_img", homework.video_img_upyunPath);
                }
                String response[] = NetUtils.postRequest(ComponentHolder
                        .getComponent().getContext(), R.string.url_submitHomework, map);
                // Runs before the reply is checked, so the caller's image lists are cleared on
                // success and on failure; by now the image paths are already joined into the
                // request.
                recycle();
                if ("IM_000".equals(response[0])) {
                    try {
                        // The same reply is parsed as media items and as homework entries; result
                        // is the first entry, so an empty list throws in get(0) and the catch
                        // drops the success event while errorMsg stays null.
                        List<HomeworkMedia> medias = JsonUtil.parseDataList(response[1], HomeworkMedia.class);
                        List<HomeworkNew> homeworks = JsonUtil.parseDataList(response[1], HomeworkNew.class);
                        HomeworkEventNew hen = new HomeworkEventNew();
                        hen.isSuccessed = true;
                        hen.isAdd = true;
                        hen.type = type;
                        hen.medias = medias;
                        hen.result = homeworks.get(0);
                        if (HomeworkModelNew.this.isRecycled()) {
                            return null;
                        }
                        EventBus.getInstance().post(hen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    errorMsg = null;
                } else {
                    errorMsg = response[1];
                }
                return errorMsg;
            }

            // After this the SendHomework holds null image lists, so sending it again would skip
            // the image branch.
            private void recycle() {
                if (tempImgs != null) {
                    tempImgs.clear();
                }
                if (homework.imageList != null) {
                    homework.imageList.clear();
                    homework.imageList = null;
                }
                if (homework.image_upyunPathList != null) {
                    homework.image_upyunPathList.clear();
                    homework.image_upyunPathList = null;
                }
            }

            // Uploads homework.imageList one item per call by recursion, removing the head each
            // time and appending its remote path, so depth equals the image count. An image whose
            // thumbnail path already has a recorded remote path is not uploaded again. Returns
            // "IM_000" once the list is empty; the first failed upload stores its message in the
            // errorMsg field and returns "1002" at once, leaving later images unsent. Example: of
            // three images, the first recorded, the second uploaded, the third failing, two paths
            // are collected and no submission follows.
            private String checkAndUploadImages() {
                String errorMsg;
                if (homework.imageList.size() > 0) {
                    String imagePath = homework.imageList.get(0);
                    String thumbnailPath = new ImageProcessor(
                            LogUtils.DEBUG).getThumbnailName(imagePath);
                    String url = ComponentHolder.getComponent().getDbManager()
                            .getUploadPath(thumbnailPath);
                    if (!StringUtils.isEmpty(url)) {
                        homework.image_upyunPathList.add(url);
                        homework.imageList.remove(0);
                        errorMsg = checkAndUploadImages();
                    } else {
                        // The count passed is the number of images still pending, this one
                        // included; the second of three is sent with 2.
                        String response[] = NetUtils
                                .uploadImage(ComponentHolder.getComponent()
                                        .getContext(), homework.kindergarten_id,
                                        homework.imageList.size(),
                                        homework.imageList.get(0), true, true);
                        if ("IM_000".equals(response[0])
                                && !StringUtils.isEmpty(response[1])) {
                            String urlSmall = response[1].substring(1);
                            homework.image_upyunPathList.add(urlSmall);
                            // Keyed by the thumbnail path, the same key checked at the top, not by
                            // the original image path.
                            ComponentHolder.getComponent().getDbManager()
                                    .saveUploadPath(thumbnailPath, urlSmall);
                            homework.imageList.remove(0);
                            errorMsg = checkAndUploadImages();
                        } else {
                            homework.imageList.remove(0);
                            this.errorMsg = response[1];
                            errorMsg = "1002";
                        }
                    }
                } else {
                    errorMsg = "IM_000";
                }
                return errorMsg;
            }

        }.start();
    }

}
