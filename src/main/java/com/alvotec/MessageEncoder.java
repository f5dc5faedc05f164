/*
 * Builds one frame for each byte[] message, in the layout MessageDecoder reads: a little-endian
 * length equal to body+2, the command byte, the body, then a zero tail byte.
 */
package com.alvotec;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public final class MessageEncoder extends ProtocolEncoderAdapter {

    private byte cmd=0;
    private byte tail=0;

    public MessageEncoder(byte cmd){
    	this.cmd=cmd;
    }
	
	@Override
	public final void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
		byte[] body = (byte[]) message;      
        // A frame is 6 bytes longer than its body. A 3-byte body gives a 9-byte buffer whose
        // length field is 5.
        IoBuffer buffer = IoBuffer.allocate(body.length +6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(body.length+2);
        buffer.put(cmd);
        buffer.put(body);
        buffer.put(tail);
        // The flip resets the position to the frame's start, so the output writes the whole frame.
        buffer.flip();
        out.write(buffer);
	}

}
