/*
 * Packages a Za ad and a LevelPlayAdError as a Runnable so an error callback can run later; the
 * opcode fixed at construction picks which static Za method gets both values when run is called.
 */
package unnamed;

import com.ironsource.Za;
import com.unity3d.mediation.LevelPlayAdError;

public final class AdErrorDispatcher implements Runnable {
    public final int opcode;
    public final Za ad;
    public final LevelPlayAdError error;

    /**
     * Defaults to opcode 3, which reaches the default branch and so calls Za.k.
     */
    public AdErrorDispatcher(Za target, LevelPlayAdError error) {
        this.opcode = 3;
        this.error = error;
        this.ad = target;
    }

    public AdErrorDispatcher(Za target, LevelPlayAdError error, int opcode) {
        this.opcode = opcode;
        this.ad = target;
        this.error = error;
    }

    @Override
    public void run() {
        switch (opcode) {
            case 0:
                Za.r(ad, error);
                break;
            case 1:
                Za.o(ad, error);
                break;
            case 2:
                Za.i(ad, error);
                break;
            default:
                Za.k(ad, error);
                break;
        }
    }
}
