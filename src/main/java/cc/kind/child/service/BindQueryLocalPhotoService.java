/*
 * A bound service that, once created, scans local images on a worker thread and hands the results
 * to clients through QueryBinder. The worker first fills the recent-image list and reports it. It
 * then loads a map from folder path to image paths, turns the map into a sorted album list with a
 * recent-images album at the front, and reports that list. The state field moves from 1 to 0 to 2
 * as these stages run, so a client can poll it through the binder. A client can also register a
 * listener, which is called on the worker thread. onDestroy empties the shared collections.
 */
package cc.kind.child.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cc.kind.child.R;
import cc.kind.child.bean.LocalImage;
import cc.kind.child.media.MediaScanner;
import cc.kind.child.listener.QueryListener;
import cc.kind.child.util.ImageFolderSorter;
import cc.kind.child.util.AppLog;
import cc.kind.child.util.ImageMapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description : 本地图片查询服务
 */
public class BindQueryLocalPhotoService extends Service{

    private static final String TAG = "<BindQueryLocalPhotoService>";

    /**
     * 查询状态：1 查询中，0 正在构建文件夹相册，2 查询完毕
     */
    private int state = 1;
    /**
     * 文件夹列表
     */
    private List<LocalImage> imageList;

    /**
     * Folder path to the image paths in that folder; buildAlbumList later adds the recent list to
     * it under the recent-album label as well.
     */
    private Map<String, ArrayList<String>> imageMap;
    /**
     * 最近时间的图片列表
     */
    private ArrayList<String> folderNames;
    /**
     * 查询操作监听器
     */
    private QueryListener listener;


    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debug(TAG, "onBind=====>");
        return new QueryBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.debug(TAG, "onUnbind=====>");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "onCreate=====>");
        state = 1;
        // The scan starts when the service is created, before any client binds, so results may
        // already exist by the time a client gets the binder.
        new QueryThread().start();
    }

    private class QueryThread extends Thread{
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // 查询最近时间的图片列表
            folderNames = new ArrayList<String>();
            // The list is filled in place by the scanner rather than returned.
            MediaScanner.queryRecentImages(getApplicationContext(), folderNames);
            if( folderNames == null ){
                folderNames = new ArrayList<String>();
            }
            // A label string is put at index 0, so real image paths start at index 1;
            // buildAlbumList depends on this offset.
            folderNames.add(0, getString(R.string.c_general_ui_60));
            // Runs on the worker thread, and only if a client set a listener before this point; a
            // listener set later must read the results through the binder instead.
            if( listener != null){
                listener.onRecentImagesLoaded(folderNames);
            }
            // 查询文件夹相册列表
            state = 0;
            // Built as a new map on each run; the binder returns whatever map is current at the
            // moment of the call.
            imageMap = new HashMap<String, ArrayList<String>>();
            ImageMapLoader.loadImageFolders(imageMap);
            AppLog.debug(TAG, "imageMap=====>" + imageMap.size());
            AppLog.debug(TAG, "查询完毕耗时=====>" + (System.currentTimeMillis() - start) / 1000.00f);
            // Called only after the recent list has its label, which buildAlbumList relies on.
            imageList = buildAlbumList();
            if( listener != null ){
                listener.onAlbumsLoaded(imageList);
            }
            // Set only after the album callback has returned, so a state of 2 means both stages
            // are done.
            state = 2;
        }
    }

    /**
     * Returns null when no folders were found; in that case the recent-images album is not added
     * either. For the key "/sdcard/DCIM/Camera" with three paths, the album gets count 3, name
     * "Camera" (the text after the last slash) and the first path as its cover.
     */
    private List<LocalImage> buildAlbumList() {
        List<LocalImage> list = null;
        if( imageMap.size() > 0 ){
            list = new ArrayList<LocalImage>();
            Iterator<String> iterator = imageMap.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                LocalImage image = new LocalImage();
                image.setCount(imageMap.get(key).size());
                image.setDirPath(key);
                image.setFirstImagePath(imageMap.get(key).get(0));
                image.setDirName(key.substring(key.lastIndexOf("/") + 1));
                list.add(image);
            }
            if( list.size() > 0 ){
                // Only the folder albums are sorted; the recent album is inserted after sorting so
                // that it stays first.
                ImageFolderSorter.sort(list);
            }
            // 增加最近图片的相册
            imageMap.put(getString(R.string.c_general_ui_92), folderNames);
            // The list holds at least the label here. A label plus five paths gives a count of 5,
            // with the path at index 1 as the cover; a list holding only the label gives count 0
            // and no cover.
            if( folderNames.size() > 0 ){
                LocalImage image = new LocalImage();
                image.setCount(folderNames.size() - 1);
                image.setDirPath(getString(R.string.c_general_ui_92));
                image.setDirName(getString(R.string.c_general_ui_92));
                if( folderNames.size() > 1){
                    image.setFirstImagePath(folderNames.get(1));
                }
                list.add(0, image);
            }
        }
        return list;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug(TAG, "onStartCommand=====>");
        // START_STICKY asks the system to recreate the service after it kills it, which also runs
        // the scan again.
        return START_STICKY;
    }

    /**
     * 图片绑定binder
     */
    public class QueryBinder extends Binder {

        /**
         * 1 while recent images are queried, 0 while folders are loaded, 2 when finished.
         */
        public int getState() {
            return state;
        }

        public Map<String, ArrayList<String>> getImageMap() {
            return imageMap;
        }

        public List<LocalImage> getImageList() {
            return imageList;
        }

        public List<String> getFolderNames(){
            return folderNames;
        }

        /**
         * Replaces any earlier listener. Callbacks that already fired are not replayed, so a
         * client binding late should check getState first.
         */
        public void setListener(QueryListener listener){
            BindQueryLocalPhotoService.this.listener = listener;
        }

    }


    /**
     * The collections are cleared in place, so references handed out earlier through the binder
     * become empty lists and maps.
     */
    @Override
    public void onDestroy() {
        if ( imageMap != null ){
            imageMap.clear();
        }
        if ( folderNames != null ){
            folderNames.clear();
        }
        if ( imageList != null ){
            imageList.clear();
        }
        AppLog.debug(TAG, "onDestroy=====>");
        super.onDestroy();
    }

}
