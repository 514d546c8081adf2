/*
 * Defers one of ten computations until get() is called, choosing it by kind and feeding it the two
 * stored objects. Kinds 0 and 2 build a provider from a config plus the dependency held by a
 * module. Kind 1 passes both objects to a media source factory helper. Kind 3 and every other kind
 * pass a player State together with one new value, such as a size, surface, metadata, audio
 * attributes, track selection or playback parameters, to static SimpleBasePlayer helpers. Nothing
 * is computed at construction, so each get() runs its computation again.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.bidmachine.media3.common.AudioAttributes;
import io.bidmachine.media3.common.MediaMetadata;
import io.bidmachine.media3.common.PlaybackParameters;
import io.bidmachine.media3.common.SimpleBasePlayer;
import io.bidmachine.media3.common.TrackSelectionParameters;
import io.bidmachine.media3.common.util.Size;
import io.bidmachine.media3.datasource.DataSource;
import io.bidmachine.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class PlayerStateProvider implements ValueSupplier {
    public final int kind;
    /**
     * Untyped by design; every kind casts it differently, so a wrongly typed argument fails with
     * ClassCastException at get(), not at construction.
     */
    public final Object first;
    public final Object second;

    public PlayerStateProvider(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // unnamed.ValueSupplier
    public final Object get() {
        switch (kind) {
            case 0: {
                SourceModule sourceModule = (SourceModule) this.first;
                SourceConfig sourceConfig = (SourceConfig) this.second;
                // The module's dependency field is read at call time, so a dependency assigned
                // after construction is still used.
                return new SourceProvider(sourceConfig, (SourceDependency) sourceModule.dependency);
            }
            case 1:
                return DefaultMediaSourceFactory.a.e((DefaultMediaSourceFactory.a) this.first, (DataSource.Factory) this.second);
            case 2: {
                SinkModule sinkModule = (SinkModule) this.first;
                SinkConfig sinkConfig = (SinkConfig) this.second;
                return new SinkProvider(sinkConfig, (SinkDependency) sinkModule.dependency);
            }
            case 3:
                return SimpleBasePlayer.c((SimpleBasePlayer.State) this.first, (Size) this.second);
            case 4:
                return SimpleBasePlayer.v((SimpleBasePlayer.State) this.first, (SurfaceView) this.second);
            case 5:
                return SimpleBasePlayer.r((SimpleBasePlayer.State) this.first, (SurfaceHolder) this.second);
            case 6:
                return SimpleBasePlayer.d0((SimpleBasePlayer.State) this.first, (MediaMetadata) this.second);
            case 7:
                return SimpleBasePlayer.O((SimpleBasePlayer.State) this.first, (AudioAttributes) this.second);
            case 8:
                return SimpleBasePlayer.a0((SimpleBasePlayer.State) this.first, (TrackSelectionParameters) this.second);
            // Any kind outside 0 to 8, negative values included, ends up here.
            default:
                return SimpleBasePlayer.h0((SimpleBasePlayer.State) this.first, (PlaybackParameters) this.second);
        }
    }
}
