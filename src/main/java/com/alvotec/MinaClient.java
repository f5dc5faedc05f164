/*
 * A MINA TCP client whose constructor builds a connector with logging and framing filters and
 * registers the client as its handler. connect starts a connection and blocks until
 * ConnectListener releases the latch or 6 seconds pass; the listener sets session and connected.
 * send writes byte[] data through MessageEncoder. Decoded messages and session closes are
 * forwarded to the MessageListener, which must be set before connecting. disconnect closes the
 * session and can also dispose the connector.
 */
package com.alvotec;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinaClient extends IoHandlerAdapter {

    private static Logger logger = LoggerFactory.getLogger(MinaClient.class);

    private MessageListener listener;
    private NioSocketConnector connector = null;
    
    private InetSocketAddress remoteAddress = null;
    
    /**
     * Package-private so that ConnectListener can set it. It is null before a successful connect
     * and after disconnect.
     */
    IoSession session = null;
    
    boolean connected=false;

    /**
     * The number of seconds without reads or writes before MINA reports the session idle. The
     * constructor applies it to the connector's session config.
     */
    private int idleTimeout=60;

    public final void resetIdleTime(int time){
        idleTimeout=60;

    }

	public final void setListener(MessageListener listener) {
      this.listener = listener;
   }

    public final void onIgnoredMessage(Object message){
        
    }
    
    public final void setSessionReuse(boolean isReuse){
    }
    
    public final void disconnect(boolean dispose){   
    	connected=false;
    	if(session!=null){
    		// close(true) closes the session at once without flushing writes still queued.
    		session.close(true);
    		session=null;
    	}
    	if(dispose&&connector!=null){
        		connector.dispose();
        }
    }
    
    public final void send(byte[] data){
    	if(session!=null){
    		session.write(data);
    	}else{
    		logger.info("网络未连接上,无法发送数据");
    	}
    }
    
    public final boolean isConnected(){
    	return connected;
    }
    
    public final boolean connect(String ip,int port){
    	remoteAddress=new InetSocketAddress(ip, port);
    	ConnectFuture connFuture =connector.connect(remoteAddress);

        // The latch is released by ConnectListener when the connect future completes. The wait is
        // capped at 6000 ms, above the connector's own 3000 ms connect timeout.
        CountDownLatch latch = new CountDownLatch(1);   
        connFuture.addListener(new ConnectListener(this, latch));
        try {
			latch.await(6000,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			
		}	
     	// If the wait times out or is interrupted before the connection completes, connected is
     	// still false and connect returns false. The failure cause is logged when the future has
     	// one.
     	if(!connected){
    		Throwable cause=connFuture.getException();
    		if(cause!=null){
    			logger.error("IP:"+ip+"端口:"+port+"连接失败原因:"+cause.toString());
    		}
    	}
     	return connected;
    }

    public MinaClient(byte cmd) {
    	 connector = new NioSocketConnector();
         connector.getFilterChain().addLast("logger", new LoggingFilter());
     	 connector.getFilterChain().addLast("codec",new ProtocolCodecFilter(new CodecFactory(cmd)));
        connector.setConnectTimeoutMillis(3000L);
        // Idle events are enabled only for a non-zero timeout. With the default of 60,
        // both-direction idleness is reported after 60 seconds.
        if(idleTimeout!=0) {
            connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,idleTimeout);
        }
        connector.setHandler(this);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
		cause.printStackTrace();
        // Closing here also triggers sessionClosed, which notifies the listener.
        session.close(true);
        connected=false;
    }

    @Override
    public void messageReceived(IoSession session, Object message){
    		// The message is the body byte[] from MessageDecoder. listener must be non-null by
    		// now.
    		listener.onMessage(message);  	
    }
    
    @Override
    public void messageSent(IoSession session, Object message){
    	  MessageListener messagelistener = listener;
    }
    
    @Override
    public void sessionClosed(IoSession session){
  	// Notifies the listener first, then marks the client disconnected, so isConnected may still be
  	// true inside onClosed.
  	listener.onClosed();
  	connected=false;
    }
    
    /**
     * Before the session starts, SO_LINGER is set to 0, so closing it discards unsent data and
     * resets the connection immediately.
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception
    {
      ((SocketSessionConfig)session.getConfig()).setSoLinger(0);
      MessageListener messagelistener = listener;
      super.sessionCreated(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status){
    	MessageListener messagelistener = listener;
    	
    }

    @Override
    public void sessionOpened(IoSession session){
    	  MessageListener messagelistener = listener;
    }
}
