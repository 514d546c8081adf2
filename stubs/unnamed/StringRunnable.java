// Stand-in for a Tapjoy SDK task with a string (Tapjoy's own code, which the game's TapjoyMediator
// submits; see com/tapjoy/Tapjoy.java): kind 4 sets the user id.
package unnamed;

import com.tapjoy.Tapjoy;

public class StringRunnable implements Runnable {
    private final String value;
    private final int kind;

    public StringRunnable(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) Tapjoy.setUserID(value);
    }
}
