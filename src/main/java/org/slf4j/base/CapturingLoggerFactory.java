/*
 * Logger factory that records every requested name in order, duplicates included, and returns the
 * shared no-op logger each time.
 */
package org.slf4j.base;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

public class CapturingLoggerFactory implements ILoggerFactory {

    final List loggerNames = new ArrayList();

    @Override
    public Logger getLogger(String name) {
        loggerNames.add(name);
        return NOPLogger.NOP_LOGGER;
    }

    public List getLoggerNames() {
        return loggerNames;
    }
}
