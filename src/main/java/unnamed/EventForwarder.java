/*
 * Adapts one object to many callback interfaces. target holds the object a callback acts on, and
 * type selects the action inside the methods that switch on it. Each interface method casts target
 * to the type it needs, so an instance works only through the callback that matches how it was
 * built. invoke delivers a stored event payload to a listener, onSuccess handles a task result,
 * and timeUsToTargetTime turns microseconds into a sample number; the remaining methods hand
 * target to static helpers.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.Metadata;

import com.chartboost.sdk.view.FullscreenAdActivity;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.inmobi.media.F1;

import io.bidmachine.media3.common.AudioAttributes;
import io.bidmachine.media3.common.DeviceInfo;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.TrackSelectionParameters;
import io.bidmachine.media3.common.VideoSize;
import io.bidmachine.media3.common.text.CueGroup;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.ExoPlayerImplInternal;
import io.bidmachine.media3.extractor.BinarySearchSeeker;
import io.bidmachine.media3.extractor.FlacStreamMetadata;
import io.bidmachine.media3.extractor.mp4.FragmentedMp4Extractor;
import io.bidmachine.media3.extractor.mp4.Track;
import io.cloudx.adapter.digitalturbine.Initializer;
import io.cloudx.sdk.CloudXLogger;

public final class EventForwarder implements MediaListenerEvent, LegacyListenerEvent, ListenerSet.Event, PeriodHolderFactory, OnSuccessListener, SampleTimeConverter, BinarySearchSeeker.SeekTimestampConverter, LegacySampleTimeConverter, TrackTransform, com.chartboost.sdk.impl.sk.b, InsetsListener, OnFyberMarketplaceInitializedListener {
    /**
     * Picks the branch in invoke (0 to 16, with anything else treated as the video size event), in
     * onSuccess (20, with anything else treated as the topic sync) and in timeUsToTargetTime (22,
     * 23, or anything else).
     */
    public final int type;
    public final Object target;

    public EventForwarder(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // com.chartboost.sdk.impl.sk.b
    public void a() {
        // Passes target to a static helper of the fullscreen ad activity.
        FullscreenAdActivity.a((com.chartboost.sdk.impl.l) this.target);
    }

    @Override
    public Object apply(Object obj) {
        // Lets the target extractor adjust each track passed through this transform.
        return ((FragmentedMp4Extractor) this.target).modifyTrack((Track) obj);
    }

    @Override
    public io.bidmachine.media3.exoplayer.b create(PeriodInfo periodInfo, long j) {
        // Hands the building of the period holder to a static helper of the internal player,
        // together with periodInfo and j.
        return ExoPlayerImplInternal.b((ExoPlayerImplInternal) this.target, periodInfo, j);
    }

    @Override
    public WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The insets returned are whatever the activity helper returns for target.
        return FullscreenAdActivity.a((FullscreenAdActivity) this.target, view, windowInsetsCompat);
    }

    @Override
    public void invoke(Object listener) {
        // Cases pair up payloads for the current and the legacy listener types; target is the
        // payload, and listener is the receiver the listener set passes in for each registered
        // listener.
        switch (this.type) {
            case 0:
                MediaMetadataState mediaMetadata = (MediaMetadataState) this.target;
                MediaPlayerListener mediaListener = (MediaPlayerListener) listener;
                int i = MediaPlayerImpl.initFlag;
                mediaListener.onMediaMetadataChanged(mediaMetadata);
                return;
            case 1:
                LegacyMediaMetadataState legacyMetadata = (LegacyMediaMetadataState) this.target;
                ((LegacyPlayerListener) listener).onMediaMetadataChanged(legacyMetadata);
                return;
            case 2:
                LegacyTrackParameters legacyParameters = (LegacyTrackParameters) this.target;
                ((LegacyPlayerListener) listener).onTrackSelectionParametersChanged(legacyParameters);
                return;
            case 3:
                TrackParameters parameters = (TrackParameters) this.target;
                MediaPlayerListener mediaListener2 = (MediaPlayerListener) listener;
                int i4 = MediaPlayerImpl.initFlag;
                mediaListener2.onTrackSelectionParametersChanged(parameters);
                return;
            case 4:
                io.bidmachine.media3.exoplayer.a.k((TrackSelectionParameters) this.target, (Player.Listener) listener);
                return;
            case 5:
                io.bidmachine.media3.exoplayer.a.m((AudioAttributes) this.target, (Player.Listener) listener);
                return;
            case 6:
                CueSet cues = (CueSet) this.target;
                ((MediaPlayerListener) listener).onCues(cues);
                return;
            case 7:
                LegacyCueSet legacyCues = (LegacyCueSet) this.target;
                ((LegacyPlayerListener) listener).onCues(legacyCues);
                return;
            case 8:
                io.bidmachine.media3.exoplayer.a.c.d((DeviceInfo) this.target, (Player.Listener) listener);
                return;
            // Metadata is read from the player when the event runs, not when the forwarder was
            // built, so each listener sees the player's value at dispatch time.
            case 9:
                ((MediaPlayerListener) listener).onMediaMetadataChanged(((MetadataUpdate) this.target).player.mediaMetadata);
                return;
            case 10:
                ((LegacyPlayerListener) listener).onMediaMetadataChanged(((LegacyMetadataUpdate) this.target).player.mediaMetadata);
                return;
            case 11:
                ((MediaPlayerListener) listener).onMetadata((Metadata) this.target);
                return;
            case 12:
                ((LegacyPlayerListener) listener).onMetadata((com.google.android.exoplayer2.metadata.Metadata) this.target);
                return;
            case 13:
                io.bidmachine.media3.exoplayer.a.c.c((CueGroup) this.target, (Player.Listener) listener);
                return;
            case 14:
                io.bidmachine.media3.exoplayer.a.c.h((io.bidmachine.media3.exoplayer.a.c) this.target, (Player.Listener) listener);
                return;
            case 15:
                LegacyDeviceInfo deviceInfo = (LegacyDeviceInfo) this.target;
                ((LegacyPlayerListener) listener).onDeviceInfoChanged(deviceInfo);
                return;
            case 16:
                io.bidmachine.media3.exoplayer.a.c.f((io.bidmachine.media3.common.Metadata) this.target, (Player.Listener) listener);
                return;
            // Every type not listed above, including any unknown value, is treated as a video size
            // change.
            default:
                io.bidmachine.media3.exoplayer.a.c.e((VideoSize) this.target, (Player.Listener) listener);
                return;
        }
    }

    @Override
    public void onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus fyberInitStatus) {
        // Passes the logger held in target and the initialisation status to a static helper.
        Initializer.a((CloudXLogger) this.target, fyberInitStatus);
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.type) {
            case 20:
                F1.a((AdCallback) this.target, obj);
                return;
            default:
                // The default branch expects the messaging instance as target and a topic sync
                // task as the result.
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                TopicSyncTask syncTask = (TopicSyncTask) obj;
                // Goes on only if the check on the messaging instance passes and the task's store
                // has an entry at its head.
                if (firebaseMessaging.e.n()) {
                    if (syncTask.store.peek() != null) {
                        boolean z = false;
                        // The syncing flag is read under the task's own monitor, and a sync with
                        // no delay starts only if none is already running.
                        synchronized (syncTask) {
                            z = syncTask.syncing;
                        }
                        if (!z) {
                            syncTask.sync(0L);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public long timeUsToTargetTime(long j) {
        switch (this.type) {
            case 22:
                StreamMetadata streamMetadata = (StreamMetadata) this.target;
                // Converts microseconds to a sample index clamped to the valid range; for example,
                // 2,000,000 us at 44100 Hz gives 88200, which is held to 49999 when the stream has
                // 50000 samples, and a negative time gives 0.
                return Util2.constrain((j * streamMetadata.sampleRate) / 1000000, 0L, streamMetadata.totalSamples - 1);
            case 23:
                // The FLAC stream metadata does its own conversion.
                return ((FlacStreamMetadata) this.target).getSampleNumber(j);
            default:
                StreamMetadata streamMetadata2 = (StreamMetadata) this.target;
                // Same conversion as type 22, using the legacy clamp helper.
                return LegacyUtil.constrain((j * streamMetadata2.sampleRate) / 1000000, 0L, streamMetadata2.totalSamples - 1);
        }
    }
}
