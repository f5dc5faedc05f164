// Stand-in for the renamed SLF4J LoggerFactory: loggers come from the binder the app carries
// (org.alvanex.android.AndroidLoggerBinder, the repackaged slf4j-android binding).
package org.b;

import org.alvanex.android.AndroidLoggerBinder;

public final class d {

    private d() {
    }

    public static c_2 a(Class<?> clazz) {
        return AndroidLoggerBinder.getSingleton().b().a(clazz.getName());
    }
}
