/*
 * Callback receiving a laid-out view with edge and width deltas and coordinates.
 */
package unnamed;

import android.view.View;

public interface ViewBoundsListener
    extends BaseViewListener {

    public void onViewLayout(View view, int leftDelta, int topDelta, int rightDelta,
                             int bottomDelta, int widthDelta, int[] xy);

}
