// Stand-in for the obfuscated copy of the image crop helper: hands on to
// cn.photo.crop.util.ImageCropUtils.
package cn.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.photo.crop.util.ImageCropUtils;

import java.io.File;

public final class a_2 {

    public static Intent a(File source, File output, int width, int height) {
        return ImageCropUtils.buildCropIntent(source, output, width, height);
    }

    public static String a(Context context, Uri uri) {
        return ImageCropUtils.getPathFromUri(context, uri);
    }
}
