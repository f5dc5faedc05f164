package org.alvanex.android;

import android.util.Log;

/**
 * Sends each level to android.util.Log under the tag c, which is set from the logger name. Trace
 * maps to VERBOSE, debug to DEBUG, info to INFO, warn to WARN and error to ERROR. Only the
 * is-enabled checks consult Log.isLoggable; the write methods call Log directly whatever that
 * check would return.
 */
public class AndroidLogger extends org.b.a.d {

    private static final long serialVersionUID = -1227274521521287937L;
    
    /**
     * The name becomes the Android tag unchanged, with no shortening and no null check.
     */
    AndroidLogger(String name) {
        this.c = name;
    }

    @Override
    public boolean b() {
        // Asks Android whether VERBOSE is enabled for this tag.
        return Log.isLoggable(c, Log.VERBOSE);
    }

    @Override
    public void a(String msg) {
        Log.v(c, msg);
    }

    @Override
    public void a(String format, Object arg) {
        // A single argument is formatted with null as the second argument, so it shares the
        // two-argument formatter.
        Log.v(c, format(format, arg, null));
    }

    @Override
    public void a(String format, Object arg1, Object arg2) {
        Log.v(c, format(format, arg1, arg2));
    }

    @Override
    public void a(String format, Object[] argArray) {
        Log.v(c, format(format, argArray));
    }

    @Override
    public void a(String msg, Throwable t) {
        // The throwable goes to Log, which adds its stack trace to the entry.
        Log.v(c, msg, t);
    }

    @Override
    public boolean c() {
        // The DEBUG check for the tag; the c(...), d(...) and e(...) groups below follow the same
        // pattern for INFO, WARN and ERROR.
        return Log.isLoggable(c, Log.DEBUG);
    }

    @Override
    public void b(String msg) {
        Log.d(c, msg);
    }

    @Override
    public void b(String format, Object arg) {
        Log.d(c, format(format, arg, null));
    }

    @Override
    public void b(String format, Object arg1, Object arg2) {
        Log.d(c, format(format, arg1, arg2));
    }

    @Override
    public void b(String format, Object[] argArray) {
        Log.d(c, format(format, argArray));
    }

    @Override
    public void b(String msg, Throwable t) {
        Log.d(c, msg, t);
    }

    @Override
    public boolean d() {
        return Log.isLoggable(c, Log.INFO);
    }

    @Override
    public void c(String msg) {
        Log.i(c, msg);
    }

    @Override
    public void c(String format, Object arg) {
        Log.i(c, format(format, arg, null));
    }

    @Override
    public void c(String format, Object arg1, Object arg2) {
        Log.i(c, format(format, arg1, arg2));
    }

    @Override
    public void c(String format, Object[] argArray) {
        Log.i(c, format(format, argArray));
    }

    @Override
    public void c(String msg, Throwable t) {
        Log.i(c, msg, t);
    }

    @Override
    public boolean e() {
        return Log.isLoggable(c, Log.WARN);
    }

    @Override
    public void d(String msg) {
        Log.w(c, msg);
    }

    @Override
    public void d(String format, Object arg) {
        Log.w(c, format(format, arg, null));
    }

    @Override
    public void d(String format, Object arg1, Object arg2) {
        Log.w(c, format(format, arg1, arg2));
    }

    @Override
    public void d(String format, Object[] argArray) {
        Log.w(c, format(format, argArray));
    }

    @Override
    public void d(String msg, Throwable t) {
        Log.w(c, msg, t);
    }

    @Override
    public boolean f() {
        return Log.isLoggable(c, Log.ERROR);
    }

    @Override
    public void e(String msg) {
        Log.e(c, msg);
    }

    @Override
    public void e(String format, Object arg) {
        Log.e(c, format(format, arg, null));
    }

    @Override
    public void e(String format, Object arg1, Object arg2) {
        Log.e(c, format(format, arg1, arg2));
    }

    @Override
    public void e(String format, Object[] argArray) {
        Log.e(c, format(format, argArray));
    }

    @Override
    public void e(String msg, Throwable t) {
        Log.e(c, msg, t);
    }

    /**
     * The placeholder formatting is done by org.b.a.e.a. Every level uses these two helpers.
     */
    private String format(String format, Object arg1, Object arg2) {
        return org.b.a.e.a(format, arg1, arg2);
    }

    private String format(String format, Object[] argArray) {
        return org.b.a.e.a(format, argArray);
    }
}
