// Stand-in for the native H.264 decoder: no codec is here. Each frame becomes a plain picture:
// the output buffer (RGB565, two bytes a pixel, sized by the caller) is filled with one colour
// that changes with every frame, so a viewer sees frames arrive. Without a sized buffer (mode 0)
// the picture size cannot be known, and no picture is made.
package com.avcodec;

public class h264Decoder {

    private boolean open;
    private int frames;

    public synchronized int InitDecoder() {
        open = true;
        frames = 0;
        return 0;
    }

    public synchronized void UninitDecoder(int handle) {
        open = false;
    }

    /** Returns 1 when out holds a picture, 0 when none was made. */
    public synchronized int DecoderNal(byte[] in, int length, int mode, byte[] out, int[] size,
            int trackId, int payloadType, int handle) {
        if (!open || mode == 0 || out == null || length <= 0) {
            return 0;
        }
        int step = frames++ % 32;
        // red falls, green and blue rise over 32 frames, then it starts again
        int pixel = ((31 - step) << 11) | ((step * 2) << 5) | step;
        for (int i = 0; i + 1 < out.length; i += 2) {
            out[i] = (byte) pixel;
            out[i + 1] = (byte) (pixel >> 8);
        }
        return 1;
    }
}
