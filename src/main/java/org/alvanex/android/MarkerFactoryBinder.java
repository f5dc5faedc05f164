package org.alvanex.android;

import org.alvanex.base.g;
import org.b.c.c;

public class MarkerFactoryBinder {

    public final static MarkerFactoryBinder instance = new MarkerFactoryBinder();
    
    private MarkerFactoryBinder() {
    }

    public c getMarkerFactory() {
        // Each call returns a new instance, so markers are not shared between factories obtained
        // by separate calls.
        return new g();
    }
    
    /**
     * Returns the class name of the marker factory in use.
     */
    public String getMarkerFactoryClassName() {
        return g.class.getName();
    }
}
