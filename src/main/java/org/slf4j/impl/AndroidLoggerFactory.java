/*
 * Hands out one AndroidLogger per name, creating it on the first request and returning that same
 * instance on later ones.
 */
package org.slf4j.impl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class AndroidLoggerFactory implements ILoggerFactory {

    private final Map<String, AndroidLogger> loggers;

    public AndroidLoggerFactory() {
        loggers = new HashMap<String, AndroidLogger>();
    }

    @Override
    public Logger getLogger(String name) {
        return getOrCreateLogger(name);
    }

    public AndroidLogger getOrCreateLogger(String name) {
        // Locking the factory makes lookup and insert one step, so two threads asking for a new
        // name at once get the same logger.
        synchronized (this) {
            AndroidLogger slogger = loggers.get(name);
            if (slogger == null) {
                slogger = new AndroidLogger(name);
                loggers.put(name, slogger);
            }
            return slogger;
        }
    }
}
