/*
 * Adapts decoder callbacks to a PlayView by writing straight into its shared fields. Status codes
 * become play events and then release the view. Video frames are copied into a bitmap that is kept
 * until the frame size changes, and then the view is redrawn. Audio chunks go to an AudioTrack
 * that is rebuilt only when the sample format changes.
 */
package app.utility;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.decoder.FrameListener;

import java.nio.ByteBuffer;

final class PlayViewListener implements FrameListener {
    private PlayView view;

    PlayViewListener(PlayView view) {
        this.view = view;
    }

    // Reports a connection error to the callback, then releases the view
    @Override
    public final void onStatus(int status) {
        switch (status) {
            case -1:
                if (view.callback != null)
                    view.callback.onPlayEvent(103, "已经达到观看人数上限");
                break;
            case -3:
                if (view.callback != null)
                    view.callback.onPlayEvent(102, "音视频数据接收失败");
                break;
            case -4:
                if (view.callback != null)
                    view.callback.onPlayEvent(101, "连接服务器超时");
                break;
            case -5:
                if (view.callback != null)
                    view.callback.onPlayEvent(104, "服务器信息认证失败，无法获取到摄像头信息");
                break;
        }

        // This runs for every status, including values with no case above, which release the view
        // without reporting an event.
        view.release();
    }

    @Override
    public final void onFrame(byte[] data, int length, int width, int height) {
        // A bitmap is allocated, and event 100 reported, only when the size differs from the
        // stored one. For example, a run of 640x480 frames allocates once, at the first frame.
        if (width != view.videoWidth || height != view.videoHeight) {
            if (view.callback != null)
                view.callback.onPlayEvent(100, "视频播放成功");
            view.videoWidth = width;
            view.videoHeight = height;
            view.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }

        // copyPixelsFromBuffer needs two bytes per pixel for RGB_565, so a 640x480 frame needs
        // 614400 bytes within length.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data, 0, length);
        view.bitmap.copyPixelsFromBuffer(byteBuffer);
        // postInvalidate may be called off the UI thread and schedules the redraw there.
        view.postInvalidate();
    }

    // Plays PCM audio, recreating the AudioTrack whenever the format changes
    @Override
    public final void onFrameSized(byte[] data, int length, int sampleRate, int bitsPerSample, int channels) {
        try {
            // Any bit depth other than 16 falls back to 8-bit, and any channel count other than 1
            // falls back to stereo.
            int sampleFormat = bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;

            boolean create = (sampleRate != view.audioSampleRate || bitsPerSample != view.audioBitsPerSample || channels != view.audioChannels);
            if (create) {
                view.audioSampleRate = sampleRate;
                view.audioBitsPerSample = bitsPerSample;
                view.audioChannels = channels;

                if (view.audioTrack != null) {
                    try {
                        // The track is stopped before it is released. An IllegalStateException
                        // from stop is caught, so release still runs.
                        view.audioTrack.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    view.audioTrack.release();
                    view.audioTrack = null;
                }

                int recBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, sampleFormat);
                // The buffer is twice the platform minimum, giving streamed writes extra headroom.
                view.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, sampleFormat, recBufSize << 1, AudioTrack.MODE_STREAM);
                view.audioTrack.play();
            }

            // Any exception here, from write or from building the track, is printed and the chunk
            // is dropped.
            view.audioTrack.write(data, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
