/*
 * Creates the platform style that frames a custom notification view in the standard system
 * decoration.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationStyles {

    public static Notification.Style createDecoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }

}
