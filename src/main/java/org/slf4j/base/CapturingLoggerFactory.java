package org.slf4j.base;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

/**
 * Records every requested name, in order and with duplicates, and returns the same logger instance
 * for every name.
 */
public class CapturingLoggerFactory implements ILoggerFactory {

    final List messages = new ArrayList();

    @Override
    public Logger getLogger(String name) {
        messages.add(name);
        return NOPLogger.NOP_LOGGER;
    }

    public List getMessages() {
        return messages;
    }
}
