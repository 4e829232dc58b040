package app.location;

import android.os.Handler;

public class LocationConstants {

    public static final int DEFAULT_TYPE;

    static {
        // The handler below is built during class initialisation, so this class must first be
        // loaded on a thread with a Looper.
        DEFAULT_TYPE = 0;
        // A handler is created on class load; the instance is not kept.
        new Handler();
    }
}
