/*
 * Lists and empties folders on local storage.
 */
package cc.kind.child.util;

import java.io.File;

public class FileUtil {
	/** The entries of a folder, or null when the path is not a readable folder. */
	public static File[] getFileList(String path) {
		return path == null ? null : new File(path).listFiles();
	}

	/** Deletes everything inside the folder, sub-folders included, and keeps the folder itself. */
	public static void delAllFile(String path) {
		File[] files = getFileList(path);
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// A folder's contents go first, because File.delete() cannot remove a folder
					// that still has entries.
					delAllFile(file.getAbsolutePath());
				}
				// The result of delete() is ignored, so a file that cannot be removed stays and no
				// error is raised.
				file.delete();
			}
		}
	}
}
