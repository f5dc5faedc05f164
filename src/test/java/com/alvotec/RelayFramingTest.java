/*
 * Checks that the relay codec built by CodecFactory round-trips a frame. An in-memory MINA
 * ProtocolCodecSession supplies the encoder and decoder outputs, so no network is involved. A body
 * is encoded and the single buffer written is taken from the session's queue. That frame is then
 * fed to the decoder twice: first cut short, which must produce nothing, then whole, which must
 * give back the original bytes.
 */
package com.alvotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

/** The camera relay's framing: what MessageEncoder writes, MessageDecoder reads back whole. */
public class RelayFramingTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own codec and
     * session, with empty queues.
     */
    private final CodecFactory codec = new CodecFactory((byte) 7);
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    private IoBuffer encode(byte[] body) throws Exception {
        codec.getEncoder(session).encode(session, body, session.getEncoderOutput());
        // Takes the first buffer the encoder wrote; if it wrote none this is null, and the size
        // check below fails with an exception.
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    @Test
    public void aFrameIsReadBackToItsBodyAndAnIncompleteOneYieldsNothing() throws Exception {
        byte[] body = "frame-body".getBytes();
        IoBuffer frame = encode(body);
        // Six bytes of framing around the body: "frame-body" is 10 bytes, so the frame must be 16.
        assertEquals(body.length + 6, frame.remaining());
        // Copied into an array so that slices of the frame can be wrapped again as separate input
        // buffers.
        byte[] wire = new byte[frame.remaining()];
        frame.get(wire);

        // Feeds only 7 of the 16 bytes: more than the 6 framing bytes, but less than a full frame.
        codec.getDecoder(session).decode(session, IoBuffer.wrap(wire, 0, 7), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        // This call passes all 16 bytes from the start of the frame.
        codec.getDecoder(session).decode(session, IoBuffer.wrap(wire), session.getDecoderOutput());
        assertArrayEquals(body, (byte[]) session.getDecoderOutputQueue().poll());
    }
}
