package org.alvanex.android;

import org.b.a_2;

/**
 * An eager singleton. The factory is built once in the private constructor and shared by every
 * caller.
 */
public class AndroidLoggerBinder implements org.b.c.b {

    private static final AndroidLoggerBinder instance = new AndroidLoggerBinder();

    public static String version = "1.5.8";

    public static final AndroidLoggerBinder getSingleton() {
        return instance;
    }

    private static final String loggerFactoryClassName = 
        AndroidLoggerFactory.class.getName();
    private final a_2 loggerFactory;

    private AndroidLoggerBinder() {
        loggerFactory = new AndroidLoggerFactory();
    }

    @Override
    public a_2 b() {
        return loggerFactory;
    }

    @Override
    public String c() {
        // Reports the class name of the factory that b() returns.
        return loggerFactoryClassName;
    }
}
