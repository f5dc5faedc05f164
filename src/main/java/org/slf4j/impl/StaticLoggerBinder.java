/*
 * Supplies the SLF4J API with its logger factory. getSingleton hands out the one binder, and its
 * AndroidLoggerFactory serves every logger request.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;

/**
 * An eager singleton. The factory is built once in the private constructor and shared by every
 * caller.
 */
public class StaticLoggerBinder implements org.slf4j.spi.LoggerFactoryBinder {

    private static final StaticLoggerBinder instance = new StaticLoggerBinder();

    public static String REQUESTED_API_VERSION = "1.5.8";

    public static final StaticLoggerBinder getSingleton() {
        return instance;
    }

    /**
     * Statics initialise in order, so instance is built while this field is still null. The
     * constructor must not read it.
     */
    private static final String loggerFactoryClassName = 
        AndroidLoggerFactory.class.getName();
    private final ILoggerFactory loggerFactory;

    private StaticLoggerBinder() {
        loggerFactory = new AndroidLoggerFactory();
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        // Reports the class name of the factory that getLoggerFactory() returns.
        return loggerFactoryClassName;
    }
}
