/*
 * Resolves and creates the app's cache folders under a root folder on external storage, falling
 * back to internal app storage when external storage is not mounted. It also scans external
 * storage for .png and .jpg files grouped by folder, and wipes cached files, image loader caches
 * and database records. The path getters join the storage base, rootDir and one of the type
 * constants, and initialize creates all five type folders up front. The scan fills a
 * caller-supplied map from folder path to image paths, and the counted variant also splits the
 * top-level folders into groups.
 */
package cc.kind.child.util;

import android.content.Context;
import android.os.Environment;

import cc.kind.child.babynews.SystemDao;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.DbManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDcard工具类
 * 
 */
public class SDcardUtils {
	
	/**
	 * 视频缓存
	 * */
	public static final String videoCache="/VideoCaches";
	
	/**
	 * 图片缓存
	 * */
	public static final String photoCache="/photos";
	
	/**
	 * 图片缓存
	 * */
	public static final String imageCache="/Cache_img";
	
	/**
	 * 音频缓存
	 * */
	public static final String audioCache = "/Cache_music";
	
	/**
	 * 文件缓存
	 * */
	public static final String fileCache = "/Cache_file";
	
	/**
	 * Placed after the external storage path and before a type constant; the internal-storage
	 * fallbacks in getCachePath and initialize leave it out.
	 */
	public static final String rootDir = "/ChildCloudParent";
	
	/**
	 * 扫描SDcard上所有图片
	 * */
	public static void listAllImageFromLocal(Map<String, ArrayList<String>> map){
		// 判断是否有SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Walks the whole external storage tree recursively; if storage is not mounted, the
			// method returns with the map unchanged.
			File rootDirFile = Environment.getExternalStorageDirectory();// 获取SD卡目录
			getAllFiles(map,rootDirFile);
			
		} else {
			return;
		}
	}
	
	public static List<List<File>> listAllImageFromLocal(Map<String, ArrayList<String>> map,int count){
		// Records root-level images under the storage root's own path and returns the root's
		// subfolders split into count contiguous groups, as subList views of one list. count must
		// be positive once there are more folders than count, because zero throws
		// ArithmeticException at the remainder.
		List<List<File>> fileLists = new ArrayList<List<File>>();
		// 判断是否有SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File rootDirFile = Environment.getExternalStorageDirectory();// 获取SD卡目录
			String rootDir = rootDirFile.getAbsolutePath();
			File[] rootFilesArr = rootDirFile.listFiles();// SD卡目录下总共文件数
			
			if (rootFilesArr != null && rootFilesArr.length > 0) {
				System.out.println("根目录rootFilesArr===>" + rootFilesArr.length);
				List<File> rootFiles = new ArrayList<File>();// 存放根目录下所有目录
				for (File temp : rootFilesArr) {
					if (temp.isDirectory()) {
						rootFiles.add(temp);
					}
					else {
						if (temp.getAbsolutePath().endsWith(".png") || temp.getAbsolutePath().endsWith(".jpg")) {
							if (map.get(rootDir)==null) {
								map.put(rootDir,new ArrayList<String>());
							}
							map.get(rootDir).add(temp.getAbsolutePath());
						}
					}
				}
				
				int rootFilesArrLen = rootFiles.size();// 待切分目录

				// With no subfolders the result is an empty list, though root-level images were
				// already added to map.
				if (rootFilesArrLen == 0) {
					return fileLists;
				}
				
				if (rootFilesArrLen > count) {
					int modLen = rootFilesArrLen % count;// 余数
					System.out.println("余数residueCount===>" + modLen);
					if (modLen == 0) {
						// Splits evenly: 8 folders with count 4 give four groups of 2.
						int subLen = rootFilesArrLen / count;// 每个分组子数量
						int b = 0;
						int e = 0;
						for (int i = 0; i < count; i++) {
							e += subLen;
							fileLists.add(rootFiles.subList(b, e));
							System.out.println(b + "===" + e + "==" + i);
							b += subLen;
						}
						return fileLists;
					} else {
						int c = count - modLen;
						System.out.println("补数complementCount===>" + c);// 补数(让余下的数据平均分配到每个分组)
						// When the remainder is under half the group count, each group gets the
						// floor size and the last also takes the remainder. Example: 9 folders
						// with count 4 give modLen 1, c 3, subLen 2, and groups [0,2) [2,4) [4,6)
						// [6,9).
						if (c > modLen) {
							int subLen = (rootFilesArrLen - modLen) / count;
							System.out.println("每个分组eachGroupCount===>" + subLen);
							int b = 0;
							int e = 0;
							for (int i = 0; i < count; i++) {
								if (i == count - 1) {
									e += subLen + modLen;
								} else {
									e += subLen;
								}
								fileLists.add(rootFiles.subList(b, e));
								System.out.println(b + "===" + e + "==" + i);
								b += subLen;
							}
							return fileLists;
						} else {
							// Otherwise the group size rounds up and the last group is shortened
							// by c. Example: 10 folders with count 4 give modLen 2, c 2, subLen 3,
							// and groups [0,3) [3,6) [6,9) [9,10).
							int subLen = (rootFilesArrLen + c) / count;
							System.out.println("每个分组eachGroupCount===>" + subLen);
							int b = 0;
							int e = 0;
							for (int i = 0; i < count; i++) {
								if (i == count - 1) {
									e += subLen - c;
								} else {
									e += subLen;
								}
								fileLists.add(rootFiles.subList(Math.min(b, rootFilesArrLen), Math.min(e, rootFilesArrLen)));
								System.out.println(b + "===" + e + "==" + i);
								b += subLen;
							}
							return fileLists;
						}
					}
				} else {
					// With no more folders than count, each entry of the full root listing, files
					// included, becomes its own one-element group.
					for (File rfl : rootFilesArr) {
						List<File> temp = new ArrayList<File>();
						temp.add(rfl);
						fileLists.add(temp);
					}
					return fileLists;
				}
			}
		} else {
			return fileLists;
		}
		return fileLists;
	}
	
	/**
	 * Depth-first walk that keys each image by its parent folder's path; a null listing stops only
	 * that branch.
	 */
	public static void getAllFiles(Map<String, ArrayList<String>> map,File rootDirFile) {
		if (rootDirFile.isDirectory()) {
			File[] rootFilesArr = rootDirFile.listFiles();// SD卡目录下总共文件数
			if (rootFilesArr==null) {
				return;
			}
			for (File file : rootFilesArr) {
				if (file.isDirectory()) {
					// Folders whose name contains drawable are skipped along with everything
					// beneath them.
					if (file.getName().contains("drawable")) {
						continue;
					}
					getAllFiles(map,file);
				}
				else {
					if (file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpg")) {
						if (map.get(rootDirFile.getAbsolutePath())==null) {
							map.put(rootDirFile.getAbsolutePath(), new ArrayList<String>());
						}
						map.get(rootDirFile.getAbsolutePath()).add(file.getAbsolutePath());
					}
				}
			}
		}
	}
	
	public static String getSystemPhotoPath(Context context) {
		String path = null;
		// 判断是否有SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File rootDirFile = Environment.getExternalStorageDirectory();// 获取SD卡目录
			// Only builds the DCIM/Camera path; it neither checks for nor creates the folder, and
			// it returns null when storage is not mounted.
			path = rootDirFile.getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
		}
		return path;
	}
	
	/**
	 * 获取apk文件下载缓存地址
	 * @param context
	 * @return
	 */
	public static String getApkCachePath(Context context) {
		File dirFile = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡目录
			String sdcardpath = sdDir.getAbsolutePath();
			dirFile = new File(sdcardpath + rootDir + fileCache);
			if (!dirFile.exists()) {
				// If the folder can't be created, the internal files folder itself is used
				// instead.
				if (!dirFile.mkdirs()) {
					dirFile = context.getFilesDir();
				}
			}
		} else {
			dirFile = context.getFilesDir();
		}
		return dirFile.getAbsolutePath();
	}
	
	/**
	 * 检查SD卡并获取cache地址
	 * 
	 * @param context 
	 * @param type cache类型
	 * @return
	 */
	public static String checkSDcardAndGetCachePath(Context context,String type){
		// Unlike getCachePath, returns null instead of falling back when external storage is not
		// mounted.
		String cachepath=null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡目录
            String sdcardpath = sdDir.getAbsolutePath();
			File dirFile = new File(sdcardpath + rootDir + type);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			cachepath=dirFile.getAbsolutePath();
		}
		return cachepath;
	}
	
	public static String getCachePath(Context context,String type) {
		// Creates the folder if it is missing. The internal fallback is filesDir plus type,
		// without rootDir, e.g. .../files/Cache_music.
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡目录
            String sdcardpath = sdDir.getAbsolutePath();
            path = sdcardpath + rootDir;
		}else {
			File sdDir = context.getFilesDir();
			path = sdDir.getAbsolutePath();
		}
		
		File dirFile = new File(path + type);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		return dirFile.getAbsolutePath();
	}
	
	/**
	 * 初始化各个目录
	 */
	public static void initialize(Context context) {
		File rootDirFile = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡目录
			String sdcardpath = sdDir.getAbsolutePath();
			rootDirFile = new File(sdcardpath+rootDir);
		}else {
			File sdDir = context.getFilesDir();
			rootDirFile = new File(sdDir.getAbsolutePath());
		}
		String path = rootDirFile.getAbsolutePath();
		createCacheDir(path);
	}
	
	/**
	 * Calls mkdirs for each missing type folder under path; failures are ignored.
	 */
	private static void createCacheDir(String path) {
		File dirvideo = new File(path+videoCache);
		File dirphotos=new File(path+photoCache);
		File dirImages = new File(path+imageCache);
		File dirMusic = new File(path+audioCache);
		File dirFiles = new File(path + fileCache);
		
		if(!dirvideo.exists()){
			dirvideo.mkdirs();
		}
		if(!dirphotos.exists()){
			dirphotos.mkdirs();
		}
		if(!dirImages.exists()){
			dirImages.mkdirs();
		}
		if(!dirMusic.exists()){
			dirMusic.mkdirs();
		}
		
		if (!dirFiles.exists()) {
			dirFiles.mkdirs();
		}
	}
	
	
	public static void clearCache(Context context){
		
		// Photo and video files are removed one by one, each path first handed to SystemDao. Then
		// every cache folder goes to FileUtil.delAllFile. Each getCachePath call here recreates
		// its folder if it is missing.
		File[] files = FileUtil.getFileList(getCachePath(context, photoCache));
		
		if (files!=null) {
			for (File file : files) {
				if (file.exists()) {
					SystemDao.deleteImage(context, file.getAbsolutePath());
					file.delete();
				}
			}
		}
		
		File[] videos=FileUtil.getFileList(getCachePath(context, videoCache));
		if(videos!=null){
			for(File video:videos){
				if(video.exists()){
					SystemDao.deleteVideo(context, video.getAbsolutePath());
					video.delete();
				}
			}
		}
		
		FileUtil.delAllFile(getCachePath(context, imageCache));
		FileUtil.delAllFile(getCachePath(context, audioCache));
		FileUtil.delAllFile(getCachePath(context, videoCache));
		FileUtil.delAllFile(getCachePath(context, fileCache));
		FileUtil.delAllFile(getCachePath(context, photoCache));
		
		//程序中的图片缓存
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		
		// Clears download bookkeeping and the listed tables through the DbManager that
		// ComponentHolder provides.
		DbManager dbManager = ComponentHolder.getComponent().getDbManager();
		dbManager.deleteAllFileDownloads();
		dbManager.deleteAllVideoDownloads();
		
		dbManager.deleteAllRecords("baby_news");
		dbManager.deleteAllRecords("baby_recipe");
		dbManager.deleteAllRecords("baby_curriculum");
		dbManager.deleteAllRecords("baby_signin");
		dbManager.deleteAllRecords("baby_day_comment");
		dbManager.deleteAllRecords("parent_task");
		dbManager.deleteAllRecords("nursery_first");
		
		dbManager.deleteAllRecords("v1_nursery_news");
		dbManager.deleteAllRecords("v1_nursery_notif");
		dbManager.deleteAllRecords("about_nursery");
		dbManager.deleteAllRecords("im_msg");
		dbManager.deleteAllRecords("v1_nursery_activities");
		
		dbManager.deleteAllRecords("baby_photos");
		dbManager.deleteAllRecords("sleep_story");
		
		dbManager.deleteAllRecords("v1_teacher_info");
		dbManager.deleteAllRecords("multimedia");
	}

}
