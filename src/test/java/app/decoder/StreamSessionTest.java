/*
 * Checks two things about the live stream classes. First, when StreamSession.stop is called before
 * its monitor, picture and sound threads have started, each thread, once started, finishes within
 * the wait. Second, DecodeThread takes sound packets from its FrameQueue in the order they were
 * offered and hands each to the listener's onFrameSized with a length that grows with the packet's
 * byte count.
 */
package app.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The live camera's session as PlayView stops it, and its decoding. */
public class StreamSessionTest {

    @Test
    public void aSessionStoppedBeforeItsThreadsRunStaysStopped() throws Exception {
        StreamSession session = new StreamSession();
        // Each thread is stored in its session field before stop is called, and is only started
        // after that call.
        Thread monitor = session.monitorThread = new SessionMonitorThread(session);
        Thread pictures = session.heartbeat = new DecodeThread2(null, new FrameQueue());
        Thread sound = session.decodeThread = new DecodeThread(null, new FrameQueue());
        session.stop();
        for (Thread thread : new Thread[] { monitor, pictures, sound }) {
            thread.start();
            // The bounded join makes a thread that keeps running fail the assert instead of
            // hanging the test.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void eachGsmPacketIsHandedOnAtItsOwnLength() throws Exception {
        final BlockingQueue<Integer> lengths = new LinkedBlockingQueue<Integer>();
        FrameQueue queue = new FrameQueue();
        DecodeThread decoder = new DecodeThread(new FrameListener() {
            public void onStatus(int status) {
            }

            public void onFrame(byte[] data, int length, int width, int height) {
            }

            public void onFrameSized(byte[] data, int length, int width, int height, int format) {
                lengths.add(length);
            }
        }, queue);
        // The count runs down, so the 66-byte packet (two frames) is queued first and should come
        // out as 640 bytes, and the 33-byte packet comes next as 320.
        for (int frames = 2; frames > 0; frames--) { // 33 bytes a GSM frame, 320 bytes of sound each
            MediaFrame packet = new MediaFrame();
            packet.setType(1);
            packet.setHeader(4L << 28);
            packet.setData(new byte[frames * 33]);
            packet.setOffset(frames * 33);
            queue.offerFrame(packet);
        }
        decoder.start();
        // poll returns null if nothing arrives within five seconds, so a silent decoder fails here
        // instead of blocking.
        assertEquals(Integer.valueOf(640), lengths.poll(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(320), lengths.poll(5, TimeUnit.SECONDS));
        decoder.stopDecoding();
    }
}
