/*
 * Defines the app's local database operations, grouped by kind of data. JSON blobs are stored per
 * table name and keyed by baby id, by parent id or by the current baby; AccountServiceImpl keeps
 * its v1_login and v1_baby_info caches this way. Other groups track file and video downloads by
 * filename with status and progress, map local paths to upload paths, and store IM messages with
 * status updates. There are also sleep stories by request date, teacher info with an update time,
 * current-baby sign-ins, and generic per-table records addressed by id. openDatabase,
 * closeDatabase and ensureDatabaseOpen manage the connection, and closeCursor releases cursors the
 * implementation hands out.
 */
package cc.kind.child.manager;

import android.content.ContentValues;
import android.database.Cursor;

import cc.kind.child.bean.IM;
import cc.kind.child.bean.SleepStory;

import java.util.List;
import java.util.Map;

public interface DbManager {
    void insertVideoDownload(String filename, int status);
    void updateFileDownload(String filename, double totalsize, int status);
    int getFileDownloadStatus(String filename);
    void deleteUploadPath(String localPath);
    void deleteAllVideoDownloads();
    /**
     * Paired with getJsonByBabyId and deleteJsonByBabyId, using the same table name and id, to
     * cache one JSON string per baby.
     */
    void saveJsonByBabyId(String tableName, String id, String data);
    String getJsonByBabyId(String tableName, String id);
    void loadVideoDownloads(Map<String, Integer> status, Map<String, Long> progress);
    void openDatabase();
    void saveJsonByParentId(String tableName, String id, String data);
    String[] getTeacherInfo(String teacherUid);
    void deleteCurrentBabySignins();
    void deleteAllFileDownloads();
    void saveUploadPath(String localPath, String upyunPath);
    void updateMessageNameAndThumb(String name, String thumb, String appType);
    void replaceFileDownloadStatus(int oldStatus, int status);
    String getCurrentBabyJson(String tableName);
    void deleteInProgressFileDownloads();
    void deleteRecordById(String tableName, long id);
    String getCurrentBabySignin(String time);
    void deleteVideoDownload(String filename);
    void closeDatabase();
    void closeCursor(Cursor cursor);
    void saveSleepStory(String req_date, SleepStory sleepStory);
    String getJsonByParentId(String tableName, String id);
    /**
     * Applies inserts and updates given as ContentValues lists, together with deletions passed as
     * a single String.
     */
    void syncRecords(String tableName, List<ContentValues> insert, List<ContentValues> update, String delete);
    int updateRecord(String tableName, long id, ContentValues contentValues);
    void deleteAllSleepStories();
    void deleteRecordsByIds(String tableName, String ids);
    void updateReadStatus(String tableName, long id, int status);
    void deleteTeacherInfo(String teacherUid);
    void insertFileDownload(String filename, double totalsize, int status);
    String getUploadPath(String localPath);
    void deleteJsonByBabyId(String tableName, String id);
    void deleteUnfinishedVideoDownloads();
    List<IM> getMessagesByTime(long time);
    void replaceVideoDownloadStatus(int oldStatus, int newStatus);
    void replaceMessageStatus(int oldStatus, int newStatus);
    void deleteAllRecords(String tableName);
    void deleteJsonByParentId(String tableName, String id);
    void deleteFileDownload(String filename);
    void saveTeacherInfo(String teacherUid, String json, String updatetime);
    SleepStory getSleepStory(String req_date);
    void saveMessages(List<IM> messages);
    void updateMessage(String oldStatus, int newStatus, IM msg);
    void updateVideoDownload(String filename, int status, long progress);
    boolean ensureDatabaseOpen();
    void replaceMessageStatusForFlag(String oldStatus, int newStatus, String statusFlag);
    List<SleepStory> getSleepStories(String req_date, int limit);
    void saveCurrentBabySignin(String time, String json, int flag);
    void saveCurrentBabyJson(String tableName, String data);
    void deleteCurrentBabyJson(String tableName);
    void updateDataStatus(String tableName, long id, int status);
}
