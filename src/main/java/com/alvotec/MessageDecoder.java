/*
 * Splits the incoming byte stream into frames: a 4-byte little-endian length, a 1-byte command,
 * the body and a 1-byte tail. The length counts the command, body and tail together. Only the body
 * bytes are passed on as a byte[]. Returning false tells CumulativeProtocolDecoder to keep
 * buffering until a whole frame has arrived.
 */
package com.alvotec;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public final class MessageDecoder extends CumulativeProtocolDecoder {

    private int maxLength = 500*1024; 

    @Override
	protected final boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
    	boolean isSucess=false;
    	in.order(ByteOrder.LITTLE_ENDIAN);
    	// The check needs the 4-byte prefix plus that many following bytes. If the length is above
    	// maxLength (500 KB) or negative, MINA throws BufferDataException.
    	if(in.prefixedDataAvailable(4, maxLength)){
	    	int len=in.getInt();
	    	if(len<2){
	    		throw new BufferDataException("Invalid message length: "+len);
	    	}
	    	in.get();
	    	// The length covers the command and tail bytes, so the body is len-2 long. For
	    	// example, len 7 gives a 5-byte body.
	    	byte[] body = new byte[len-2];
	        in.get(body);
	    	in.get();
	        out.write(body);
	        isSucess = true;
    	}
     	return isSucess;
	}

  
}
