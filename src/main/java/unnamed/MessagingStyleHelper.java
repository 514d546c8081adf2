/*
 * Static wrappers over Notification.MessagingStyle: one creates a style for a user name, and the
 * other two add a message or set the conversation title and return whatever the framework method
 * returns.
 */
package unnamed;

import android.app.Notification;

public abstract class MessagingStyleHelper{
	public static Notification.MessagingStyle newMessagingStyle(CharSequence userName){
		return new Notification.MessagingStyle(userName);
	}

	public static Notification.MessagingStyle addMessageTo(Notification.MessagingStyle style, Notification.MessagingStyle.Message message){
		return style.addMessage(message);
	}

	public static Notification.MessagingStyle withConversationTitle(Notification.MessagingStyle style, CharSequence conversationTitle){
		return style.setConversationTitle(conversationTitle);
	}
}
