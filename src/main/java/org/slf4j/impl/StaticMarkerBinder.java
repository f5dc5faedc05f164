/*
 * Supplies the SLF4J API with marker factories through SINGLETON. The private constructor keeps it
 * the only instance, and every factory it returns is a BasicMarkerFactory.
 */
package org.slf4j.impl;

import org.slf4j.IMarkerFactory;
import org.slf4j.helpers.BasicMarkerFactory;

public class StaticMarkerBinder {

    public final static StaticMarkerBinder SINGLETON = new StaticMarkerBinder();
    
    private StaticMarkerBinder() {
    }

    public IMarkerFactory getMarkerFactory() {
        // Each call returns a new instance, so markers are not shared between factories obtained
        // by separate calls.
        return new BasicMarkerFactory();
    }
    
    /**
     * Returns the class name of the marker factory in use.
     */
    public String getMarkerFactoryClassName() {
        return BasicMarkerFactory.class.getName();
    }
}
