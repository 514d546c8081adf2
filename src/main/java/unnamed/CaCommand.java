/*
 * Runs one of three static operations on a stored target when this Runnable runs: action 0 picks
 * the first, action 1 the second, and any other value the third.
 */
package unnamed;

import com.ironsource.Ca;

public final class CaCommand implements Runnable {

    public final int action;

    public final Ca target;

    public CaCommand(Ca ca, int i) {
        this.action = i;
        this.target = ca;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Ca.i(this.target);
                return;
            case 1:
                Ca.p(this.target);
                return;
            default:
                Ca.q(this.target);
                return;
        }
    }
}
