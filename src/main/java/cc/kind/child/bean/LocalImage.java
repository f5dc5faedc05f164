/*
 * Describes one image directory by name, path, first image path and image count. It exposes the
 * name as its sort key through GroupedStringUtil.Sortable.
 */
package cc.kind.child.bean;

import cc.kind.child.util.GroupedStringUtil;

import java.io.Serializable;

public class LocalImage implements GroupedStringUtil.Sortable, Serializable {
    private String dirName;
    private String firstImagePath;
    private String dirPath;
    /**
     * Set independently of the directory's contents; nothing here recounts images.
     */
    private int count;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns dirName alone, so path, first image and count play no part in the key.
     */
    @Override
    public String getStringToSort() {
        return dirName;
    }

    @Override
    public String toString() {
        return "LocalImage [dirName=" + dirName + "]";
    }
}
