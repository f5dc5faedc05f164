package org.alvanex.base;

import java.util.ArrayList;
import java.util.List;

import org.b.a_2;
import org.b.c_2;

/**
 * Records every requested name, in order and with duplicates, and returns the same logger instance
 * for every name.
 */
public class CapturingLoggerFactory implements a_2 {

    final List messages = new ArrayList();

    @Override
    public c_2 a(String name) {
        messages.add(name);
        return org.b.a.f.b;
    }

    public List getMessages() {
        return messages;
    }
}
