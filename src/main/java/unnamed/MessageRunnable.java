package unnamed;

import com.cydero.chat.ChatFragment;

/**
 * Hands a chat result from Unity to ChatFragment: kind 0 loaded messages, 1 a sent message, 2 a
 * failed send.
 */
public final class MessageRunnable implements Runnable {
    public final String argument;
    public final int kind;

    public MessageRunnable(String argument, int kind) {
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ChatFragment.messagesLoaded(argument);
                break;
            case 1:
                ChatFragment.messagesSent(argument);
                break;
            case 2:
                ChatFragment.messagesSentFailed(argument);
                break;
        }
    }
}
