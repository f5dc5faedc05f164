// Stand-in for the native GSM 06.10 decoder: no codec is here. Each 33-byte frame becomes 320
// bytes of silence (160 16-bit samples), as much as the output buffer holds.
package szy.gsm;

import java.util.Arrays;

public class GSMCodec {

    public int Init() {
        return 0;
    }

    public void Release(int handle) {
    }

    public int DecodeAudioData(byte[] in, int length, byte[] out, int handle) {
        int size = Math.min(out.length, length / 33 * 320);
        Arrays.fill(out, 0, size, (byte) 0);
        return size;
    }
}
