package cc.kind.child.manager;

import android.content.ContentValues;
import android.database.Cursor;

import cc.kind.child.bean.IM;
import cc.kind.child.bean.SleepStory;

import java.util.List;
import java.util.Map;

public interface DbManager {
    void insertVideoDownload(String key, int value);
    void updateFileDownload(String key, double value, int num);
    int getFileDownloadStatus(String key);
    void deleteUploadPath(String key);
    void deleteAllVideoDownloads();
    void saveJsonByBabyId(String key, String subKey, String value);
    String getJsonByBabyId(String key, String subKey);
    void loadVideoDownloads(Map<String, Integer> intMap, Map<String, Long> longMap);
    void openDatabase();
    void saveJsonByParentId(String key, String subKey, String value);
    String[] getTeacherInfo(String key);
    void deleteCurrentBabySignins();
    void deleteAllFileDownloads();
    void saveUploadPath(String oldKey, String newKey);
    void updateMessageNameAndThumb(String key, String sub1, String sub2);
    void replaceFileDownloadStatus(int key, int value);
    String getCurrentBabyJson(String key);
    void deleteInProgressFileDownloads();
    void deleteRecordById(String key, long value);
    String getCurrentBabySignin(String key);
    void deleteVideoDownload(String key);
    void closeDatabase();
    void closeCursor(Cursor cursor);
    void saveSleepStory(String key, SleepStory story);
    String getJsonByParentId(String key, String subKey);
    void syncRecords(String key, List<ContentValues> add, List<ContentValues> remove, String prefix);
    int updateRecord(String key, long id, ContentValues values);
    void deleteAllSleepStories();
    void deleteRecordsByIds(String key, String value);
    void updateReadStatus(String key, long longVal, int intVal);
    void deleteTeacherInfo(String key);
    void insertFileDownload(String key, double value, int num);
    String getUploadPath(String key);
    void deleteJsonByBabyId(String key, String subKey);
    void deleteUnfinishedVideoDownloads();
    List<IM> getMessagesByTime(long time);
    void replaceVideoDownloadStatus(int key, int subKey);
    void replaceMessageStatus(int key, int subKey);
    void deleteAllRecords(String key);
    void deleteJsonByParentId(String key, String subKey);
    void deleteFileDownload(String key);
    void saveTeacherInfo(String key, String sub1, String sub2);
    SleepStory getSleepStory(String key);
    void saveMessages(List<IM> messages);
    void updateMessage(String key, int number, IM message);
    void updateVideoDownload(String key, int intVal, long longVal);
    boolean ensureDatabaseOpen();
    void replaceMessageStatusForFlag(String key, int intVal, String strVal);
    List<SleepStory> getSleepStories(String key, int num);
    void saveCurrentBabySignin(String key, String strVal, int intVal);
    void saveCurrentBabyJson(String key, String strVal);
    void deleteCurrentBabyJson(String key);
    void updateDataStatus(String key, long longVal, int intVal);
}
