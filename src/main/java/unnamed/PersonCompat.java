/*
 * Static bridges to the framework Person type: one views a Person as the Parcelable it is, the
 * other builds a MessagingStyle message with a Person sender, an overload needing API level 28.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.os.Parcelable;

public abstract class PersonCompat {

    public static Parcelable asParcelable(final Person person) {
        return (Parcelable) person;
    }

    public static Notification.MessagingStyle.Message createMessage(final CharSequence text, final long timestamp, final Person sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }
}
