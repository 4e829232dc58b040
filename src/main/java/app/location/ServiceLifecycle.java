/*
 * Mirrors the Android Service lifecycle callbacks: create, bind, start command and destroy.
 */
package app.location;

import android.content.Intent;
import android.os.IBinder;

public interface ServiceLifecycle {

    void onCreate();

    IBinder onBind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

}
