/*
 * Stores and reads the app's local data through a single writable SQLite handle held in the
 * database field. It covers several groups of tables: generic id-keyed batch sync, update and
 * delete; download tracking in data_download and video_download; json blobs keyed by bid or pid;
 * sleep stories by req_date; sign-in json; instant messages in im_msg; teacher info; and a
 * local-path to upload-path mapping. Many methods look up the current baby through
 * ComponentHolder's account service on every call. When no baby is set, those methods do nothing
 * and return null.
 */
package cc.kind.child.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.IM;
import cc.kind.child.bean.SleepStory;
import cc.kind.child.database.CYDatabaseHelper;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.DbManager;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns one lazily opened writable SQLite handle from CYDatabaseHelper. Every operation first calls
 * ensureDatabaseOpen(), which opens the handle when needed; when that returns false the operation
 * does nothing and returns its default (0 or null).
 */
public class DatabaseManager implements DbManager {

	private static final String logTag = "<CYDatabaseManager>";

	private Context context;
	/**
	 * Kept between calls so ensureDatabaseOpen can reopen a handle from the same helper. It is
	 * null before first use and after closeDatabase.
	 */
	private CYDatabaseHelper helper;
	/**
	 * Null until openDatabase or ensureDatabaseOpen runs. Each operation dereferences it only
	 * after ensureDatabaseOpen has returned true, which guarantees it is non-null and open at that
	 * point.
	 */
	private SQLiteDatabase database;

	public DatabaseManager(Context context) {
		this.context = context;
	}

	@Override
	public void openDatabase() {
		// This builds a new helper on every call and replaces both fields, without first checking
		// whether a handle is already open, as ensureDatabaseOpen does.
		helper = new CYDatabaseHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * Closes the handle and drops both references, so the next ensureDatabaseOpen() call builds a
	 * new helper and reopens the database.
	 */
	@Override
	public void closeDatabase() {
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}
		database = null;
		helper = null;
	}

	/**
	 * Makes sure the handle is open and returns true when it is. It reuses
	 * an existing helper and creates one only after closeDatabase() or on first use. If
	 * getWritableDatabase throws, the exception reaches the caller; false only covers a handle
	 * that came back closed.
	 */
	@Override
	public boolean ensureDatabaseOpen() {
		if (database == null || !database.isOpen()) {
			if (helper == null) {
				helper = new CYDatabaseHelper(context);
			}
			database = helper.getWritableDatabase();
		}
		if (!database.isOpen()) {
			LogUtils.d(logTag, "数据库不能打开=====>");
			return false;
		}
		return true;
	}

	/**
	 * Closes the cursor, and accepts null or an already-closed
	 * cursor. Each query method calls it once it has finished reading rows.
	 */
	@Override
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Applies inserts, then updates, then deletes inside one transaction. Any exception is printed
	 * and swallowed, setTransactionSuccessful is skipped, and endTransaction rolls all three steps
	 * back. Nothing happens when all three arguments are null. The caller's lists are emptied
	 * afterwards, whether the work committed or not.
	 */
	@Override
	public void syncRecords(String tableName, List<ContentValues> insert, List<ContentValues> update, String delete) // 批量增加、更新、删除记录
	{
		if ((insert != null || update != null || delete != null)
				&& ensureDatabaseOpen()) {
			database.beginTransaction();
			// These are totals for the log only. insert returns -1 for a failed row, so three
			// inserts with one failure give inserted = 1.
			long inserted = 0;
			int updated = 0;
			int deleted = 0;
			try {

				if (insert != null) {
					for (ContentValues values : insert) {
						// insert adds the returned row id, or -1 on failure. The logged total is
						// therefore a sum of row ids, not a row count.
						inserted += database.insert(tableName, null, values);
					}
				}
				if (update != null) {
					for (ContentValues values : update) {
						// Each update row must carry its own "id" value. That value is both the
						// match key and one of the written columns, so the id is rewritten with
						// the same value.
						updated += database.update(tableName, values, "id=?",
								new String[] { values.getAsString("id") });
					}
				}

				if (!StringUtils.isEmpty(delete)) {
					// Without a comma the whole string is treated as one id, for example "42"
					// deletes the row whose id is 42.
					if (delete.indexOf(",") == -1) {
						deleted += database
								.delete(tableName, "id=?", new String[] { delete });
					} else {
						// String.split drops trailing empty pieces but keeps leading ones. For
						// example, ",3,,5," gives ["", "3", "", "5"], and the isEmpty check below
						// skips the blanks, so only 3 and 5 are deleted.
						String[] ids = delete.split(",");

						if (ids != null && ids.length > 0) {
							for (String id : ids) {
								if (!StringUtils.isEmpty(id)) {
									deleted += database
											.delete(tableName, "id=?",
													new String[] { id });
								}
							}
						}
					}
				}

				// Reached only when every statement above ran without throwing. Without this call,
				// endTransaction discards the whole batch.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}

			// Cleared after the transaction has ended, even when it rolled back. A caller that
			// reuses these lists cannot resend the same rows from them.
			if (insert != null) {
				insert.clear();
			}
			if (update != null) {
				update.clear();
			}
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "insert=====>" + tableName + "=" + inserted + "="
						+ updated + "=" + deleted);
			}
		}
	}

	/**
	 * The long becomes a string with no comma, so deleteRecordsByIds takes its single-delete path.
	 * ensureDatabaseOpen runs twice: here and again inside that call.
	 */
	@Override
	public void deleteRecordById(String tableName, long id) {
		if (ensureDatabaseOpen()) {
			deleteRecordsByIds(tableName, Long.toString(id));
		}
	}

	/**
	 * ids must be non-null, because indexOf is called on it before any check. Unlike syncRecords,
	 * the comma path here catches nothing, so an exception from execute reaches the caller after
	 * the rollback.
	 */
	@Override
	public void deleteRecordsByIds(String tableName, String ids) {
		if (ensureDatabaseOpen()) {
			int deleted = 0;
			// The single-id path passes ids as a bound argument, for example "7" gives DELETE ...
			// WHERE id = '7'.
			if (ids.indexOf(",") == -1) {
				deleted += database.delete(tableName, "id=?", new String[] { ids });
			} else {
				String[] splitIds = ids.split(",");

				if (splitIds != null && splitIds.length > 0) {

					// The comma path reuses one compiled DELETE inside a transaction. If any
					// execute throws, endTransaction rolls back every delete in the list. deleted is
					// only counted on the single-id path, so this case always logs 0.
					database.beginTransaction();
					// tableName is concatenated into the SQL text, while the id is bound. The
					// table name must therefore be a plain table identifier.
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("DELETE FROM ").append(tableName)
							.append(" WHERE id =?");
					SQLiteStatement statement = database
							.compileStatement(stringBuilder.toString());
					stringBuilder.setLength(0);
					try {
						for (String id : splitIds) {
							if (!StringUtils.isEmpty(id)) {
								// clearBindings runs before each bind so that no value from the
								// previous id remains. bindString(1, id) fills the only
								// placeholder, and the same compiled statement is executed once
								// per non-empty id.
								statement.clearBindings();
								statement.bindString(1, id);
								statement.execute();
							}
						}
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			}
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "delete=====>" + tableName + "=" + ids + "="
						+ deleted);
			}
		}
	}

	/**
	 * A null where clause makes delete remove every row of the table. The returned count is used
	 * only for the log.
	 */
	@Override
	public void deleteAllRecords(String tableName) {
		if (ensureDatabaseOpen()) {
			int deleted = database.delete(tableName, null, null);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "delete=====>" + tableName + "=" + deleted);
			}
		}
	}

	/**
	 * Sets readStatus on the row with this id. updateDataStatus does the same for dataStatus. Both
	 * go through updateRecord, so 0 rows are changed when the database cannot be opened.
	 */
	@Override
	public void updateReadStatus(String tableName, long id, int status) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("readStatus", status);
		// updated is 0 either when no row has this id or when the database could not be opened. It
		// is used only for the debug log.
		int updated = updateRecord(tableName, id, contentValues);
		if (LogUtils.DEBUG) {
			LogUtils.d(logTag, "updateReadStatus=====>" + tableName + "=" + id
					+ "=" + status + "=" + updated);
		}
	}

	@Override
	public void updateDataStatus(String tableName, long id, int status) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("dataStatus", status);
		int updated = updateRecord(tableName, id, contentValues);
		if (LogUtils.DEBUG) {
			LogUtils.d(logTag, "updateDataStatus=====>" + tableName + "=" + id
					+ "=" + status + "=" + updated);
		}
	}

	/**
	 * Returns the number of rows changed. The id is bound as its decimal string, so id 15 becomes
	 * whereArg "15".
	 */
	@Override
	public int updateRecord(String tableName, long id,
			ContentValues contentValues) {
		int updated = 0;
		if (ensureDatabaseOpen()) {
			updated = database.update(tableName, contentValues, "id=?",
					new String[] { Long.toString(id) }); // 修改
		}
		return updated;
	}

	/**
	 * Adds a data_download row keyed by url. An exception is printed and leaves rowId at -1. This
	 * method never checks for an existing row with the same url.
	 */
	@Override
	public void insertFileDownload(String filename, double totalsize, int status) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("url", filename);
			contentValues.put("totalsize", totalsize);
			contentValues.put("status", status);
			long rowId = -1;
			try {
				// Android's insert itself returns -1 when the insert fails. The catch covers other
				// exceptions, which also leave rowId at -1.
				rowId = database.insert("data_download", null, contentValues); // 增加
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileInsertData=====>" + rowId);
			}
		}
	}

	/**
	 * Rewrites url (with the same value), totalsize and status on every row whose url equals
	 * filename. If no such row exists, 0 rows change and nothing is inserted. String.valueOf turns
	 * a null filename into the text "null".
	 */
	@Override
	public void updateFileDownload(String filename, double totalsize, int status) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("url", filename);
			contentValues.put("totalsize", totalsize);
			contentValues.put("status", status);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("url").append("=?");
			int updated = database.update("data_download", contentValues,
					stringBuilder.toString(),
					new String[] { String.valueOf(filename) }); // 修改
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileUpdateData=====>" + updated);
			}
		}
	}

	/**
	 * Moves every data_download row, for any url, from oldStatus to status. oldStatus is placed
	 * into the SQL as a quoted literal: oldStatus 2 gives the where clause status='2'.
	 */
	@Override
	public void replaceFileDownloadStatus(int oldStatus, int status) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", status);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("status").append("='")
					.append(oldStatus).append("'");
			int updated = database.update("data_download", contentValues,
					stringBuilder.toString(), null); // 修改
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileUpdateAllData=====>" + updated);
			}
		}
	}

	/**
	 * Returns the status of the first row whose url matches. It returns 0 when there is no such
	 * row and also when the database cannot be opened, so a stored status of 0 looks the same as a
	 * missing row.
	 */
	@Override
	public int getFileDownloadStatus(String filename) {
		int status = 0;
		if (ensureDatabaseOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("status").append(" FROM ")
					.append("data_download").append(" WHERE ")
					.append("url").append("=?");
			Cursor cursor = database.rawQuery(sql.toString(),
					new String[] { String.valueOf(filename) }); // 查询
			sql.setLength(0);
			// A fresh cursor sits before the first row. One moveToNext reads only the first match,
			// and any further matching rows are ignored.
			if (cursor != null && cursor.moveToNext()) {
				int statusindex = cursor
						.getColumnIndex("status");
				status = cursor.getInt(statusindex);
			}
			closeCursor(cursor);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileQueryData=====>" + status);
			}
		}
		return status;
	}

	@Override
	public void deleteFileDownload(String filename) {
		if (ensureDatabaseOpen()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("url").append("=?");
			int deleted = database.delete("data_download",
					stringBuilder.toString(),
					new String[] { String.valueOf(filename) });
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileDeleteData=====>" + deleted);
			}
		}
	}

	/**
	 * Removes every data_download row whose status is '1', for any url.
	 */
	@Override
	public void deleteInProgressFileDownloads() {
		if (ensureDatabaseOpen()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("status").append("='").append(1)
					.append("'");
			int deleted = database.delete("data_download",
					stringBuilder.toString(), null);
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileDeleteAllErrorData=====>" + deleted);
			}
		}
	}

	/**
	 * Empties data_download completely. The deleted count is used only for logging.
	 */
	@Override
	public void deleteAllFileDownloads() {
		if (ensureDatabaseOpen()) {
			int deleted = database.delete("data_download", null, null);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "fileDeleteAllData=====>" + deleted);
			}
		}
	}

	/**
	 * Always inserts a new row with progress 0 and does not look for an existing row with the same
	 * url. A failed insert is logged as -1.
	 */
	@Override
	public void insertVideoDownload(String filename, int status) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("url", filename);
			contentValues.put("status", status);
			contentValues.put("progress", 0);
			long rowId = -1;
			try {
				rowId = database.insert("video_download", null,
						contentValues); // 增加
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "insertVideoData=====>" + rowId);
			}
		}
	}

	/**
	 * Sets progress and status on every row with this url and leaves url unchanged. If the url was
	 * never inserted, 0 rows change and no row is created.
	 */
	@Override
	public void updateVideoDownload(String filename, int status, long progress) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("progress", progress);
			contentValues.put("status", status);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("url").append("=?");
			int updated = database.update("video_download",
					contentValues, stringBuilder.toString(),
					new String[] { String.valueOf(filename) }); // 修改
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "updateVideoData=====>" + updated);
			}
		}
	}

	/**
	 * Same pattern as replaceFileDownloadStatus, but on video_download. For example, oldStatus 1
	 * and newStatus 0 rewrite every row with status='1' to 0.
	 */
	@Override
	public void replaceVideoDownloadStatus(int oldStatus, int newStatus) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", newStatus);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("status").append("='")
					.append(oldStatus).append("'");
			int updated = database.update("video_download",
					contentValues, stringBuilder.toString(), null); // 修改
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "updateVideoAllStatus=====>" + updated);
			}
		}
	}

	/**
	 * Fills the caller's maps, which must be non-null and writable, keyed by url. Progress is read
	 * from the "progress" column. When a url appears more than once, the later row
	 * overwrites the earlier one.
	 */
	@Override
	public void loadVideoDownloads(Map<String, Integer> status,
							 Map<String, Long> progress) {
		if (ensureDatabaseOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("url")
					.append(",").append("status").append(",")
					.append("progress").append(" FROM ")
					.append("video_download");
			Cursor cursor = database.rawQuery(sql.toString(), null); // 查询
			sql.setLength(0);
			if (cursor != null) {
				// The column indexes are resolved once, before the loop, because every row of this
				// cursor has the same three columns.
				int filenameindex = cursor
						.getColumnIndex("url");
				int statusindex = cursor
						.getColumnIndex("status");
				int progressindex = cursor
						.getColumnIndex("progress");
				// Entries are only added, never removed. Urls already in the caller's maps that
				// have no row stay as they were, and the two maps get the same keys for each row
				// read.
				while (cursor.moveToNext()) {
					String filename = cursor.getString(filenameindex);
					status.put(filename, cursor.getInt(statusindex));
					progress.put(filename, cursor.getLong(progressindex));
				}
			}
			closeCursor(cursor);
		}
	}

	@Override
	public void deleteVideoDownload(String filename) {
		if (ensureDatabaseOpen()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("url").append("=?");
			int deleted = database.delete("video_download",
					stringBuilder.toString(),
					new String[] { String.valueOf(filename) });
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "deleteVideoData=====>" + deleted);
			}
		}
	}

	/**
	 * Deletes every row whose status is anything but 3. In SQL, a NULL status compared with !=
	 * gives NULL rather than true, so rows with NULL status are kept along with the rows whose
	 * status is 3.
	 */
	@Override
	public void deleteUnfinishedVideoDownloads() {
		if (ensureDatabaseOpen()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("status").append("!='")
					.append(3).append("'");
			int deleted = database.delete("video_download",
					stringBuilder.toString(), null);
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "deleteVideoAllErrorData=====>" + deleted);
			}
		}
	}

	@Override
	public void deleteAllVideoDownloads() {
		if (ensureDatabaseOpen()) {
			int deleted = database.delete("video_download", null, null);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "deleteVideoAllData=====>" + deleted);
			}
		}
	}

	/**
	 * Upserts the json for the current baby. It first updates every row whose bid matches, and
	 * inserts a new row only when 0 rows changed. The first call for a baby inserts, and later
	 * calls update that row.
	 */
	@Override
	public void saveCurrentBabyJson(String tableName, String data) {
		if (ensureDatabaseOpen()) {
			// The baby is looked up on each call, so switching the current baby changes which rows
			// this method and its get and delete counterparts touch.
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("bid", babyInfo.getBaby_id());
				contentValues.put("json", data);
				long updated = database
						.update(tableName,
								contentValues,
								"bid=?",
								new String[] { babyInfo.getBaby_id() });
				// Any positive count counts as success, including when several rows share the bid
				// and all of them are rewritten.
				if (updated > 0) {
					if (LogUtils.DEBUG) {
						LogUtils.d(logTag, tableName + "更新成功----->" + updated);
					}
				} else {
					long result = database.insert(tableName, null,
							contentValues);
					if (LogUtils.DEBUG) {
						LogUtils.d(logTag, tableName + "插入----->" + result);
					}
				}
			}
		}
	}

	/**
	 * Returns null when the database cannot be opened, when no baby is set, or when no row exists.
	 * LIMIT 1 has no ORDER BY, so if duplicates exist, SQLite chooses which row is returned.
	 */
	@Override
	public String getCurrentBabyJson(String tableName) {
		String json = null;
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT ").append("json")
						.append(" FROM ").append(tableName).append(" WHERE ")
						.append("bid").append("=?").append(" LIMIT 1");
				Cursor cursor = database.rawQuery(sql.toString(),
						new String[] { String.valueOf(babyInfo.getBaby_id()) }); // 查询
				sql.setLength(0);
				// Only the first row is read. The json column index is looked up after a row is
				// confirmed to exist.
				if (cursor != null && cursor.moveToNext()) {
					int jsonIndex = cursor
							.getColumnIndex("json");
					json = cursor.getString(jsonIndex);
				}
				closeCursor(cursor);
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, tableName + "查询----->" + json);
				}
			}
		}
		return json;
	}

	/**
	 * Deletes every row of this table that has the current baby's bid.
	 */
	@Override
	public void deleteCurrentBabyJson(String tableName) {
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				int deleted = database.delete(tableName, "bid=?",
						new String[] { babyInfo.getBaby_id() });
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, tableName + "删除----->" + deleted);
				}
			}
		}
	}

	/**
	 * This is the same upsert as saveCurrentBabyJson, but keyed by the bid that is passed in.
	 */
	@Override
	public void saveJsonByBabyId(String tableName, String id, String data) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("bid", id);
			contentValues.put("json", data);
			long updated = database.update(tableName, contentValues,
					"bid=?", new String[] { id });
			if (updated > 0) {
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, tableName + "更新成功----->" + updated);
				}
			} else {
				long result = database.insert(tableName, null, contentValues);
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, tableName + "插入----->" + result);
				}
			}
		}
	}

	/**
	 * String.valueOf turns a null id into the text "null", which is then matched against bid. The
	 * result is the first row's json, or null.
	 */
	@Override
	public String getJsonByBabyId(String tableName, String id) {
		String json = null;
		if (ensureDatabaseOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("json").append(" FROM ")
					.append(tableName).append(" WHERE ")
					.append("bid").append("=?").append(" LIMIT 1");
			// The SQL has a single placeholder, so exactly one whereArg is passed.
			Cursor cursor = database.rawQuery(sql.toString(),
					new String[] { String.valueOf(id) }); // 查询
			sql.setLength(0);
			if (cursor != null && cursor.moveToNext()) {
				int jsonIndex = cursor
						.getColumnIndex("json");
				json = cursor.getString(jsonIndex);
			}
			closeCursor(cursor);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, tableName + "查询----->" + json);
			}
		}
		return json;
	}

	/**
	 * Here id is passed into the bind array as it is, without String.valueOf, unlike
	 * getJsonByBabyId.
	 */
	@Override
	public void deleteJsonByBabyId(String tableName, String id) {
		if (ensureDatabaseOpen()) {
			int deleted = database.delete(tableName, "bid=?",
					new String[] { id });
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, tableName + "删除----->" + deleted);
			}
		}
	}

	/**
	 * This is the same upsert keyed by pid instead of bid. getJsonByParentId and
	 * deleteJsonByParentId use the same key.
	 */
	@Override
	public void saveJsonByParentId(String tableName, String id, String data) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("pid", id);
			contentValues.put("json", data);
			long updated = database.update(tableName, contentValues,
					"pid=?", new String[] { id });
			if (updated > 0) {
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, tableName + "更新成功----->" + updated);
				}
			} else {
				long result = database.insert(tableName, null, contentValues);
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, tableName + "插入----->" + result);
				}
			}
		}
	}

	/**
	 * Reads the first json for this pid, or returns null. This pairs with saveJsonByParentId,
	 * which writes at most one row per pid unless duplicates were inserted some other way.
	 */
	@Override
	public String getJsonByParentId(String tableName, String id) {
		String json = null;
		if (ensureDatabaseOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("json")
					.append(" FROM ").append(tableName).append(" WHERE ")
					.append("pid").append("=?").append(" LIMIT 1");
			Cursor cursor = database.rawQuery(sql.toString(),
					new String[] { String.valueOf(id) }); // 查询
			sql.setLength(0);
			if (cursor != null && cursor.moveToNext()) {
				int jsonIndex = cursor
						.getColumnIndex("json");
				json = cursor.getString(jsonIndex);
			}
			closeCursor(cursor);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, tableName + "查询----->" + json);
			}
		}
		return json;
	}

	/**
	 * Deletes every row whose pid matches.
	 */
	@Override
	public void deleteJsonByParentId(String tableName, String id) {
		if (ensureDatabaseOpen()) {
			int deleted = database.delete(tableName, "pid=?",
					new String[] { id });
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, tableName + "删除----->" + deleted);
			}
		}
	}

	/**
	 * Always inserts a new row and never updates, so saving twice for the same req_date leaves two
	 * rows. sleepStory must be non-null because its getters are called directly.
	 */
	@Override
	public void saveSleepStory(String req_date, SleepStory sleepStory) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("req_date", req_date);
			contentValues.put("componentTitle",
					sleepStory.getComponentTitle());
			contentValues.put("description",
					sleepStory.getDescription());
			contentValues.put("picUrl",
					sleepStory.getPicUrl());
			contentValues.put("url", sleepStory.getUrl());
			long result = database.insert("sleep_story",
					null, contentValues);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag,
						"sleep_story插入----->" + result);
			}
		}
	}

	/**
	 * Returns the first stored story for req_date, or null when there is none or the database is
	 * unavailable.
	 */
	@Override
	public SleepStory getSleepStory(String req_date) {
		SleepStory sleepStory = null;
		if (ensureDatabaseOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append("sleep_story")
					.append(" WHERE ").append("req_date")
					.append("=?")
					.append(" LIMIT ").append(1);
			Cursor cursor = database.rawQuery(sql.toString(),
					new String[] { String.valueOf(req_date) }); // 查询
			sql.setLength(0);
			if (cursor != null) {
				// LIMIT 1 plus the break make this loop run at most once. It behaves as a single
				// "if a first row exists" check.
				while (cursor.moveToNext()) {
					sleepStory = new SleepStory();
					int componentTitleIndex = cursor
							.getColumnIndex("componentTitle");
					int descriptionIndex = cursor
							.getColumnIndex("description");
					int picUrlIndex = cursor
							.getColumnIndex("picUrl");
					int urlIndex = cursor.getColumnIndex("url");
					sleepStory.setComponentTitle(cursor
							.getString(componentTitleIndex));
					sleepStory.setDescription(cursor
							.getString(descriptionIndex));
					sleepStory.setPicUrl(cursor.getString(picUrlIndex));
					sleepStory.setUrl(cursor.getString(urlIndex));
					break;
				}
			}
			closeCursor(cursor);
		}
		return sleepStory;
	}

	@Override
	public List<SleepStory> getSleepStories(String req_date, int limit) {
		List<SleepStory> sleepStories = null;
		if (ensureDatabaseOpen()) {
			StringBuilder sql = new StringBuilder();
			// limit is appended as a number. SQLite treats a negative LIMIT as no upper bound, so
			// limit -1 returns every row for that date, and limit 0 returns an empty list.
			sql.append("SELECT * FROM ").append("sleep_story")
					.append(" WHERE ").append("req_date")
					.append("=?")
					.append(" LIMIT ").append(limit);
			Cursor cursor = database.rawQuery(sql.toString(),
					new String[] { String.valueOf(req_date) }); // 查询
			sql.setLength(0);
			if (cursor != null) {
				sleepStories = new ArrayList<SleepStory>();
				int componentTitleIndex = cursor
						.getColumnIndex("componentTitle");
				int descriptionIndex = cursor
						.getColumnIndex("description");
				int picUrlIndex = cursor
						.getColumnIndex("picUrl");
				int urlIndex = cursor.getColumnIndex("url");
				// Once the cursor exists, the returned list is non-null and may be empty. The
				// method returns null only when the database could not be opened.
				while (cursor.moveToNext()) {
					SleepStory sleepStory = new SleepStory();
					sleepStory.setComponentTitle(cursor
							.getString(componentTitleIndex));
					sleepStory.setDescription(cursor
							.getString(descriptionIndex));
					sleepStory.setPicUrl(cursor.getString(picUrlIndex));
					sleepStory.setUrl(cursor.getString(urlIndex));
					sleepStories.add(sleepStory);
				}
			}
			closeCursor(cursor);
		}
		return sleepStories;
	}

	/**
	 * Empties sleep_story for every req_date.
	 */
	@Override
	public void deleteAllSleepStories() {
		if (ensureDatabaseOpen()) {
			int deleted = database.delete("sleep_story", null,
					null);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "sleep_story删除----->"
						+ deleted);
			}
		}
	}

	/**
	 * Stores json for the current baby under this time. Only flag 3
	 * upserts on (bid, time). Any other flag always inserts, so repeated calls add duplicate rows.
	 */
	@Override
	public void saveCurrentBabySignin(String time, String json, int flag) {
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("bid", babyInfo.getBaby_id());
				contentValues.put("json", json);
				contentValues.put("time", time);
				// With flag 3, the where clause "bid=? AND time=?" is bound to the current baby's
				// id and the given time. When 0 rows change, the same values fall through to a
				// plain insert.
				if (flag == 3) {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("bid").append("=? AND ")
							.append("time").append("=?");
					long updated = database
							.update("baby_signin",
									contentValues,
									stringBuilder.toString(),
									new String[] { babyInfo.getBaby_id(), time });
					stringBuilder.setLength(0);
					if (updated > 0) {
						if (LogUtils.DEBUG) {
							LogUtils.d(logTag, "签到更新成功----->" + updated);
						}
					} else {
						long result = database.insert("baby_signin", null,
								contentValues);
						if (LogUtils.DEBUG) {
							LogUtils.d(logTag, "签到插入成功----->" + result);
						}
					}

				} else {
					// Any flag other than 3 goes straight to insert, with no lookup first.
					long result = database.insert("baby_signin", null,
							contentValues);
					if (LogUtils.DEBUG) {
						LogUtils.d(logTag, "签到插入成功----->" + result);
					}
				}
			}

		}
	}

	/**
	 * Reads the json column written by saveCurrentBabySignin for the current baby and this time
	 * value.
	 */
	@Override
	public String getCurrentBabySignin(String time) {
		String json = null;
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT ").append("json").append(" FROM ")
						.append("baby_signin").append(" WHERE ")
						.append("bid").append("=?")
						.append(" AND ").append("time")
						.append("=?").append(" LIMIT ")
						.append(1);
				// Because non-3 flags can insert several rows for the same bid and time, LIMIT 1
				// without ORDER BY returns one of them, chosen by SQLite.
				Cursor cursor = database.rawQuery(sql.toString(),
						new String[] { String.valueOf(babyInfo.getBaby_id()),
								String.valueOf(time) }); // 查询
				sql.setLength(0);
				if (cursor != null && cursor.moveToNext()) {
					int jsonindex = cursor
							.getColumnIndex("json");
					json = cursor.getString(jsonindex);
				}
				closeCursor(cursor);

			}
		}
		return json;
	}

	/**
	 * Deletes every sign-in row of the current baby, whatever its time.
	 */
	@Override
	public void deleteCurrentBabySignins() {
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				int deleted = database.delete("baby_signin",
						"bid=?",
						new String[] { babyInfo.getBaby_id() });
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "baby_signin删除----->" + deleted);
				}
			}
		}
	}

	/**
	 * Inserts each message as a new im_msg row tagged with the current baby's bid, all in one
	 * transaction. list must be non-null. Rows are not checked for an existing id, so saving the
	 * same message twice stores it twice.
	 */
	@Override
	public void saveMessages(List<IM> list) {
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				database.beginTransaction();
				// One ContentValues object is reused for every message. This works because every
				// pass puts the same keys, overwriting all values from the previous message.
				ContentValues values = new ContentValues();
				for (IM message : list) {
					values.put("bid", babyInfo.getBaby_id());
					values.put("id", message.getId());
					values.put("text", message.getText());
					values.put("voice", message.getVoice());
					values.put("voice_time",
							message.getVoice_time());
					values.put("impact", message.getImpact());
					values.put("appType",
							message.getAppType());
					values.put("inputtime",
							message.getInputtime());
					values.put("name", message.getName());
					values.put("thumb", message.getThumb());
					values.put("msgStatus",
							message.getMsgStatus());
					values.put("msgStatusFlag",
							message.getMsgStatusFlag());
					database.insert("im_msg", null,
							values);
				}
				// A failed insert returns -1 without throwing, so the loop finishes and the
				// transaction still commits the rows that did succeed.
				database.setTransactionSuccessful();
				database.endTransaction();
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag,
							"im_msg插入数据----->");
				}
			}
		}
	}

	/**
	 * Moves every im_msg row, for any baby, from oldStatus to newStatus. oldStatus is bound as
	 * text, for example 1 becomes "1".
	 */
	@Override
	public void replaceMessageStatus(int oldStatus, int newStatus) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msgStatus", newStatus);
			int updated = database.update("im_msg",
					contentValues, "msgStatus=?",
					new String[] { Integer.toString(oldStatus) });
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag,
						"im_msg更新所有状态----->" + updated);
			}
		}
	}

	/**
	 * Writes name and thumb onto the current baby's messages of the given appType. A non-empty
	 * thumb updates rows whose name or thumb differs. An empty thumb updates only rows whose name
	 * already equals name, and writes the empty or null thumb into them.
	 */
	@Override
	public void updateMessageNameAndThumb(String name, String thumb, String appType) {
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				ContentValues values = new ContentValues();
				values.put("thumb", thumb);
				values.put("name", name);
				StringBuilder stringBuilder = new StringBuilder();
				int updated = 0;
				// In SQL, a stored NULL name or thumb makes "!= ?" evaluate to NULL. Rows where
				// both columns are NULL are therefore not matched by this branch.
				if (!StringUtils.isEmpty(thumb)) {
					stringBuilder.append("bid").append("=?")
							.append(" AND ").append("appType")
							.append("=?").append(" AND (")
							.append("name").append("!=?")
							.append(" OR ")
							.append("thumb").append("!=?")
							.append(")");

					// The bind order must follow the placeholders: bid, appType, name, thumb.
					// thumb is passed directly because the branch already guarantees it is
					// non-empty.
					updated = database
							.update("im_msg",
									values,
									stringBuilder.toString(),
									new String[] { String.valueOf(babyInfo.getBaby_id()),
											String.valueOf(appType),
											String.valueOf(name), thumb });
				} else {
					// Only three placeholders are used here, so three arguments are bound. thumb
					// is not compared in this branch.
					stringBuilder.append("bid").append("=?")
							.append(" AND ").append("appType")
							.append("=?").append(" AND ")
							.append("name")
							.append("=?");
					updated = database
							.update("im_msg",
									values,
									stringBuilder.toString(),
									new String[] { String.valueOf(babyInfo.getBaby_id()),
											String.valueOf(appType),
											String.valueOf(name) });
				}
				stringBuilder.setLength(0);
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag,
							"im_msg更新名字或头像----->"
									+ updated);
				}
			}
		}
	}

	/**
	 * A time <= 0 loads the 20 newest messages of the current baby and returns them oldest first.
	 * Otherwise the query returns up to 20 messages older than time, ascending. Those are the
	 * 20 nearest to time.
	 */
	@Override
	public List<IM> getMessagesByTime(long time) {
		List<IM> msgs = null;
		if (ensureDatabaseOpen()) {
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (babyInfo != null) {
				StringBuilder sql = new StringBuilder();
				// The inner query takes the 20 newest rows in descending order, and the outer
				// query re-sorts them ascending. For example, with rows whose inputtime runs from
				// 1 to 25, this returns 6 through 25.
				if (time <= 0) {
					sql.append("SELECT * FROM (")
							.append("SELECT * FROM ")
							.append("im_msg")
							.append(" WHERE ").append("bid").append("=?")
							.append(" ORDER BY ")
							.append("inputtime")
							.append(" DESC LIMIT 20) AS temp ORDER BY temp.")
							.append("inputtime")
							.append(" ASC");
				} else {
					// time goes into the SQL as a quoted literal, while bid stays bound.
					// Continuing the same example, time 10 selects rows 1 through 9, ascending.
					sql.append("SELECT * FROM (")
							.append("SELECT * FROM ")
							.append("im_msg")
							.append(" WHERE ").append("bid").append("=?")
							.append(" AND ")
							.append("inputtime").append("<'")
							.append(time).append("'").append(" ORDER BY ")
							.append("inputtime")
							.append(" DESC LIMIT 20) AS temp ORDER BY temp.")
							.append("inputtime")
							.append(" ASC");
				}
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "sql=====>" + sql.toString());
				}
				Cursor cursor = database.rawQuery(sql.toString(),
						new String[] { String.valueOf(babyInfo.getBaby_id()) }); // 查询
				sql.setLength(0);
				// All column indexes are resolved before the loop. The list is created once the
				// cursor exists, so a baby with no messages gets an empty list, not null.
				if (cursor != null) {
					int appTypeIndex = cursor
							.getColumnIndex("appType");
					int idIndex = cursor.getColumnIndex("id");
					int impactIndex = cursor
							.getColumnIndex("impact");
					int inputtimeIndex = cursor
							.getColumnIndex("inputtime");
					int nameIndex = cursor
							.getColumnIndex("name");
					int texIndex = cursor.getColumnIndex("text");
					int thumbIndex = cursor
							.getColumnIndex("thumb");
					int voiceIndex = cursor
							.getColumnIndex("voice");
					int voiceTimeIndex = cursor
							.getColumnIndex("voice_time");
					int msgStatusIndex = cursor
							.getColumnIndex("msgStatus");
					int msgStatusFlagIndex = cursor
							.getColumnIndex("msgStatusFlag");
					msgs = new ArrayList<IM>();
					while (cursor.moveToNext()) {
						// Each row becomes a new IM object. The bid column is not copied into it.
						IM msg = new IM();
						msg.setAppType(cursor.getString(appTypeIndex));
						msg.setId(cursor.getString(idIndex));
						msg.setImpact(cursor.getInt(impactIndex));
						msg.setInputtime(cursor.getLong(inputtimeIndex));
						msg.setName(cursor.getString(nameIndex));
						msg.setText(cursor.getString(texIndex));
						msg.setThumb(cursor.getString(thumbIndex));
						msg.setVoice(cursor.getString(voiceIndex));
						msg.setVoice_time(cursor.getInt(voiceTimeIndex));
						msg.setMsgStatus(cursor.getInt(msgStatusIndex));
						msg.setMsgStatusFlag(cursor.getString(msgStatusFlagIndex));
						msgs.add(msg);
					}
				}
				closeCursor(cursor);
			}

		}
		return msgs;
	}

	/**
	 * Rows with msgStatus equal to oldStatus and msgStatusFlag equal to statusFlag get
	 * msgStatus set to newStatus. There is no bid filter.
	 */
	@Override
	public void replaceMessageStatusForFlag(String oldStatus, int newStatus,
							  String statusFlag) {
		if (ensureDatabaseOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("msgStatus", newStatus);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("msgStatus")
					.append("=?").append(" AND ")
					.append("msgStatusFlag").append("=?");
			// oldStatus is already a String and is bound as text, together with statusFlag. Every
			// row that matches both values is changed, for any baby.
			int updated = database.update("im_msg",
					contentValues, stringBuilder.toString(),
					new String[] { String.valueOf(oldStatus),
							String.valueOf(statusFlag) });
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag,
						"im_msg更新结果----->" + updated);
			}
		}
	}

	/**
	 * Overwrites the message fields and sets msgStatus to newStatus on rows matching (msgStatus =
	 * oldStatus, msgStatusFlag = msg's flag). bid and msgStatusFlag are not written, so they keep
	 * their stored values. A null msg throws NullPointerException.
	 */
	@Override
	public void updateMessage(String oldStatus, int newStatus, IM msg) {
		if (ensureDatabaseOpen()) {
			ContentValues values = new ContentValues();
			// Every row matching status and flag receives these same values, including id. If
			// several rows match, they all end up with msg's id.
			values.put("id", msg.getId());
			values.put("text", msg.getText());
			values.put("voice", msg.getVoice());
			values.put("impact", msg.getImpact());
			values.put("voice_time", msg.getVoice_time());
			values.put("appType", msg.getAppType());
			values.put("inputtime", msg.getInputtime());
			values.put("name", msg.getName());
			values.put("thumb", msg.getThumb());
			values.put("msgStatus", newStatus);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("msgStatus")
					.append("=?").append(" AND ")
					.append("msgStatusFlag").append("=?");
			int updated = database.update("im_msg", values,
					stringBuilder.toString(),
					new String[] { String.valueOf(oldStatus),
							String.valueOf(msg.getMsgStatusFlag()) });
			stringBuilder.setLength(0);
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag,
						"im_msg更新结果----->" + updated);
			}
		}
	}


	/**
	 * Upserts by tid. It updates first, and inserts only when no row changed. The whole call is
	 * skipped when StringUtils.isEmpty reports teacherUid or json as empty.
	 */
	@Override
	public void saveTeacherInfo(String teacherUid, String json, String updatetime) {
		// Because && short-circuits, ensureDatabaseOpen runs only after both string checks pass.
		// Empty input therefore never opens the database.
		if (!StringUtils.isEmpty(teacherUid) && !StringUtils.isEmpty(json)
				&& ensureDatabaseOpen()) {
			ContentValues values = new ContentValues();
			values.put("tid", teacherUid);
			values.put("json", json);
			values.put("updatetime", updatetime);
			int result = database.update("v1_teacher_info", values,
					"tid=?", new String[] { teacherUid });
			if (result > 0) {
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "v1_teacher_info===update=====>" + result);
				}
			} else {
				long rowId = database.insert("v1_teacher_info", null, values);

				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "v1_teacher_info===insert=====>" + rowId);
				}
			}
		}
	}

	/**
	 * Returns a two-element array: index 0 is json and index 1 is updatetime. It returns null when
	 * the uid is empty, no row exists, or the database cannot be opened.
	 */
	@Override
	public String[] getTeacherInfo(String teacherUid) {
		String[] result = null;
		if (!StringUtils.isEmpty(teacherUid) && ensureDatabaseOpen()) {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append(
					"v1_teacher_info").append(" WHERE ").append("tid").append(
					"=?").append(" LIMIT 1");
			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "v1_teacher_info===sql=====>" + sql);
			}
			Cursor cursor = database.rawQuery(sql.toString(), new String[] { teacherUid });
			sql.setLength(0);
			// Column indexes are looked up inline because only one row is read.
			if (cursor != null && cursor.moveToNext()) {
				String json = cursor.getString(cursor.getColumnIndex("json"));
				String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
				result = new String[]{json,updatetime};
			}
			closeCursor(cursor);
		}
		return result;
	}

	/**
	 * Deletes every row with this tid. Empty uids are skipped before the database is touched.
	 */
	@Override
	public void deleteTeacherInfo(String teacherUid) {
		if (!StringUtils.isEmpty(teacherUid) && ensureDatabaseOpen()) {

			int deleted = database.delete("v1_teacher_info",
					"tid=?", new String[] { teacherUid });

			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "v1_teacher_info===delete=====>" + deleted);
			}
		}

	}
	//记录文件映射关系
	@Override
	public void saveUploadPath(String localPath, String upyunPath) {
		// Always inserts, so the same localPath can end up with several rows. getUploadPath then
		// returns whichever row the query yields first.
		if(ensureDatabaseOpen()){
			ContentValues contentValues = new ContentValues();
			contentValues.put("localPath", localPath);
			contentValues.put("upyunPath", upyunPath);

			// result starts at 0. When insert throws, it stays 0. When insert fails without
			// throwing, it returns -1.
			long result = 0;
			try {
				result = database.insert("multimedia", null,
						contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "multimedia插入----->"
						+ result);
			}
		}
	}
	//根据本地路径查询对应的上传路径
	@Override
	public String getUploadPath(String localPath) {
		String upyunPath = null;
		if(ensureDatabaseOpen()){
			// If rawQuery throws, cursor stays null, the read below is skipped, and the method
			// returns null.
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("SELECT * FROM multimedia WHERE localPath=?",
						new String[] { String.valueOf(localPath) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The query has no LIMIT, so every match is fetched, but only the first row's value is
			// used before the cursor is closed.
			if(cursor != null && cursor.moveToNext()){
				int index = cursor.getColumnIndex("upyunPath");
				upyunPath = cursor.getString(index);

			}
			closeCursor(cursor);
			if(LogUtils.DEBUG){
				LogUtils.d(logTag,"multimedia查询----->"+upyunPath);
			}
		}
		return upyunPath;
	}
	//删除缓存
	@Override
	public void deleteUploadPath(String localPath) {
		// Deletes every mapping row for localPath. If the delete throws, the exception is printed
		// and deleted stays 0.
		if(ensureDatabaseOpen()){
			String whereClause = "localPath=?";
			int deleted = 0;
			try {
				deleted = database.delete("multimedia",
						whereClause, new String[] { String.valueOf(localPath) });
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (LogUtils.DEBUG) {
				LogUtils.d(logTag, "multimedia删除----->"
						+ localPath+"==="+deleted);
			}
		}
	}

}
