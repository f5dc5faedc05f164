// Stand-in for the native AAC decoder: no codec is here. Each frame becomes silence of the size
// it would decode to: 1024 samples a channel, with the channels and sample rate of its ADTS
// header when it has one (else one channel at the rate given).
package szy.aac;

import java.util.Arrays;

public class AacDecoder {

    private static final int[] RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350 };

    private int sampleRate;

    public int Init() {
        return 1;
    }

    public int Decode(byte[] in, int length, byte[] out, int sampleRate, int bits) {
        int channels = 1;
        this.sampleRate = sampleRate;
        if (length >= 7 && (in[0] & 0xFF) == 0xFF && (in[1] & 0xF0) == 0xF0) {
            int rateIndex = (in[2] >> 2) & 0x0F;
            if (rateIndex < RATES.length) {
                this.sampleRate = RATES[rateIndex];
            }
            channels = Math.max(1, ((in[2] & 0x01) << 2) | ((in[3] >> 6) & 0x03));
        }
        int size = Math.min(out.length, 1024 * channels * Math.max(1, bits / 8));
        Arrays.fill(out, 0, size, (byte) 0);
        return size;
    }

    public int GetSamplerates() {
        return sampleRate;
    }
}
