/*
 * Completes a MinaClient connect attempt: when the connect future finishes, it stores the
 * resulting session on the client and marks it connected. In every case it then counts down the
 * latch that MinaClient.connect waits on.
 */
package com.alvotec;

import java.util.concurrent.CountDownLatch;

import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;

final class ConnectListener
    implements IoFutureListener
{

    private MinaClient client;
    private final CountDownLatch latch;

    ConnectListener(MinaClient client, CountDownLatch latch)
    {
        this.client=client;
    	this.latch = latch;
    }

    @Override
    public final void operationComplete(IoFuture future)
    {
        try
        {
            if(future.isDone())
            {
            	// If getSession throws, the exception is swallowed and connected stays false, so
            	// connect reports failure.
            	client.session = future.getSession();
            	client.connected=true;
            }
        }
        catch(Exception exception) { }
        finally
        {
            // The countdown sits in finally, so the waiting connect call is released even when
            // reading the session fails.
            latch.countDown();
        }
    }

}
