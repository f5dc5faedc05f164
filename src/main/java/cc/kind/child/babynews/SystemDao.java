/*
 * Reads and writes the device media and contacts content providers through a Context's
 * ContentResolver. The image helpers select JPEG and PNG rows, newest-modified first, and drop
 * rows whose path is empty, contains "drawable" or no longer exists on disk; they fill either a
 * caller's list or a new one, and picture entries also carry a size string in megabytes. The index
 * helpers update a media row matched by absolute path and insert one only when nothing matched.
 * The delete helpers remove rows by path. The last two methods read a picked contact's name and
 * first phone number, or a content URI's file path.
 */
package cc.kind.child.babynews;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import cc.kind.child.bean.ContactsBean;
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据库接口
 */
public class SystemDao {
	/**
	 * Tag for the debug lines written when LogUtils.DEBUG is set.
	 */
	private final static String TAG = "<SystemDAO>";

	/**
	 * Appends to imageTimePaths without clearing it, so existing entries are kept and repeated
	 * calls add duplicates; only the DATA column is queried.
	 */
	public static void collectImagePaths(Context context, List<String> imageTimePaths) {
		String condition = MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
				+ MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpeg", "image/png" };
		String orderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns.DATA },
				condition, selectionArgs, orderBy);
		// The finally block closes the cursor even when reading a row or checking a file throws;
		// the exception itself still propagates.
		try {
			if (cursor != null) {
				String path = null;
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				while (cursor.moveToNext()) {
					path = cursor.getString(dataIndex);
					// Row filter: empty paths, paths containing "drawable" and paths whose file is
					// gone are all skipped.
					if (!StringUtils.isEmpty(path) && !path.contains("drawable") && new File(path).exists()) {
						imageTimePaths.add(path);
					}
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "图片数量=====>" + imageTimePaths.size());
		}
	}

	/**
	 * Runs the same query and row filter as collectImagePaths, but appends PictureInfo entries
	 * with a size string to the caller's list instead of bare paths.
	 */
	public static void collectPictures(Context context, List<PictureInfo> pictures) {
		String condition = MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
				+ MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpeg", "image/png" };
		String orderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns.DATA },
				condition, selectionArgs, orderBy);
		// One builder is reused for every row's size text; the setLength(0) before each append
		// keeps earlier sizes out of the next string.
		StringBuilder sizeStringBuilder = new StringBuilder();
		if (cursor != null) {
			String path = null;
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			PictureInfo pictrueInfo = null;
			File file = null;
			BigDecimal result = null;
			while (cursor.moveToNext()) {
				path = cursor.getString(dataIndex);
				if (!StringUtils.isEmpty(path) && !path.contains("drawable")) {
					file = new File(path);
					if (file.exists()) {
						pictrueInfo = new PictureInfo();
						pictrueInfo.setUrl(path);
						// 单位从B转换为M
						result = new BigDecimal(file.length() / 1048576f);
						sizeStringBuilder.setLength(0);
						// Scale 1 with ROUND_UP rounds away from zero: 1,100,000 bytes is about
						// 1.049 and becomes "1.1M", while an empty file gives "0.0M".
						pictrueInfo.setSize(sizeStringBuilder.append(result.setScale(1, BigDecimal.ROUND_UP).doubleValue()).append("M")
								.toString());
						pictures.add(pictrueInfo);
					}
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		sizeStringBuilder.setLength(0);
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "图片数量=====>" + pictures.size());
		}
	}

	/**
	 * Builds and returns a new list of at most 100 pictures, newest first. Passing null fetches
	 * the newest batch; passing the time of the last returned entry fetches the next, older batch.
	 */
	public static ArrayList<PictureInfo> queryPictures(Context context, String imageMaxTime) {
		ArrayList<PictureInfo> pictures = new ArrayList<PictureInfo>();
		String condition = null;
		String[] selectionArgs = null;
		// LIMIT 100 rides on the sort clause, and rows later dropped by the file filter still
		// count toward it, so a batch may hold fewer than 100 entries.
		String orderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC LIMIT 100";
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		// With no time bound, only the two MIME types are filtered.
		if (imageMaxTime == null) {
			condition = MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
					+ MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
			selectionArgs = new String[] {"image/jpeg", "image/png" };
			cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DATE_MODIFIED }, condition, selectionArgs, orderBy);
		} else {
			StringBuilder builder = new StringBuilder();
			// 只查询修改时间早于给定时间的图片
			builder.append(MediaStore.Images.ImageColumns.DATE_MODIFIED).append("<?").append(" AND ").append("(")
					.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?").append(" OR ")
					.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=?").append(")");
			condition = builder.toString();
			builder.setLength(0);
			// Argument order matches the placeholders: the time bound first, then the two MIME
			// types. DATE_MODIFIED holds seconds, so imageMaxTime must be in seconds, which is the
			// form setTime stores below.
			selectionArgs = new String[] { imageMaxTime, "image/jpeg", "image/png" };
			cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DATE_MODIFIED }, condition, selectionArgs, orderBy);
		}
		if (cursor != null) {
			StringBuilder sizeStringBuilder = new StringBuilder();
			String path = null;
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int orderIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
			PictureInfo pictrueInfo = null;
			File file = null;
			BigDecimal result = null;
			while (cursor.moveToNext()) {
				path = cursor.getString(dataIndex);
				if (!StringUtils.isEmpty(path) && !path.contains("drawable")) {
					file = new File(path);
					if (file.exists()) {
						pictrueInfo = new PictureInfo();
						pictrueInfo.setUrl(path);
						// Stores the raw DATE_MODIFIED string, which a caller passes back as
						// imageMaxTime for the next batch.
						pictrueInfo.setTime(cursor.getString(orderIndex));
						// 单位从B转换为M
						result = new BigDecimal(file.length() / 1048576f);
						sizeStringBuilder.setLength(0);
						pictrueInfo.setSize(sizeStringBuilder.append(result.setScale(1, BigDecimal.ROUND_UP).doubleValue()).append("M")
								.toString());
						pictures.add(pictrueInfo);
					}
				}
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			sizeStringBuilder.setLength(0);
		}
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "图片数量=====>" + pictures.size());
		}
		return pictures;
	}

	/**
	 * Writes the absolute path, the current time in seconds as both added and modified, the MIME
	 * type image/jpeg whatever the file is, and the byte size.
	 */
	public static void indexImage(Context context, File imageFile) {
		// 更新、添加到系统图库
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, Long.toString(System.currentTimeMillis() / 1000));
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, Long.toString(System.currentTimeMillis() / 1000));
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.SIZE, imageFile.length());
		// Updating by absolute path first keeps repeated calls from creating duplicate rows for
		// the same file; an insert happens only when no row matched.
		int updateResult = resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.ImageColumns.DATA + "=?",
				new String[] { imageFile.getAbsolutePath() });
		if (updateResult > 0) {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "更新系统图库图片updateResult=====>" + updateResult);
			}
		} else {
			Uri insertResult = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "插入系统图库图片insert=====>" + insertResult);
			}
		}
	}

	/**
	 * Same update-else-insert scheme as indexImage, but on the video table and always labelled
	 * video/mp4.
	 */
	public static void indexVideo(Context context, File videoFile) {
		// 更新、添加到系统图库
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
		values.put(MediaStore.Video.VideoColumns.DATE_ADDED, Long.toString(System.currentTimeMillis() / 1000));
		values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, Long.toString(System.currentTimeMillis() / 1000));
		values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());
		int updateResult = resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.VideoColumns.DATA + "=?",
				new String[] { videoFile.getAbsolutePath() });
		if (updateResult > 0) {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "更新系统图库视频updateResult=====>" + updateResult);
			}
		} else {
			Uri insertResult = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "插入系统图库视频insert=====>" + insertResult);
			}
		}
	}

	/**
	 * Targets rows whose DATA equals imagePath exactly; any exception is printed and swallowed,
	 * and the deleted row count is only logged.
	 */
	public static void deleteImage(Context context, String imagePath) {
		try {
			int result = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.ImageColumns.DATA + "=?", new String[] { imagePath });
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "删除图片=====>" + imagePath + "===" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void collectVideos(Context context, List<VideoInfo> videos) {
		// Selects only MP4 rows of at most 62000 ms, with the values written inline, so
		// selectionArgs stays null.
		String condition = MediaStore.Video.VideoColumns.MIME_TYPE + " = 'video/mp4' AND "
				+ MediaStore.Video.VideoColumns.DURATION + " <= 62000";
		String[] selectionArgs = null;
		String orderBy = MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.VideoColumns.DURATION }, condition, selectionArgs, orderBy);
		if (cursor != null) {
			String path = null;
			int dataIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
			int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
			int duration = 0;
			while (cursor.moveToNext()) {
				path = cursor.getString(dataIndex);
				// Integer division gives whole seconds: 61500 ms becomes 61, and 800 ms becomes 0,
				// which the check below skips.
				duration = cursor.getInt(durationIndex) / 1000;
				if (!StringUtils.isEmpty(path) && new File(path).exists() && duration > 0) {
					VideoInfo pictrueInfo = new VideoInfo();
					pictrueInfo.path = path;
					// Caps the value at 60, so the 61 s from 61500 ms, which passed the 62000 ms
					// filter, is stored as 60.
					pictrueInfo.duration = duration > 60 ? 60 : duration;
					videos.add(pictrueInfo);
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "视频数量=====>" + videos.size());
		}
	}

	/**
	 * Same as deleteImage, but for video rows.
	 */
	public static void deleteVideo(Context context, String videoPath) {
		try {
			int result = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.VideoColumns.DATA + "=?", new String[] { videoPath });
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "删除视频=====>" + videoPath + "===" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when contactsIntent or its data is null, or when the contact row is not found.
	 * It returns a bean with only a name when the contact has no phone number. Exceptions are
	 * printed, and whatever was filled in so far is returned.
	 */
	public static ContactsBean readContact(Context context, Intent contactsIntent) {
		ContactsBean contactsBean = null;
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			if (contactsIntent != null) {
				if (contactsIntent.getData() == null)
					return null;
				cursor = context.getContentResolver().query(contactsIntent.getData(), new String[] { Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, Contacts._ID }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) { // 判断游标是否为空
					contactsBean = new ContactsBean();
					// 获取联系人姓名
					contactsBean.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
					// 取得电话号码
					String phoneNumberSign = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
					String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "name===" + contactsBean.getName() + "===contactId===" + contactId);
					}
					// HAS_PHONE_NUMBER is read as a string and compared to "1"; a null value
					// throws here, is caught below, and leaves the bean with only a name.
					if (phoneNumberSign.equalsIgnoreCase("1")) {
						StringBuilder builder = new StringBuilder();
						// Selects this contact's phone rows by the _ID read above.
						builder.append(Phone.CONTACT_ID).append(" = ").append(contactId);
						cursor2 = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, builder.toString(), null, null);
						builder.setLength(0);
						if (cursor2 != null) {
							int phoneIndex = cursor2.getColumnIndex(Phone.NUMBER);
							// Stops at the first non-empty number and removes its spaces, so "12
							// 34 56" becomes "123456"; if every number is empty, the last one read
							// stays set.
							while (cursor2.moveToNext()) {
								contactsBean.setPhoneNumber(cursor2.getString(phoneIndex));
								if (LogUtils.DEBUG) {
									LogUtils.d(TAG, "phoneNumber===" + contactsBean.getPhoneNumber());
								}
								if (!StringUtils.isEmpty(contactsBean.getPhoneNumber())) {
									contactsBean.setPhoneNumber(contactsBean.getPhoneNumber().replaceAll(" ", ""));
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both cursors are closed here on every path, including the early return and a caught
			// exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (cursor2 != null && !cursor2.isClosed()) {
				cursor2.close();
			}
		}
		return contactsBean;
	}

	/**
	 * Returns the DATA column of the first row matched by uri, selection and selectionArgs, or
	 * null when the query gives no cursor or no rows.
	 */
	public static String queryFilePath(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			// getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
			// column; it is not caught here, but the finally block still closes the cursor.
			final int columnIndex = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(columnIndex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
