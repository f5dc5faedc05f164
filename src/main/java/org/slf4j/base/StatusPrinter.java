/*
 * Writes diagnostics to standard error: messages get an "SLF4J: " prefix, and exceptions print the
 * message, a header and the stack trace.
 */
package org.slf4j.base;

public class StatusPrinter {
    public static final void reportException(String msg, Throwable t)  {

        System.err.println(msg);

        System.err.println("Reported exception:");
        t.printStackTrace();
    }

    public static final void printMessage(String msg) {
        System.err.println("SLF4J: " + msg);
    }
}
