/*
 * Bridges SLF4J logging calls onto Android's Log API. Every write method forwards to the matching
 * Log call under the logger's name. Format overloads expand {} placeholders first through the two
 * private helpers at the end. Throwable overloads pass the exception to Log so its stack trace is
 * written too.
 */
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.MessageFormatter;

/**
 * Sends each level to android.util.Log with the logger name as the tag. Trace
 * maps to VERBOSE, debug to DEBUG, info to INFO, warn to WARN and error to ERROR. Only the
 * is-enabled checks consult Log.isLoggable; the write methods call Log directly whatever that
 * check would return.
 */
public class AndroidLogger extends org.slf4j.helpers.MarkerIgnoringBase {

    private static final long serialVersionUID = -1227274521521287937L;
    
    /**
     * Package-private, so loggers come from AndroidLoggerFactory, which keeps one per name; the
     * name goes into the inherited name field and serves as the Android tag for every call.
     */
    AndroidLogger(String name) {
        this.name = name;
    }

    @Override
    public boolean isTraceEnabled() {
        // Lets callers skip building a message; Log.isLoggable answers per tag, so two loggers
        // with different names can give different answers for the same level.
        return Log.isLoggable(name, Log.VERBOSE);
    }

    @Override
    public void trace(String msg) {
        Log.v(name, msg);
    }

    @Override
    public void trace(String format, Object arg) {
        // The one-argument form reuses the two-argument helper with null as the second value, so
        // trace("id={}", 7) logs "id=7".
        Log.v(name, format(format, arg, null));
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        Log.v(name, format(format, arg1, arg2));
    }

    @Override
    public void trace(String format, Object[] argArray) {
        // Three or more values go through the array helper: trace("{}-{}-{}", new Object[] {1, 2,
        // 3}) logs "1-2-3".
        Log.v(name, format(format, argArray));
    }

    @Override
    public void trace(String msg, Throwable t) {
        // Passes the throwable to Log.v so Android appends its stack trace; msg is logged as
        // given, with no placeholder expansion.
        Log.v(name, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        // The DEBUG check for the tag; the info(...), warn(...) and error(...) groups below follow
        // the same pattern for INFO, WARN and ERROR.
        return Log.isLoggable(name, Log.DEBUG);
    }

    @Override
    public void debug(String msg) {
        Log.d(name, msg);
    }

    @Override
    public void debug(String format, Object arg) {
        Log.d(name, format(format, arg, null));
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        Log.d(name, format(format, arg1, arg2));
    }

    @Override
    public void debug(String format, Object[] argArray) {
        Log.d(name, format(format, argArray));
    }

    @Override
    public void debug(String msg, Throwable t) {
        Log.d(name, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return Log.isLoggable(name, Log.INFO);
    }

    @Override
    public void info(String msg) {
        Log.i(name, msg);
    }

    @Override
    public void info(String format, Object arg) {
        Log.i(name, format(format, arg, null));
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        Log.i(name, format(format, arg1, arg2));
    }

    @Override
    public void info(String format, Object[] argArray) {
        Log.i(name, format(format, argArray));
    }

    @Override
    public void info(String msg, Throwable t) {
        Log.i(name, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return Log.isLoggable(name, Log.WARN);
    }

    @Override
    public void warn(String msg) {
        Log.w(name, msg);
    }

    @Override
    public void warn(String format, Object arg) {
        Log.w(name, format(format, arg, null));
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        Log.w(name, format(format, arg1, arg2));
    }

    @Override
    public void warn(String format, Object[] argArray) {
        Log.w(name, format(format, argArray));
    }

    @Override
    public void warn(String msg, Throwable t) {
        Log.w(name, msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        return Log.isLoggable(name, Log.ERROR);
    }

    @Override
    public void error(String msg) {
        Log.e(name, msg);
    }

    @Override
    public void error(String format, Object arg) {
        Log.e(name, format(format, arg, null));
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        Log.e(name, format(format, arg1, arg2));
    }

    @Override
    public void error(String format, Object[] argArray) {
        Log.e(name, format(format, argArray));
    }

    @Override
    public void error(String msg, Throwable t) {
        Log.e(name, msg, t);
    }

    /**
     * The placeholder formatting is done by MessageFormatter. Every level uses these two helpers.
     */
    private String format(String format, Object arg1, Object arg2) {
        // Only the formatted text is taken from the tuple MessageFormatter returns.
        return MessageFormatter.format(format, arg1, arg2).getMessage();
    }

    private String format(String format, Object[] argArray) {
        // A null argArray, or one with fewer values than placeholders, is left to
        // MessageFormatter; nothing is checked here.
        return MessageFormatter.arrayFormat(format, argArray).getMessage();
    }
}
