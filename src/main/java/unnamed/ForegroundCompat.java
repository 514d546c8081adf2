/*
 * Starts a service in the foreground with the given notification and service type; if the system
 * refuses with ForegroundServiceStartNotAllowedException, it logs a warning under
 * SystemForegroundService's tag when the log level allows and returns normally, while other
 * exceptions still propagate.
 */
package unnamed;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;

public abstract class ForegroundCompat {
    public static void startForegroundSafely(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        try {
            service.startForeground(notificationId, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException e) {
            LogManager logManager = LogManager.get();
            String str = SystemForegroundService.g;
            // 5 is the warning level.
            if (logManager.level <= 5) {
                Log.w(str, "Unable to start foreground service", e);
            }
        }
    }
}
