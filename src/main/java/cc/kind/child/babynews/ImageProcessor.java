/*
 * Reduces image files and bitmaps to JPEG files of bounded size. For a file, decodeScaleSave reads
 * the bounds and EXIF orientation from a buffered stream, then rewinds or reopens it. It decodes a
 * subsampled RGB_565 bitmap, scales it to fit inside the target, applies flip and rotation, then
 * writes quality 95 and recycles the result. scaleAndSave does the fitting step for an
 * already-decoded bitmap and writes quality 100. The public process methods print failures instead
 * of throwing, and the thumbnail helpers only build names and cache paths.
 */
package cc.kind.child.babynews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cc.kind.child.R;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class ImageProcessor {
    private static final String TAG = "<ImageProcessor>";

    /**
     * {@value}
     */
    private static final int BUFFER_SIZE = 32 * 1024;

    /**
     * When set, sizes and dimensions are logged at each step; sizes are getRowBytes() or the file
     * length in MiB, rounded half-even to two places.
     */
    private final boolean debug;

    public ImageProcessor(boolean debug) {
        this.debug = debug;
    }

    private ImageSize defaultImageSize() {
        // Width 960, height 1280; decodeScaleSave uses only the width in its decode test.
        return new ImageSize(960, 1280);
    }

    /**
     * An IOException, for example from opening a missing source, is printed, and nothing is
     * written.
     */
    public void processFile(String srcFile, File tarFile, ImageSize imageSize) {
        try {
            decodeScaleSave(srcFile, tarFile, imageSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processFileDefaultSize(String srcFile, File tarFile) {
        try {
            decodeScaleSave(srcFile, tarFile, defaultImageSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放并保存
     *
     * @param srcBitmap   缩放前的位图
     * @param tarFile     缩放后保存的目标文件
     * @param imageSize   缩放至指定
     * @param recycleBmp2 是否回收缩放前的位图
     */
    public void scaleAndSave(Bitmap srcBitmap, File tarFile,
                             ImageSize imageSize, boolean recycleBmp2) {
        // A null or recycled source is ignored without writing tarFile.
        if (null == srcBitmap || srcBitmap.isRecycled()) {
            return;
        }
        if (debug) {
            BigDecimal bigDecimal = new BigDecimal(srcBitmap.getRowBytes()
                    / 1048576f).setScale(2,
                    BigDecimal.ROUND_HALF_EVEN);
            double size = bigDecimal.doubleValue();
            LogUtils.d(TAG,
                    String.format("%s[subsampledBitmap=>w=%s&h=%s&size=%s]",
                            tarFile, srcBitmap.getWidth(),
                            srcBitmap.getHeight(),
                            Double.toString(size)));
        }
        //缩放
        Matrix matrix = new Matrix();
        // FIT_INSIDE without stretch: for a 1920x1080 bitmap and a 960x1280 target the scale is
        // min(960/1920, 1280/1080) = 0.5, giving 960x540.
        float scale = ImageSizeUtils.computeImageScale(new ImageSize(
                        srcBitmap.getWidth(), srcBitmap.getHeight()), imageSize,
                ViewScaleType.FIT_INSIDE, false);
        if (Float.compare(scale, 1.0f) != 0) {
            matrix.setScale(scale, scale);
            Bitmap bmp = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap
                        .getWidth(), srcBitmap.getHeight(), matrix, true);
            // createBitmap may hand back the source itself, so only a distinct copy is recycled
            // after saving; in this branch the source bitmap is not recycled, whatever recycleBmp2
            // says.
            boolean recycle = srcBitmap != bmp;
            if (debug) {
                BigDecimal bigDecimal = new BigDecimal(bmp.getRowBytes()
                        / 1048576f).setScale(2,
                        BigDecimal.ROUND_HALF_EVEN);
                double size = bigDecimal.doubleValue();
                LogUtils.d(TAG,
                        String.format(
                                "%s[finalBitmap=>w=%s&h=%s&size=%s][scale=%s]",
                                tarFile, bmp.getWidth(), bmp.getHeight(),
                                size, scale));
            }
            saveBitmap(bmp, tarFile, 100, recycle);
        } else {//不用缩放,则直接保存
            // With a scale of exactly 1, the source is saved as is, and recycleBmp2 decides
            // whether it is recycled.
            saveBitmap(srcBitmap, tarFile, 100, recycleBmp2);
        }
    }

    /**
     * 根据指定缩放类型来缩放位图
     */
    private void decodeScaleSave(String srcFilePath, File tarFile,
                                 ImageSize imageSize) throws IOException {
        if (srcFilePath == null || tarFile == null || imageSize == null)
            return;
        Bitmap bmp = null;
        InputStream imageStream = openFileStream(srcFilePath);
        ImageInfo imageInfo;
        try {
            imageInfo = readImageInfo(imageStream, srcFilePath);
            // Reading the bounds consumed the stream; if reset fails, the stream is closed and the
            // file reopened so decoding starts from the first byte.
            imageStream = resetOrReopenStream(imageStream, srcFilePath);
            if (debug) {
                LogUtils.d(TAG,
                        String.format("%s[imageSize=>w=%s&h=%s][exif=>rotation=%s"
                                        + "&flipHorizontal=%s]",
                                srcFilePath, imageInfo.size.getWidth(),
                                imageInfo.size.getHeight(),
                                imageInfo.exifInfo.rotation,
                                imageInfo.exifInfo.flipHorizontal));
            }
            // Decoding happens only when the shorter side exceeds the target width or EXIF asks
            // for rotation or flip; otherwise bmp stays null and no file is written. With the
            // default 960x1280 target, an upright 800x600 JPEG is skipped, while a 4000x3000 one
            // (shorter side 3000) is decoded.
            if (Math.min(imageInfo.size.getWidth(), imageInfo.size.getHeight()) > imageSize
                    .getWidth() || imageInfo.exifInfo.rotation != 0
                    || imageInfo.exifInfo.flipHorizontal) {// 特殊处理
                // The sample size only brings the decode near the target; transformBitmap does the
                // exact scaling afterwards.
                BitmapFactory.Options optionsSub = calculateDecodeOptions(
                        imageInfo.size, imageSize);
                bmp = BitmapFactory.decodeStream(imageStream, null,
                        optionsSub);
            }
        } finally {
            IoUtils.closeSilently(imageStream);
        }

        // A failed decode also leaves tarFile unwritten.
        if (null == bmp || bmp.isRecycled()) {
            return;
        }
        bmp = transformBitmap(bmp, imageSize, imageInfo.exifInfo.rotation,
                imageInfo.exifInfo.flipHorizontal);
        if (debug) {
            BigDecimal bigDecimal = new BigDecimal(bmp.getRowBytes()
                    / 1048576f).setScale(2,
                    BigDecimal.ROUND_HALF_EVEN);
            double size = bigDecimal.doubleValue();
            LogUtils.d(
                    TAG,
                    String.format("%s[decodedBitmap=>w=%s&h=%s&size=%s]",
                            srcFilePath, bmp.getWidth(), bmp.getHeight(),
                            Double.toString(size)));
        }

        // The transformed bitmap is owned here and recycled after writing.
        saveBitmap(bmp, tarFile, 95, true);
    }

    /**
     * Builds one matrix (fit scale, then horizontal mirror, then rotation) and applies it in a
     * single createBitmap call. The size given to computeImageScale carries the rotation, so
     * ImageSize swaps width and height for 90 or 270 and the fit is computed for the rotated
     * result. Example: 2000x1500 with rotation 90 and a 960x1280 target becomes 1500x2000, scale
     * 0.64, and the output after rotation is 960x1280. The input is recycled when a new bitmap is
     * returned.
     */
    private Bitmap transformBitmap(Bitmap bmp, ImageSize imageSize,
                                   int rotation, boolean flipHorizontal) {
        Matrix m = new Matrix();
        float scale = ImageSizeUtils.computeImageScale(new ImageSize(
                        bmp.getWidth(), bmp.getHeight(), rotation), imageSize,
                ViewScaleType.FIT_INSIDE, false);
        if (Float.compare(scale, 1.0f) != 0) {
            m.setScale(scale, scale);
        }
        if (flipHorizontal) {
            m.postScale(-1, 1);
        }
        if (rotation != 0) {
            m.postRotate(rotation);
        }
        Bitmap tmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), m, true);
        if (tmp != bmp) {
            bmp.recycle();
        }
        return tmp;
    }

    /**
     * inSampleSize comes from ImageSizeUtils for FIT_INSIDE without power-of-two rounding;
     * BitmapFactory itself settles on a power of two.
     */
    private BitmapFactory.Options calculateDecodeOptions(ImageSize sourceSize,
                                                         ImageSize targetSize) {
        int sampleSize = ImageSizeUtils.computeImageSampleSize(sourceSize,
                targetSize, ViewScaleType.FIT_INSIDE, false);
        BitmapFactory.Options options = createDecodeOptions();
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four and keeps no alpha, which matches the JPEG
     * output.
     */
    private BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return opt;
    }

    private InputStream resetOrReopenStream(InputStream in, String imagePath)
            throws IOException {
        try {
            in.reset();
        } catch (IOException e) {
            IoUtils.closeSilently(in);
            in = openFileStream(imagePath);
        }
        return in;
    }

    /**
     * The wrapper reports the file length, cast to int, as the stream length; each open gets its
     * own 32 KiB buffer.
     */
    private InputStream openFileStream(String imagePath) throws IOException {
        return new ContentLengthInputStream(new BufferedInputStream(
                new FileInputStream(imagePath), BUFFER_SIZE), (int) new File(
                imagePath).length());
    }

    /**
     * inJustDecodeBounds reads only the header. EXIF is read only for JPEG data, judged by MIME
     * type; other formats get no rotation and no flip. The returned size already has width and
     * height swapped for 90 or 270.
     */
    private ImageInfo readImageInfo(InputStream in, String srcFilePath)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        ExifInfo exif;
        if (isJpeg(srcFilePath, options.outMimeType)) {
            exif = readExifInfo(srcFilePath);
        } else {
            exif = new ExifInfo();
        }
        return new ImageInfo(new ImageSize(options.outWidth, options.outHeight,
                exif.rotation), exif);
    }

    public boolean isJpeg(String file, String mimeType) {
        return "image/jpeg".equalsIgnoreCase(mimeType);
    }

    /**
     * Maps each EXIF orientation to a rotation plus an optional horizontal mirror, which
     * transformBitmap applies mirror first. For example, TRANSVERSE gives 90 with flip and
     * FLIP_VERTICAL gives 180 with flip. Unreadable tags or unlisted values give 0 and no flip.
     */
    public ExifInfo readExifInfo(String imagePath) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifRotation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 90;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 270;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    break;
            }
        } catch (IOException e) {
            L.w("Can't read EXIF tags from file [%s]", imagePath);
        }
        return new ExifInfo(rotation, flip);
    }

    /**
     * Always writes JPEG at the given quality, whatever the file name. Errors opening or
     * compressing are printed, and an error on flush or close shows the c_msg_17 toast. When
     * recycle is set, the bitmap is recycled in finally, so this happens even after a failure.
     */
    public void saveBitmap(Bitmap bp, File file, int quality, boolean recycle) {
        if (null == bp || bp.isRecycled()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    ToastUtils.showShortToast(R.string.c_msg_17);
                    e.printStackTrace();
                }
            }
            // 回收位图资源
            if (recycle && bp != null && !bp.isRecycled()) {
                bp.recycle();
            }
        }
        if (debug) {
            BigDecimal bigDecimal = new BigDecimal(file.length()
                    / 1048576f).setScale(2,
                    BigDecimal.ROUND_HALF_EVEN);
            double size = bigDecimal.doubleValue();
            LogUtils.d(
                    TAG,
                    String.format("%s[tarFile.length=%s]",
                            file.getAbsolutePath(), size));
        }
    }

    /**
     * Saves at quality 100 and recycles the rotated bitmap; if createBitmap returns bp itself, bp
     * is recycled too.
     */
    public void rotateAndSave(Bitmap bp, float degree, File file) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap resultBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
                bp.getHeight(), m, true);
        // 保存
        saveBitmap(resultBmp, file, 100, true);
    }

    /**
     * Appends _thumb to the name, e.g. photo.jpg becomes photo.jpg_thumb.
     */
    public String getThumbnailName(final String originalName) {
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append(originalName).append("_thumb");
        String result = sbuilder.toString();
        sbuilder.setLength(0);
        return result;
    }

    /**
     * The name is the MD5 of the URL plus _thumb, inside the Cache_img cache directory, so the
     * same URL gives the same file name.
     */
    public File getThumbnailFile(Context context, String url) {
        StringBuilder sbuilder = new StringBuilder();
        String md5 = MD5Utils.md5(url);
        sbuilder.append(md5).append("_thumb");
        File file = new File(SDcardUtils.getCachePath(context, "/Cache_img"),
                sbuilder.toString());
        sbuilder.setLength(0);
        return file;
    }

    /**
     * 图片旋转
     */
    private static class ExifInfo {

        public final int rotation;
        public final boolean flipHorizontal;

        /**
         * No EXIF data: no rotation and no flip.
         */
        protected ExifInfo() {
            this.rotation = 0;
            this.flipHorizontal = false;
        }

        protected ExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }

    private static class ImageInfo {

        /**
         * Built by readImageInfo with the rotation applied, so for 90 or 270 the width and height
         * are already swapped.
         */
        public final ImageSize size;
        public final ExifInfo exifInfo;

        protected ImageInfo(ImageSize size, ExifInfo exifInfo) {
            this.size = size;
            this.exifInfo = exifInfo;
        }
    }
}
