/*
 * Defers one call that takes a long argument, with kind choosing the static method that runs it: 0
 * goes to the audio renderer EventDispatcher, 1 to PreloadMediaSource, and any other value to
 * Za.p.
 */
package unnamed;

import com.ironsource.Za;

import io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener;
import io.bidmachine.media3.exoplayer.source.preload.PreloadMediaSource;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final long argument;

    /**
     * target must be of the type that kind selects, or run() throws ClassCastException.
     */
    public DispatchRunnable(Object target, long argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.h((AudioRendererEventListener.EventDispatcher) target, argument);
                break;
            case 1:
                PreloadMediaSource.d((PreloadMediaSource) target, argument);
                break;
            default:
                Za.p((Za) target, argument);
                break;
        }
    }
}
