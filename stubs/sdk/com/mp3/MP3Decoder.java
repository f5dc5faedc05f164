// Stand-in for the native MP3 decoder: no codec is here. Each packet added is taken as one MP3
// frame and becomes silence of its size (1152 16-bit samples a channel; one channel when its
// header says mono, else two), handed out by GetPcmData. StartDecode holds its thread until
// Release, as the decoding loop would.
package com.mp3;

import java.util.Arrays;

public class MP3Decoder {

    private long pendingBytes;
    private boolean released;

    public synchronized void Init() {
        pendingBytes = 0;
        released = false;
    }

    public synchronized void AddMP3Data(byte[] data, int length) {
        boolean mono = length >= 4 && (data[3] & 0xC0) == 0xC0;
        pendingBytes += 1152 * 2 * (mono ? 1 : 2);
    }

    public synchronized int GetPcmData(byte[] out) {
        int size = (int) Math.min(out.length, pendingBytes);
        Arrays.fill(out, 0, size, (byte) 0);
        pendingBytes -= size;
        return size;
    }

    public synchronized void StartDecode() {
        while (!released) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void Release() {
        released = true;
        notifyAll();
    }
}
