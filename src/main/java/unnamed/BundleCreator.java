/*
 * Packs many single-method callbacks into one class whose kind field picks the behaviour: a()
 * routes transition events, b() rebuilds media objects from Bundle entries, and apply() converts
 * values to or from Bundles. The remaining callbacks ignore kind and forward to a static helper or
 * a listener, so one instance can be handed to several unrelated registration points. kind is
 * final, so the behaviour is fixed by the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.tapjoy.TJActivity;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;

import io.bidmachine.Executable;
import io.bidmachine.SessionManager;
import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.Timeline;
import io.bidmachine.media3.common.TrackGroup;
import io.bidmachine.media3.common.TrackSelectionOverride;
import io.bidmachine.media3.common.Tracks;
import io.bidmachine.media3.common.util.Consumer;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.source.TrackGroupArray;

import java.io.InvalidObjectException;
import java.util.ArrayList;

public final class BundleCreator implements Executable, IInvocationCallbackInvoker, ListenerSet.Event, Consumer, y40, pt3, lf5, h42, tl5 {
    /**
     * Read by a(), b() and apply(); each method sends the values it does not list to its own
     * default branch, so one kind can mean different things in different methods.
     */
    public final int kind;

    public BundleCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Always throws; the message is the text, then the index, then a period, so throwInvalid(3,
     * "Bad index ") yields "Bad index 3.".
     */
    public static void throwInvalid(int index, String message) throws InvalidObjectException {
        throw new InvalidObjectException(new StringBuilder(message).append(index).append('.').toString());
    }
    /**
     * Always throws, appending in the order message, bound, value, index, then key as a character:
     * message "n=", bound 5, index 2, key 65, value "x" gives "n=5x2A".
     */
    public static void throwIllegalArgument(String message, int bound, int index, int key, Object value) {
        final String result = new StringBuilder(message).append(bound).append(value).append(index).append((char) key).toString();
        throw new IllegalArgumentException(result.toString());
    }

    @Override
    public void a(rl5 listener, wl5 transition) {
        // Kind 27 reports a start, 28 an end, and every other kind a cancel.
        switch (this.kind) {
            case 27: {
                listener.onTransitionStart(transition, false);
                return;
            }
            case 28: {
                listener.onTransitionEnd(transition, false);
                return;
            }
            default: {
                listener.onTransitionCancel(transition);
            }
        }
    }

    @Override
    public void accept(Object value) {
        d15.a(value);
    }

    @Override
    public z40 b(final Bundle bundle) {
        // Each case reads its keys with defaults, so a partial Bundle still yields an object; only
        // the cases that call getClass() on a lookup fail when an entry is missing.
        switch (kind) {
            case 5: {
                m55.n(bundle.getInt(rb4.b, -1) == 2);

                final int strengthInt = bundle.getInt(z25.f, 5);
                // A float of -1.0 marks the key as absent, so the one-argument constructor is
                // used; with the int also missing the result is new z25(5).
                final float strengthFloat = bundle.getFloat(z25.g, -1.0F);

                return strengthFloat == -1.0F ? new z25(strengthInt) : new z25(strengthInt, strengthFloat);
            }
            case 9: {
                m55.n(bundle.getInt(rb4.b, -1) == 3);

                return bundle.getBoolean(zg5.f, false)
                                ? new zg5(bundle.getBoolean(zg5.g, false))
                                : new zg5();
            }
            case 12: {
                final int windowIndex = bundle.getInt(oh5.i, 0);
                final long durationUs = bundle.getLong(oh5.j, -9223372036854775807L);
                final long positionInWindowUs = bundle.getLong(oh5.k, 0L);
                final boolean isPlaceholder = bundle.getBoolean(oh5.l, false);

                final Bundle adPlaybackStateBundle = bundle.getBundle(oh5.m);
                // An absent ad-state Bundle falls back to the shared f8.g instead of failing.
                final f8 adPlaybackState =
                        adPlaybackStateBundle != null
                                ? (f8) f8.m.b(adPlaybackStateBundle)
                                : f8.g;

                final oh5 period = new oh5();
                // Both identifier arguments are null because no keys for them are read from the
                // Bundle.
                period.h(null, null, windowIndex, durationUs, positionInWindowUs, adPlaybackState, isPlaceholder);

                return period;
            }
            case 13: {
                final Bundle mediaItemBundle = bundle.getBundle(qh5.v);
                final gb3 mediaItem =
                        mediaItemBundle != null
                                ? (gb3) gb3.n.b(mediaItemBundle)
                                : gb3.h;

                final long presentationStartTimeMs = bundle.getLong(qh5.w, -9223372036854775807L);
                final long windowStartTimeMs = bundle.getLong(qh5.x, -9223372036854775807L);
                final long elapsedRealtimeEpochOffsetMs = bundle.getLong(qh5.y, -9223372036854775807L);
                final boolean isSeekable = bundle.getBoolean(qh5.z, false);
                final boolean isDynamic = bundle.getBoolean(qh5.A, false);

                final Bundle liveConfigurationBundle = bundle.getBundle(qh5.B);
                final ya3 liveConfiguration =
                        liveConfigurationBundle != null
                                ? (ya3) ya3.m.b(liveConfigurationBundle)
                                : null;

                final boolean isPlaceholder = bundle.getBoolean(qh5.C, false);
                final long defaultPositionUs = bundle.getLong(qh5.D, 0L);
                final long durationUs = bundle.getLong(qh5.E, -9223372036854775807L);
                final int firstPeriodIndex = bundle.getInt(qh5.F, 0);
                final int lastPeriodIndex = bundle.getInt(qh5.G, 0);
                final long positionInFirstPeriodUs = bundle.getLong(qh5.H, 0L);

                final qh5 timeline = new qh5();
                timeline.b(
                        qh5.t,
                        mediaItem,
                        null,
                        presentationStartTimeMs,
                        windowStartTimeMs,
                        elapsedRealtimeEpochOffsetMs,
                        isSeekable,
                        isDynamic,
                        liveConfiguration,
                        defaultPositionUs,
                        durationUs,
                        firstPeriodIndex,
                        lastPeriodIndex,
                        positionInFirstPeriodUs);
                // The placeholder flag is not among the arguments given to b(), so it is written
                // to field m afterwards.
                timeline.m = isPlaceholder;

                return timeline;
            }
            case 15: {
                final ArrayList formatBundles = bundle.getParcelableArrayList(uj5.g);
                final ln2 formats;
                // A missing format list gives ef4.f; otherwise a50.x converts each entry through
                // w02.q0.
                if (formatBundles == null) {
                    final pn2 listHolder = tn2.c;
                    formats = ef4.f;
                } else {
                    formats = a50.x(w02.q0, formatBundles);
                }

                // The group id defaults to the empty string when absent.
                final String id = bundle.getString(uj5.h, "");

                return new uj5(id, (w02[]) formats.toArray(new w02[0]));
            }
            case 16: {
                final ArrayList groupBundles = bundle.getParcelableArrayList(wj5.f);
                // A missing group list yields the no-argument wk5 rather than null.
                return groupBundles == null
                        ? new wj5()
                        : new wj5((uj5[]) a50.x(uj5.i, groupBundles).toArray(new uj5[0]));
            }
            case 21: {
                final Bundle trackGroupBundle = bundle.getBundle(hk5.d);
                // Both the group Bundle and the type array are required here; getClass() throws
                // NullPointerException when either is absent.
                trackGroupBundle.getClass();
                final uj5 trackGroup = (uj5) uj5.i.b(trackGroupBundle);

                final int[] trackGroupInfoTypes = bundle.getIntArray(hk5.e);
                trackGroupInfoTypes.getClass();

                return new hk5(trackGroup, c01.e(trackGroupInfoTypes));
            }
            // Serves every kind not listed above; the two read arrays go to c01.u together with
            // fresh zero-filled arrays of length trackGroup.b.
            default: {
                final Bundle trackGroupBundle = bundle.getBundle(wk5.g);
                trackGroupBundle.getClass();
                final uj5 trackGroup = (uj5) uj5.i.b(trackGroupBundle);

                final int[] tracksTypes = bundle.getIntArray(wk5.h);

                final int[] tracksSupport =
                        (int[]) c01.u(tracksTypes, new int[trackGroup.b]);

                final boolean[] tracksSelected =
                        (boolean[]) c01.u(bundle.getBooleanArray(wk5.i), new boolean[trackGroup.b]);

                return new wk5(trackGroup, bundle.getBoolean(wk5.j, false), tracksSupport, tracksSelected);
            }
        }
    }

    @Override
    public void execute(Object context) {
        SessionManager.b((Context) context);
    }

    /**
     * Returns the insets unchanged for every kind, consuming nothing.
     */
    @Override
    public WindowInsetsCompat f(View v, WindowInsetsCompat insets) {
        final int tjFlag = TJActivity.f;
        return insets;
    }

    @Override
    public Object apply(Object value) {
        // Kinds 10, 11, 14, 17 and 23 parse a Bundle, 19, 22 and 24 produce one, 18 reads field c
        // and 20 goes through TrackGroupArray.a; any other kind, 0 included, falls through to
        // Tracks.Group.fromBundle and so needs a Bundle argument.
        switch (kind) {
            case 10: return Timeline.Window.fromBundle((Bundle) value);
            case 11: return Timeline.Period.fromBundle((Bundle) value);
            case 14: return Format.fromBundle((Bundle) value);
            case 17: return TrackGroup.fromBundle((Bundle) value);
            case 18: return ((vj5) value).c;
            case 19: return ((TrackGroup) value).toBundle();
            case 20: return TrackGroupArray.a((TrackGroup) value);
            case 22: return ((TrackSelectionOverride) value).toBundle();
            case 23: return TrackSelectionOverride.fromBundle((Bundle) value);
            case 24: return ((Tracks.Group) value).toBundle();
        }
        return Tracks.Group.fromBundle((Bundle) value);
    }

    /**
     * Ignores kind: every instance used as a ListenerSet event reports the first rendered frame.
     */
    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onRenderedFirstFrame();
    }

    @Override
    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }
}
