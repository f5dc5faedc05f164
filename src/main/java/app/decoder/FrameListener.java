/*
 * Receives decoder status codes and decoded frames with their length and size.
 */
package app.decoder;

public abstract interface FrameListener {
    void onStatus(int status);
    void onFrame(byte[] data, int length, int width, int height);
    void onFrameSized(byte[] data, int length, int width, int height, int format);
}
