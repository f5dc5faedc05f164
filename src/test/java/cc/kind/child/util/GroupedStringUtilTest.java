package cc.kind.child.util;

import static org.junit.Assert.assertEquals;

import cc.kind.child.bean.LocalImage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The picture folders' order and the area list's groups. */
public class GroupedStringUtilTest {

    @Test
    public void foldersSortByNameLatinFirstThenChineseByPinyin() {
        List<LocalImage> dirs = new ArrayList<LocalImage>();
        for (String name : new String[] {"相机", "Screenshots", "微信", "Camera"}) {
            LocalImage dir = new LocalImage();
            dir.setDirName(name);
            dirs.add(dir);
        }
        GroupedStringUtil.srot2(dirs);
        List<String> names = new ArrayList<String>();
        for (LocalImage dir : dirs) {
            names.add(dir.getDirName());
        }
        assertEquals(List.of("Camera", "Screenshots", "微信", "相机"), names);
    }

    @Test
    public void groupIsTheGivenLetterElseTheFirstCharacter() {
        assertEquals("C", GroupedStringUtil.String2AlphaFirst(Collections.singletonMap('重', "C"), "重庆", "b"));
        assertEquals("B", GroupedStringUtil.String2AlphaFirst(Collections.<Character, String>emptyMap(), "beijing", "b"));
    }
}
