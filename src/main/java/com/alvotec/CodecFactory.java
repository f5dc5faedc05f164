/*
 * Hands out a single MessageEncoder, built with the given command byte, and a single
 * MessageDecoder. It returns that same pair for every session and ignores the session argument.
 */
package com.alvotec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public final class CodecFactory implements ProtocolCodecFactory{

    private ProtocolEncoder encoder;

    private ProtocolDecoder decoder;

    /**
     * The command byte is fixed here and is written into the header of every frame this factory's
     * encoder produces.
     */
    public CodecFactory(byte cmd){
    	encoder = new MessageEncoder(cmd);
    	decoder = new MessageDecoder();
    }
	@Override
	public final ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}

	@Override
	public final ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

}
