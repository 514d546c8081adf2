/*
 * Listens for the audio-becoming-noisy broadcast and posts itself to the handler, so run() does
 * the work on the handler's thread after onReceive() returns. run() checks the d flag of target
 * and, when it is set, calls the player's owner with (false, -1, 3). mode picks the player class,
 * qq1 for 0 and rq1 otherwise, so the player passed in must match or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

public final class NoisyAudioReceiver extends BroadcastReceiver implements Runnable {
    public final int mode;
    public final Object target;
    public final Handler handler;
    public final Object player;

    public NoisyAudioReceiver(Object target, Handler handler, Object player, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.handler = handler;
        this.player = player;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both modes filter the same way; any other broadcast action is ignored.
        switch (mode) {
            case 0: {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
                    handler.post(this);

                return;
            }
            default: {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
                    handler.post(this);

                return;
            }
        }
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final Object player = this.player;
        final Object target = this.target;
        switch (mode) {
            case 0: {
                // d is read when the posted task runs, not when the broadcast arrives, so a change
                // made in between still counts.
                if (((ks) target).d)
                    ((qq1) player).b.T(false, -1, 3);

                return;
            }
            default: {
                if (((ks) target).d) {
                    final xq1 owner = ((rq1) player).b;
                    int staticValue = xq1.l0;
                    owner.Z(false, -1, 3);
                }

                return;
            }

        }
    }
}
