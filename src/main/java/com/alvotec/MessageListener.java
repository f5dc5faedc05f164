/*
 * MinaClient calls this with each decoded message body and again when its session closes.
 */
package com.alvotec;

public abstract interface MessageListener
{

    public abstract void onMessage(Object obj);

    public abstract void onClosed();

}
