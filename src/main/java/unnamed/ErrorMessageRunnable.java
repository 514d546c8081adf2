package unnamed;

import com.cydero.chat.ChatFragment;

/**
 * Kind 12 hands a failed load to ChatFragment, with the argument as its code and the target as its
 * message. The flag is ignored.
 */
public final class ErrorMessageRunnable implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    public ErrorMessageRunnable(Object argument, boolean inheritable, Object target, int kind) {
        this.argument = argument;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
                ChatFragment.messagesLoadedFailed((String) this.argument, (String) this.target);
                break;
        }
    }
}
