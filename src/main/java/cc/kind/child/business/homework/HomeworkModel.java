/*
 * Runs homework network calls on BaseTask background tasks and reports their outcomes by posting
 * HomeworkEvent objects on the default EventBus. Most tasks call NetUtils.postRequest, treat
 * "IM_000" in the first slot of the returned array as success and use the second slot as the error
 * message otherwise. On success a result event is posted from doInBackground, and then
 * onPostExecute posts a second event with isFinished set, so subscribers can see two events for
 * one call. Events are posted only while isRecycled() is false. send first uploads media, caching
 * remote paths through the database manager, and then submits the homework.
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

import com.json.mapper.JsonMapper;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkModel extends BaseModel {

	/**
	 * Used only by the debug log in saveDataToServer.
	 */
	private final String TAG = "<HomeworkDetailModel>";

	public HomeworkModel() {
	}

	/**
	 * 切换作业权限
	 */
	public void switchPermission(final int position, final Homework homework, final int allow) {
		// Result string is the error message for onPostExecute; null means no error.
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService()
						.getBabyInfo();
				// Without a selected baby the localized login message is returned, and
				// onPostExecute posts it as errorMsg without any request being made.
				if (babyInfo == null) {
					msg = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_login_msg_1);
					return msg;
				}

				Map<String, String> parames = new HashMap<String, String>();
				parames.put("homeid", homework.homeid);
				parames.put("allowpar", Integer.toString(allow));

				String[] data = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_switchPermission, parames);

				// On success the passed Homework is changed in place, so any holder of that object
				// sees the new allowpar; clickPosition returns the position the caller gave.
				if ("IM_000".equals(data[0])) {
					if (!isRecycled()) {
						HomeworkEvent event = new HomeworkEvent();
						event.isSwitchPermission = true;
						event.isSuccessed = true;
						event.clickPosition = position;
						homework.allowpar = allow;
						event.result = homework;
						EventBus.getDefault().post(event);
					}
				} else {
					// Any response other than "IM_000" is treated as a failure, with data[1] as
					// the message.
					msg = data[1];
				}
				return msg;
			}

			// Runs for both success and failure; errorMsg is null after a successful request.
			protected void onPostExecute(String errorMsg) {
				if (!isRecycled()) {
					HomeworkEvent event = new HomeworkEvent();
					event.isFinished = true;
					event.isSwitchPermission = true;
					event.errorMsg = errorMsg;
					EventBus.getDefault().post(event);
				}
			};
		}.start();

	}

	/**
	 * 删除评论
	 */
	public void deleteComment(final HomeworkComment comment) {
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService()
						.getBabyInfo();
				if (babyInfo == null) {
					msg = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_login_msg_1);
					return msg;
				}

				Map<String, String> parames = new HashMap<String, String>();
				// Only the comment id is sent; the event then returns the same HomeworkComment
				// object the caller passed.
				parames.put("id", comment.id);

				String[] data = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_delComment, parames);

				if ("IM_000".equals(data[0])) {
					if (!isRecycled()) {
						HomeworkEvent event = new HomeworkEvent();
						event.isDeleteComment = true;
						event.isSuccessed = true;
						event.comment = comment;
						EventBus.getDefault().post(event);
					}
				} else {
					msg = data[1];
				}
				return msg;
			}

			protected void onPostExecute(String errorMsg) {
				if (!isRecycled()) {
					HomeworkEvent event = new HomeworkEvent();
					event.isFinished = true;
					event.isDeleteComment = true;
					event.errorMsg = errorMsg;
					EventBus.getDefault().post(event);
				}
			};
		}.start();

	}

	public void deleteHomework(final Homework homework) {
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService()
						.getBabyInfo();
				if (babyInfo == null) {
					msg = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_login_msg_1);
					return msg;
				}

				Map<String, String> parames = new HashMap<String, String>();
				parames.put("id", homework.id);
				// Unlike comment deletion, the current baby id is sent alongside the homework id.
				parames.put("babyid", babyInfo.getBaby_id());

				String[] data = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_delHomework, parames);

				if ("IM_000".equals(data[0])) {
					if (!isRecycled()) {
						HomeworkEvent event = new HomeworkEvent();
						event.isDelete = true;
						event.result = homework;
						event.isSuccessed = true;
						EventBus.getDefault().post(event);
					}
				} else {
					msg = data[1];
				}
				return msg;
			}

			protected void onPostExecute(String errorMsg) {
				if (!isRecycled()) {
					HomeworkEvent event = new HomeworkEvent();
					event.isFinished = true;
					event.isDelete = true;
					event.errorMsg = errorMsg;
					EventBus.getDefault().post(event);
				}
			};
		}.start();
	}

	/**
	 * Fire-and-forget: the response is ignored and no event is posted, whether or not a login
	 * exists.
	 */
	public void addPraise(final String homeId) {
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService()
						.getLoginInfo();
				// Without login info nothing is sent.
				if (loginInfo == null) {
					return null;
				}

				Map<String, String> parames = new HashMap<String, String>();
				parames.put("id", homeId);
				parames.put("parid", loginInfo.getParent_id());

				NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_setPraise, parames);
				return null;
			}
		}.start();
	}

	/**
	 * 提醒做作业
	 * 
	 * @param homeId
	 */
	public void shake(final String homeId) {
		// Same pattern as addPraise, against url_parRemind; no result reaches the caller.
		new BaseTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService()
						.getLoginInfo();
				if (loginInfo == null) {
					return null;
				}

				Map<String, String> parames = new HashMap<String, String>();
				parames.put("id", homeId);
				parames.put("parid", loginInfo.getParent_id());

				NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_parRemind, parames);
				return null;
			}
		}.start();
	}

	/**
	 * homeworkId is sent as translateid; a non-empty lastInputtime turns the request into a page
	 * of older records using rtype "old" and rt set to that time.
	 */
	public void query(final String homeworkId, final String lastInputtime) {
		new BaseTask<Void, Void, String>() {
			// State shared between doInBackground, the parse helpers and onPostExecute; parseData
			// fills list, and parseSingleHomework sets comments and counts self-sent items into
			// sendCount.
			private List<Homework> list = null;
			private int sendCount;
			private boolean isNull;
			private String loginBabyId;
			private List<HomeworkComment> comments;

			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService()
						.getBabyInfo();
				if (babyInfo == null) {
					msg = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_login_msg_1);
					return msg;
				}

				loginBabyId = babyInfo.getBaby_id();
				Map<String, String> parames = new HashMap<String, String>();
				parames.put("translateid", homeworkId);
				parames.put("babyid", babyInfo.getBaby_id());
				if (!TextUtils.isEmpty(lastInputtime)) {
					parames.put("rtype", "old");
					parames.put("rt", lastInputtime);
				}

				String[] data = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_HomeworkList, parames);

				// A result event is posted only for a non-empty list; a parse exception is printed
				// and swallowed, leaving msg null, so the finished event then carries no error.
				if ("IM_000".equals(data[0])) {
					try {
						list = parseData(data[1]);
						if (list != null && list.size() > 0) {
							HomeworkEvent event = new HomeworkEvent();
							event.isQuery = true;
							if (!TextUtils.isEmpty(lastInputtime)) {
								event.queryType = QueryType.LOAD_MORE;
							} else {
								event.queryType = QueryType.FIRST_LOAD;
							}
							event.homeworks = list;
							event.comments = comments;
							event.sendCount = sendCount;
							if (!isRecycled()) {
								EventBus.getDefault().post(event);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 没有数据
					if ("IM_001".equals(data[0])) {
						isNull = true;
					} else {
						msg = data[1];
					}
				}
				return msg;
			}

			// Each group object carries shared fields plus a "homework" array, and every array
			// element becomes its own Homework carrying copies of those shared fields. comments is
			// overwritten on each call, so the event carries the comments of the last group
			// parsed.
			private void parseSingleHomework(int position, JSONObject objet)
					throws Exception {
				String homeid;
				String babyid;
				String title;
				String babyThumb;
				String remark;
				int remindsum;
				int allowpar;
				long inputtime;
				int impact;
				int score;
				String parenrThumb;
				int flower;
				int remind;
				int flowersum;

				homeid = objet.getString("homeid");
				comments = JsonMapper.parseList(objet.getString("comment"),
						HomeworkComment.class);

				inputtime = objet.getLong("inputtime");
				babyid = objet.getString("babyid");
				title = objet.getString("title");
				babyThumb = objet.getString("babyThumb");
				// The literal text "null" from the server becomes a Java null, here and for
				// parent_thumb and remark.
				babyThumb = "null".equals(babyThumb) ? null : babyThumb;
				parenrThumb = objet.getString("parent_thumb");
				parenrThumb = "null".equals(parenrThumb) ? null : parenrThumb;
				impact = objet.getInt("impact");
				score = objet.getInt("score");
				allowpar = objet.getInt("allowpar");
				remindsum = objet.getInt("remindsum");
				flower = objet.getInt("flower");
				remind = objet.getInt("remind");
				flowersum = objet.getInt("flowersum");
				remark = objet.getString("remark");
				remark = "null".equals(remark) ? null : remark;
				boolean isSelfSend = false;
				// Only the group at position 0 can count as self-sent, and only when its babyid
				// matches the logged-in baby.
				if (position == 0 && babyid != null
						&& babyid.equals(loginBabyId)) {
					isSelfSend = true;
				}

				JSONArray jsonArray = objet.getJSONArray("homework");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					Homework remp = JsonMapper.parseObject(jsonArray.getString(i),
							Homework.class);
					if (remp != null) {
						remp.homeid = homeid;
						remp.inputtime = inputtime;
						remp.babyid = babyid;
						remp.title = title;
						remp.babyThumb = babyThumb;
						remp.parent_thumb = parenrThumb;
						remp.impact = impact;
						remp.score = score;
						remp.allowpar = allowpar;
						remp.remindsum = remindsum;
						remp.remark = remark;
						remp.flower = flower;
						remp.flowersum = flowersum;
						remp.remind = remind;
						remp.isSelfSend = isSelfSend;

						// Traced values: a single-item group gets 4 if self-sent, else 5; a group
						// of three not self-sent gets 1, 0, 3; a self-sent group of three gets 1,
						// 0, 2.
						if (length == 1) {
							remp.dataType = remp.isSelfSend ? 4 : 5;
						} else {
							if (i == 0) {
								remp.dataType = 1;
							} else {
								if (i == length - 1) {
									remp.dataType = remp.isSelfSend ? 2 : 3;
								} else {
									remp.dataType = 0;
								}
							}
						}
						// sendCount grows per item rather than per group, so a self-sent group of
						// three adds 3.
						if (isSelfSend) {
							sendCount++;
						}
						// Appends to the list that parseData created before calling this method.
						list.add(remp);
					}
				}

			}

			// list is created only when the "data" array is non-empty; otherwise the field stays
			// null, null is returned and doInBackground posts no result event.
			private List<Homework> parseData(String info) throws Exception {
				JSONObject jObject = new JSONObject(info);
				JSONArray jArray = jObject.getJSONArray("data");
				int jlen = jArray.length();
				if (jlen > 0) {
					list = new ArrayList<Homework>();
					for (int j = 0; j < jlen; j++) {
						JSONObject jobj = jArray.getJSONObject(j);
						parseSingleHomework(j, jobj);
					}
				}
				return list;
			}

			// 构造本地测试数据
			private void test() {
				String IMGS[] = new String[] {
						"http://img.cdn.example/public/upfile/39/20150213/14237979150801Kl4N3.jpg",
						"http://img.cdn.example/public/upfile/39/20150213/14237979161487Mn1P2.jpg",
						"http://img.cdn.example/public/upfile/39/20150213/1423797918546Rs4Uv1.jpg",
						"http://img-mirror.cdn.example/public/upfile/39/20140707/1404698265526l4No71.jpg",
						"http://img.cdn.example/public/upfile/39/20150209/14234796897230Pq3S1.jpg",
						"http://img.cdn.example/public/upfile/39/20150320/14268448022661Cd4F1.jpg",
						"http://img.cdn.example/public/upfile/39/20150209/1423457400045Gh7Jk3.jpg",
						"http://img.cdn.example/public/upfile/39/20150209/14234574026127Ab1D2.jpg",
						"http://img.cdn.example/public/upfile/39/20150209/14234574057357De1G1.jpg" };

				for (int i = 0; i < IMGS.length; i++) {
					Homework remp = new Homework();
					remp.title = "小明" + i;
					switch (i) {
					case 0:
					case 1:
					case 2:
						remp.dataType = 6;
						break;
					case 3:
						remp.dataType = 1;
						break;
					case 4:
					case 5:
						remp.dataType = 0;
						break;
					case 6:
						remp.dataType = 3;
						break;
					default:
						remp.dataType = 4;
						break;
					}

					remp.img = IMGS[i];
					list.add(remp);
				}

				Homework remp = new Homework();
				remp.title = "小明的妈妈发来了作业";
				remp.dataType = 4;
				remp.move = "http://video.cdn.example/public/video/39/20141010/1412929641442v7Xy12.mp4";
				remp.move_img = "http://video-thumb.cdn.example/public/video/39/20141010/1412929639364Gh7Jk1.jpg";
				list.add(remp);
			}

			// Always posts the finished query event, with isNull and the same queryType rule that
			// doInBackground uses.
			protected void onPostExecute(String errorMsg) {
				if (!isRecycled()) {
					HomeworkEvent event = new HomeworkEvent();
					event.isQuery = true;
					event.isNull = isNull;
					if (!TextUtils.isEmpty(lastInputtime)) {
						event.queryType = QueryType.LOAD_MORE;
					} else {
						event.queryType = QueryType.FIRST_LOAD;
					}
					event.isFinished = true;
					event.errorMsg = errorMsg;
					EventBus.getDefault().post(event);
				}
			};

		}.start();
	}

	/**
	 * Uploads at most one kind of media, chosen in the order images, voice, then video, and
	 * submits only if that upload succeeded.
	 */
	public void send(final SendHomework homework) {
		new BaseTask<Void, Void, String>() {
			// Copy of the selected image paths taken before checkAndUploadImages consumes
			// imageList; recycle clears it. errorMsg is set by the upload helpers.
			private ArrayList<String> tempImgs = new ArrayList<String>();
			private String errorMsg=null;

			@Override
			protected String doInBackground(Void... params) {
				// ret starts as "1002" and saveDataToServer runs only if it becomes "IM_000"; with
				// no media at all nothing is submitted and the finished event carries a null
				// error.
				String ret = "1002";
				String[] data;

				if (homework.imageList != null && homework.imageList.size() > 0) {
					tempImgs.addAll(homework.imageList);
					homework.image_upyunPathList = new ArrayList<String>();
					ret = checkAndUploadImages();
				} else if (!StringUtils.isEmpty(homework.music)
						&& homework.timecount > 0) {
					data = NetUtils.uploadVoice(ComponentHolder.getComponent().getContext(),
							homework.kindergarten_id, homework.music);
					if ("IM_000".equals(data[0]) && !StringUtils.isEmpty(data[1])) {
						// substring(1) drops the first character of the returned path, so
						// "/a/b.mp3" would become "a/b.mp3"; the pair is then stored so
						// getUploadPath can later map the local file to it.
						String voice_upyunPath = data[1].substring(1);
						homework.voice_upyunPath = voice_upyunPath;
						ComponentHolder.getComponent().getDbManager()
								.saveUploadPath(homework.music, voice_upyunPath);
						ret = "IM_000";
					} else {
						errorMsg = data[1];
					}
				} else if (!StringUtils.isEmpty(homework.move)) {
					ret = uploadVideo();
				}

				return "IM_000".equals(ret) ? saveDataToServer() : errorMsg;
			}

			// Gets a thumbnail file for the video, from the image loader disk cache or generated
			// as a MINI_KIND thumbnail saved under external storage, then uploads the thumbnail
			// and the video unless remote paths are already cached.
			private String uploadVideo() {
				String imgPath = "";
				File video = ImageLoader.getInstance().getDiskCache()
						.get(String.format("file://%s", homework.move));
				// Generated thumbnails are named with HashCodeFileNameGenerator over the video
				// path, so the same video maps to the same file.
				if (video == null ||!video.exists()) {
					 Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(homework.move,
				                MediaStore.Images.Thumbnails.MINI_KIND);
					StringBuilder bd = new StringBuilder();
					bd.append("SchoolAppFamily/Cache_img").append(File.separator)
							.append(new HashCodeFileNameGenerator().generate(homework.move));
					video = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
							bd.toString());
					bd.setLength(0);
					 new ImageProcessor(LogUtils.DEBUG).saveBitmap(bitmap,
				                video, 100, true);
				}
				imgPath = video.getAbsolutePath();
				// getUploadPath swaps the local path for its cached remote path; an empty result
				// means the thumbnail still has to be uploaded.
				imgPath = ComponentHolder.getComponent().getDbManager().getUploadPath(imgPath);
				String ret = "1002";
				String[] data;
				homework.video_img_upyunPath = imgPath;
				if (StringUtils.isEmpty(homework.video_img_upyunPath)) {
					data = NetUtils.uploadVideo(ComponentHolder.getComponent().getContext(),
							homework.kindergarten_id, video.getAbsolutePath(),
							false);
					if ("IM_000".equals(data[0]) && !StringUtils.isEmpty(data[1])) {
						imgPath = data[1].substring(1);
						homework.video_img_upyunPath = imgPath;
						ComponentHolder.getComponent().getDbManager()
								.saveUploadPath(video.getAbsolutePath(), imgPath);
					} else {
						// A failed thumbnail upload does not stop the video upload; errorMsg keeps
						// the message of the last failure.
						errorMsg = data[1];
					}
				}

				String videoPath = "";
				videoPath = ComponentHolder.getComponent().getDbManager().getUploadPath(homework.move);
				homework.video_upyunPath = videoPath;
				if (StringUtils.isEmpty(homework.video_upyunPath)) {
					data = NetUtils.uploadVideo(ComponentHolder.getComponent().getContext(),
							homework.kindergarten_id, homework.move, true);
					if ("IM_000".equals(data[0]) && !StringUtils.isEmpty(data[1])) {
						videoPath = data[1].substring(1);
						homework.video_upyunPath = videoPath;
						ComponentHolder.getComponent().getDbManager()
								.saveUploadPath(homework.move, videoPath);
					} else {
						errorMsg = data[1];
					}
				}

				// Success requires both remote paths, whether they came from the cache or from
				// fresh uploads.
				if (!StringUtils.isEmpty(homework.video_img_upyunPath)
						&& !StringUtils.isEmpty(homework.video_upyunPath)) {
					ret = "IM_000";
				}
				return ret;
			}

			// The parameter hides the errorMsg field; it is the value returned by doInBackground.
			public void onPostExecute(String errorMsg) {
				if (!isRecycled()) {
					HomeworkEvent event = new HomeworkEvent();
					event.isFinished = true;
					event.isAdd = true;
					event.errorMsg = errorMsg;
					EventBus.getDefault().post(event);
				}
			};

			// Builds the submission from whichever media paths are set, posts it, and on success
			// publishes the returned Homework.
			private String saveDataToServer() {
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "sendBabyNew=====>" + homework.toString());
				}

				Map<String, String> parames = new HashMap<String, String>();
				parames.put("userid", homework.kindergarten_id);
				parames.put("babyid", homework.baby_id);
				parames.put("translateid", homework.translateid);

				if (homework.image_upyunPathList != null
						&& homework.image_upyunPathList.size() > 0) {
					StringBuilder path = new StringBuilder();
					for (String p : homework.image_upyunPathList) {
						// Every path is prefixed with a comma, so paths a and b are sent as
						// ",a,b".
						path.append(",").append(p);
					}
					if (path.length() > 0) {
						parames.put("img", path.toString());
					}
					path.setLength(0);
				} else if (!StringUtils.isEmpty(homework.voice_upyunPath) 
						&& homework.timecount > 0) {
					parames.put("music", homework.voice_upyunPath);
					parames.put("timecount",
							Integer.toString(homework.timecount));
				} else if (!StringUtils.isEmpty(homework.video_upyunPath)
						&& !StringUtils.isEmpty(homework.video_img_upyunPath)
						&& homework.video_duration > 0) {
					parames.put("movie_length",
							Integer.toString(homework.video_duration));
					parames.put("move", homework.video_upyunPath);
					parames.put("move_img", homework.video_img_upyunPath);
				}

				String[] data = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
						R.string.url_submitHomework, parames);
				// Runs before the response is checked, so imageList and image_upyunPathList are
				// null afterwards even when the submission fails.
				recycle();
				if ("IM_000".equals(data[0])) {
					try {
						Homework remp = JsonUtil.parseDataObject(
								data[1],
								Homework.class);
						// The returned record is filled with the current baby's id, name and
						// thumbnail; the event is still posted if parsing returns null.
						if (remp != null) {
							BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService()
									.getBabyInfo();
							if (babyInfo != null) {
								remp.babyid = babyInfo.getBaby_id();
								remp.title = babyInfo.getBaby_name();
								remp.babyThumb = babyInfo.getBaby_thumb();
							}
						}

						HomeworkEvent event = new HomeworkEvent();
						event.isSuccessed = true;
						event.isAdd = true;
						event.result = remp;
						if (!isRecycled()) {
							EventBus.getDefault().post(event);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return data[1];
				}
				return null;
			}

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

			// Recursively consumes imageList from the front, keying each image by its thumbnail
			// name; a cached remote path is reused, otherwise the image is uploaded with the
			// remaining count. Recursion depth equals the number of images.
			private String checkAndUploadImages() {
				String ret;

				if (homework.imageList.size() > 0) {
					String imageName= new ImageProcessor(LogUtils.DEBUG).getThumbnailName(homework.imageList
							.get(0));
					String path = ComponentHolder.getComponent().getDbManager().getUploadPath(imageName);

					if (!StringUtils.isEmpty(path)) {
						homework.image_upyunPathList.add(path);
						homework.imageList.remove(0);

						// Continue with the next image
						ret = checkAndUploadImages();
					} else {
						String[] data = NetUtils.uploadImage(ComponentHolder.getComponent().getContext(),
								homework.kindergarten_id, homework.imageList
										.size(), homework.imageList.get(0),
								true, true);
						if ("IM_000".equals(data[0]) && !StringUtils.isEmpty(data[1])) {
							String upyunPath = data[1].substring(1);
							homework.image_upyunPathList.add(upyunPath);
							ComponentHolder.getComponent().getDbManager()
									.saveUploadPath(imageName, upyunPath);
							homework.imageList.remove(0);
							ret = checkAndUploadImages();
						} else {
							// 上传失败
							homework.imageList.remove(0);
							errorMsg = data[1];
							ret = "1002";
						}
					}

				} else {
					// An empty list ends the recursion as success.
					ret = "IM_000";
				}

				return ret;
			}
		}.start();
	}

}
