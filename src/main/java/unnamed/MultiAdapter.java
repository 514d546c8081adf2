/*
 * Implements many unrelated callback interfaces in one class: kind records which role an instance
 * plays and target holds the object that role works on. Constructors either take both or fix kind
 * and build target themselves, such as a descriptor holder, a read-only cue list, an accessible
 * field, a cached thread pool, a track set, a cache chosen by platform level, a sparse map or an
 * eight-byte buffer. A method that casts target throws ClassCastException on an instance of
 * another role. The memory-cache helpers build keys, find and check cached bitmaps, and wrap them
 * as results.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import coil.memory.MemoryCache$Key;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.cydero.WofUnityActivity;
import com.cydero.chat.interfaces.OnKeyboardHiddenListener;
import com.tapjoy.TJSetUserIDListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class MultiAdapter implements Bundleable, DigestWriter, DrawableHolder, ChannelSource, ExoTimeline, TimelineWindow, MenuHost, ThreadPoolOwner, CueSource, EventTimes, WebViewFactoryAdapter, OnKeyboardHiddenListener, TJSetUserIDListener {

    /**
     * Selects the role; it also picks the branch in onAdLoaded and, in the int-only constructor,
     * which target is built.
     */
    public final int kind;

    /**
     * Left null by the (int, boolean) constructor, so only methods that do not touch target suit
     * that form.
     */
    public Object target;

    public MultiAdapter(ParcelFileDescriptor fd) {
        this.kind = 6;
        android.os.ParcelFileDescriptor pdf = fd;
        // The descriptor is wrapped with tag 9 in a holder that openFileDescriptor later unwraps.
        this.target = new ParcelHolder(pdf, 9);
    }

    public MultiAdapter(ImageLoaderState imageLoaderState, SinkHolder sinkHolder) {
        this.kind = 2;
        this.target = imageLoaderState;
    }

    public MultiAdapter(ArrayList arrayList) {
        this.kind = 4;
        // Stored as a read-only view, so getCues callers cannot change it, though later changes to
        // the passed ArrayList still show through.
        this.target = Collections.unmodifiableList(arrayList);
    }

    public MultiAdapter(Field field) {
        this.kind = 16;
        this.target = field;
        // Access checks are switched off once here, so the field can be read or written even when
        // it is not public.
        field.setAccessible(true);
    }

    public MultiAdapter(UUID uuid, int i, byte[] bArr) {
        this.kind = 10;
        this.target = uuid;
    }

    public MultiAdapter(NamedThreadFactory namedThreadFactory) {
        this.kind = 18;
        SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();
        TimeUnit seconds = TimeUnit.SECONDS;
        // Core size 0, no practical maximum and a SynchronousQueue mean each task goes straight to
        // an idle thread or a new one, and a thread idle for 60 seconds ends.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, seconds, synchronousQueue, namedThreadFactory);
    }

    public MultiAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public MultiAdapter(int i, boolean z) {
        this.kind = i;
    }

    public MultiAdapter(float f) {
        this.kind = 23;
        // get returns this one track set for every index.
        this.target = new TrackSet(f, 0.01f);
    }

    public MultiAdapter(int i) {
        this.kind = i;
        // Kind 7 picks a cache by platform level, 8 a sparse map for mergeSnapshot, and 24 the
        // buffer for updateDigest; any other kind gets a bounded cache built with 500.
        switch (kind) {
            case 7:
                // API 28 and above get one cache type; older levels get a compat cache sized 24.
                if (Build.VERSION.SDK_INT >= 28) {
                    this.target = new FastCache();
                    return;
                } else {
                    this.target = new CompatCache(24);
                    return;
                }
            case 8:
                this.target = new SparseLongMap(null);
                return;
            case 24:
                // Eight bytes hold exactly one long, the value updateDigest writes.
                this.target = ByteBuffer.allocate(8);
                return;
            default:
                this.target = new BoundedCache(500L);
                return;
        }
    }

    /**
     * Wraps a memory-cached bitmap as a result marked as coming from the memory cache. It reads
     * the disk-cache key and the sampled flag from the bitmap's extras, and treats a value of the
     * wrong type as absent.
     */
    public static ImageResult buildResult(ImageRequestState imageRequestState, ImageRequest2 imageRequest2, MemoryCache$Key memoryCache$Key, CachedBitmap cachedBitmap) {
        Bitmap bitmap = cachedBitmap.bitmap;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imageRequest2.context.getResources(), bitmap);
        Map<String, Object> map = cachedBitmap.extras;
        Object obj = map.get("coil#disk_cache_key");
        boolean z = true;
        if (!(obj instanceof String)) {
            z = false;
        }
        if (!z) {
            obj = null;
        }
        String str = (String) obj;
        Object obj2 = map.get("coil#is_sampled");
        if (!(obj2 instanceof Boolean)) {
            obj2 = null;
        }
        Boolean bool = (Boolean) obj2;
        // A missing or non-Boolean sampled entry counts as not sampled.
        boolean booleanValue = bool != null ? bool.booleanValue() : false;
        Bitmap.Config[] configArr = ConfigTable.configs;
        // The last flag is true only when a request state is given and marks itself inexact.
        return new ImageResult(bitmapDrawable, imageRequest2, CacheSource.MEMORY_CACHE, memoryCache$Key, str, booleanValue, imageRequestState != null && imageRequestState.inexact);
    }

    @Override
    public final void updateDigest(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Long l2 = (Long) obj;
        messageDigest.update(bArr);
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        // One buffer serves every call, so it is locked while it is rewound and filled; without
        // the rewind, a second putLong at position 8 would throw BufferOverflowException.
        synchronized (byteBuffer) {
            ((Buffer) byteBuffer).position(0);
            // ByteBuffer writes big-endian by default, e.g. 1 becomes seven zero bytes followed by
            // 0x01.
            messageDigest.update(((ByteBuffer) this.target).putLong(l2.longValue()).array());
        }
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final boolean swipeOut(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (!swipeDismissBehavior.canSwipeDismissView(view)) {
            return false;
        }
        WeakHashMap weakHashMap = ViewCompatState.viewMap;
        boolean z = true;
        if (view.getLayoutDirection() != 1) {
            z = false;
        }
        int i2 = swipeDismissBehavior.swipeDirection;
        // Direction 0 in a right-to-left layout, or 1 in a left-to-right one, moves the view left;
        // every other case, including other direction values, moves it right. E.g. a 200-pixel
        // view with direction 0 in left-to-right shifts by +200.
        view.offsetLeftAndRight((((i2 == 0 && z) || (i2 == 1 && !z)) ? -1 : 1) * view.getWidth());
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public final WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // Asks the provider factory for a WebView provider and wraps the result in a proxy for the
        // boundary interface, as getStatics and getWebkitToCompatConverter do.
        return (WebViewProviderBoundaryInterface) ProxyFactory.createProxy(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    /**
     * Looks up the key in the strong cache, then in the weak bucket, and returns the bitmap only
     * if its config and size suit the request. It returns null when the request disables memory
     * caching, no cache exists, nothing is found or the checks fail.
     */
    public final CachedBitmap findCachedBitmap(ImageRequest2 imageRequest2, MemoryCache$Key memoryCache$Key, SizeSpec sizeSpec, SizeResolver sizeResolver) {
        MemoryCacheHolder memoryCacheHolder;
        if (!imageRequest2.options.memoryCacheEnabled || (memoryCacheHolder = (MemoryCacheHolder) ((ImageLoaderState) this.target).memoryCache.getValue()) == null) {
            return null;
        }
        CachedBitmap cachedBitmap = memoryCacheHolder.strong.get(memoryCache$Key);
        if (cachedBitmap == null) {
            CacheBucket cacheBucket = memoryCacheHolder.bucket;
            synchronized (cacheBucket) {
                // The weak lookup runs under the bucket lock, and the first entry whose bitmap has
                // not been collected wins.
                ArrayList arrayList = (ArrayList) ((LinkedHashMap) cacheBucket.map).get(memoryCache$Key);
                cachedBitmap = null;
                if (arrayList != null) {
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        WeakCacheEntry weakCacheEntry = (WeakCacheEntry) arrayList.get(i);
                        Bitmap bitmap = (Bitmap) weakCacheEntry.reference.get();
                        CachedBitmap cachedBitmap2 = bitmap != null ? new CachedBitmap(bitmap, weakCacheEntry.extras) : null;
                        if (cachedBitmap2 != null) {
                            cachedBitmap = cachedBitmap2;
                            break;
                        }
                    }
                    // Each weak lookup that finds a list adds one to the counter; trim runs
                    // whenever the count read before the increment is 10 or more.
                    if (cacheBucket.count++ >= 10) {
                        cacheBucket.trim();
                    }
                }
            }
        }
        if (cachedBitmap == null) {
            return null;
        }
        Bitmap bitmap2 = cachedBitmap.bitmap;
        Bitmap.Config config = bitmap2.getConfig();
        // A null config is treated as ARGB_8888.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        boolean valid;
        // The checks below run only when BitmapConfigs rejects the config or the request allows
        // inexact results; otherwise the bitmap is refused.
        if (!BitmapConfigs.isCompatibleConfig(config) || imageRequest2.allowInexact) {
            Object obj = cachedBitmap.extras.get("coil#is_sampled");
            if (!(obj instanceof Boolean)) {
                obj = null;
            }
            Boolean bool2 = (Boolean) obj;
            boolean booleanValue = bool2 != null ? bool2.booleanValue() : false;
            // For the original size, only a bitmap that was not sampled qualifies.
            if (NullSafeEquals.equalsSafe(sizeSpec, SizeSpec.ORIGINAL)) {
                valid = !booleanValue;
            } else {
                String str = (String) memoryCache$Key.extras.get("coil#transformation_size");
                // When the key records a transformation size, it must equal the requested size's
                // string form exactly.
                if (str != null) {
                    valid = str.equals(sizeSpec.toString());
                } else {
                    int width = bitmap2.getWidth();
                    int height = bitmap2.getHeight();
                    Dimension dimension = sizeSpec.width;
                    int i3 = Integer.MAX_VALUE;
                    // A dimension that is not in pixels becomes Integer.MAX_VALUE, which the
                    // unscaled check treats as matching any size.
                    int i4 = dimension instanceof PixelDimension ? ((PixelDimension) dimension).pixels : Integer.MAX_VALUE;
                    Dimension dimension2 = sizeSpec.height;
                    if (dimension2 instanceof PixelDimension) {
                        i3 = ((PixelDimension) dimension2).pixels;
                    }
                    double calculate = ScaleCalculator.calculate(width, height, i4, i3, sizeResolver);
                    boolean isEnabled = ScaleFlags.isEnabled(imageRequest2);
                    // The cached bitmap is reusable when its size is within one pixel of the requested one
                    boolean sizeMatches = false;
                    // With scaling on, the multiplier is capped at 1 and one axis within a pixel
                    // is enough, e.g. a 400x300 bitmap with multiplier 0.5 against width 200 gives
                    // |200-200| = 0. With scaling off, each axis must be unbounded or within a
                    // pixel, e.g. width 201 against 200 passes.
                    if (isEnabled) {
                        double min = Math.min(calculate, 1.0d);
                        if (Math.abs(i4 - (((double) width) * min)) <= 1.0d || Math.abs(i3 - (min * ((double) height))) <= 1.0d) {
                            sizeMatches = true;
                        }
                    } else if ((i4 == Integer.MIN_VALUE || i4 == Integer.MAX_VALUE || Math.abs(i4 - width) <= 1) && (i3 == Integer.MIN_VALUE || i3 == Integer.MAX_VALUE || Math.abs(i3 - height) <= 1)) {
                        sizeMatches = true;
                    }
                    if (sizeMatches) {
                        valid = true;
                    } else {
                        // With no size match, the bitmap is still accepted unless scaling is off
                        // and the multiplier is not 1, or the multiplier is above 1 and the bitmap
                        // was sampled. E.g. 2.0 on a sampled bitmap is refused, while 0.5 with
                        // scaling on is accepted.
                        valid = !((calculate != 1.0d && !isEnabled) || (calculate > 1.0d && booleanValue));
                    }
                }
            }
        } else {
            valid = false;
        }
        if (valid) {
            return cachedBitmap;
        }
        return null;
    }

    @Override
    public final FileChannel openChannel() throws FileNotFoundException {
        return new FileInputStream((File) this.target).getChannel();
    }

    /**
     * Builds a memory-cache key from the first keyer whose type accepts the data's class and
     * returns a non-null string. No such string gives null.
     */
    public final MemoryCache$Key buildCacheKey(ImageRequest2 imageRequest2, Object obj, TransformRequest transformRequest, RequestScope requestScope) {
        // Throws NullPointerException at once for a null request.
        imageRequest2.getClass();
        List list = imageRequest2.transformations;
        List list2 = ((ImageLoaderState) this.target).components.keyers;
        int size = list2.size();
        int i = 0;
        String str;
        while (true) {
            if (i >= size) {
                str = null;
                break;
            }
            TransformEntry transformEntry = (TransformEntry) list2.get(i);
            Transformation transformation = (Transformation) transformEntry.keyer;
            // Keyers are tried in list order, so an earlier match shadows later keyers for the
            // same class.
            if (((Class) transformEntry.type).isAssignableFrom(obj.getClass())) {
                str = transformation.key(obj, transformRequest);
                if (str != null) {
                    break;
                }
            }
            i++;
        }
        if (str == null) {
            return null;
        }
        Map map = imageRequest2.parameters.extras;
        Map emptyExtras = EmptyMapHolder.extras;
        Map map2;
        if (map.isEmpty()) {
            map2 = emptyExtras;
        } else {
            map2 = new LinkedHashMap();
            Iterator it = map.entrySet().iterator();
            if (it.hasNext()) {
                ((Map.Entry) it.next()).getValue().getClass();
                Unreachable.fail();
                return null;
            }
        }
        // With no transformations and no extras, the key carries the shared empty map.
        if (list.isEmpty() && map2.isEmpty()) {
            return new MemoryCache$Key(str, emptyExtras);
        }
        Map linkedHashMap = new LinkedHashMap(map2);
        if (!((Collection) list).isEmpty()) {
            if (list.size() > 0) {
                list.get(0).getClass();
                Unreachable.fail();
                return null;
            }
            linkedHashMap.put("coil#transformation_size", transformRequest.size.toString());
        }
        return new MemoryCache$Key(str, linkedHashMap);
    }

    @Override
    public final TrackGroupArray2 get(int i) {
        return (TrackSet) this.target;
    }

    @Override
    public final List getCues(long j) {
        return j >= 0 ? (List) this.target : Collections.emptyList();
    }

    @Override
    public final long getEventTime(int i) {
        // Only index 0 exists, with time 0; any other index fails the argument check.
        InitCallback.checkArgument(i == 0);
        return 0L;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

    @Override
    public final int getNextEventTimeIndex(long j) {
        return j < 0 ? 0 : -1;
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) ProxyFactory.createProxy(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) ProxyFactory.createProxy(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getWebkitToCompatConverter());
    }

    @Override
    public final void openPanel(Menu menu) {
        WindowHolder windowHolder = (WindowHolder) this.target;
        boolean overflowShowing = windowHolder.toolbarWrapper.toolbar.isOverflowShowing();
        Window.Callback callback = windowHolder.callback;
        if (overflowShowing) {
            callback.onPanelClosed(108, menu);
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    public final void onAudioSinkError(Exception exc) {
        // Logs the error, then posts it to the sink holder's handler; with no handler the error is
        // only logged.
        Log2.error("MediaCodecAudioRenderer", "Audio sink error", exc);
        SinkHolder sinkHolder = ((AudioRenderer) this.target).audioSinkHolder;
        Handler handler = (Handler) sinkHolder.handler;
        if (handler != null) {
            handler.post(new SinkErrorRunnable(sinkHolder, exc, 6));
        }
    }

    @Override
    public final boolean onMenuItemSelected(Menu menu, MenuItem menuItem) {
        return false;
    }

    /**
     * Builds a new map with one item per snapshot entry, keyed by id. Each item pairs the entry
     * with the offset, length and deleted flag remembered for that id, or the entry's own values
     * when nothing is remembered. Entries marked deleted are then remembered in target, and live
     * ones are forgotten.
     */
    public final SnapshotResult mergeSnapshot(SnapshotSource snapshotSource, TimelineOffset timelineOffset) {
        SparseLongMap sparseLongMap = (SparseLongMap) this.target;
        List<SnapshotEntry> list = (List) snapshotSource.entries;
        SparseLongMap sparseLongMap2 = new SparseLongMap(list.size());
        for (SnapshotEntry snapshotEntry : list) {
            long j = snapshotEntry.id;
            long j2;
            boolean z;
            long j3;
            SnapshotValue snapshotValue = (SnapshotValue) sparseLongMap.get(j);
            // For an id seen for the first time, the entry's own offset and length are used, and
            // it counts as not deleted.
            if (snapshotValue == null) {
                j3 = snapshotEntry.offset;
                j2 = snapshotEntry.length;
                z = false;
            } else {
                j3 = snapshotValue.offset;
                z = snapshotValue.deleted;
                // Remembered values hold a time offset, which the given timeline offset converts
                // to the length.
                j2 = timelineOffset.convert(snapshotValue.timeOffset);
            }
            sparseLongMap2.put(snapshotEntry.id, new SnapshotItem(snapshotEntry.id, snapshotEntry.offset, snapshotEntry.length, snapshotEntry.deleted, snapshotEntry.flags, j3, j2, z, snapshotEntry.attributes, snapshotEntry.priority, snapshotEntry.startTime, snapshotEntry.endTime));
            boolean z2 = snapshotEntry.deleted;
            if (z2) {
                // A deleted entry overwrites any remembered value with its own offset and
                // reference.
                sparseLongMap.put(j, new SnapshotValue(snapshotEntry.offset, snapshotEntry.reference, z2));
            } else {
                // A live entry's slot gets the shared tombstone and the garbage flag is set,
                // leaving the keys array as it is; an absent or already tombstoned key is left
                // alone.
                int binarySearch = ArrayUtils.binarySearch(sparseLongMap.keys, sparseLongMap.size, j);
                if (binarySearch >= 0) {
                    Object obj = sparseLongMap.values[binarySearch];
                    Object obj2 = TombstoneHolder.TOMBSTONE;
                    if (obj != obj2) {
                        sparseLongMap.values[binarySearch] = obj2;
                        sparseLongMap.garbage = true;
                    }
                }
            }
        }
        return new SnapshotResult(sparseLongMap2, snapshotSource);
    }

    @Override
    public final ParcelFileDescriptor openFileDescriptor() {
        // Rewinds the descriptor to offset 0 before each hand-out so every reader starts at the
        // start; the same descriptor object is returned each time.
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) ((ParcelHolder) this.target).descriptor;
        try {
            Os.lseek(parcelFileDescriptor.getFileDescriptor(), 0L, OsConstants.SEEK_SET);
            return parcelFileDescriptor;
        } catch (ErrnoException e) {
            // An lseek failure is wrapped in IOException and thrown unchecked, because the method
            // declares no checked exception.
            throw sneakyThrow(new IOException(e));
        }
    }

    @Override
    public final String[] getFeatures() {
        // Unlike the other factory calls, the result comes back without a proxy.
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public final void onAdLoaded() {
        // Both branches put the runnable's second value into the first holder's listener map under
        // the third holder's key. They differ only in the type the value is cast to: kind 14
        // expects one listener type and every other kind the alternative.
        switch (kind) {
            case 14:
                SwitchRunnable switchRunnable = (SwitchRunnable) this.target;
                ((ListenerHolder) switchRunnable.first).listeners.put(((KeyHolder) switchRunnable.third).key, (ListenerValue) switchRunnable.second);
                return;
            default:
                SwitchRunnable switchRunnable2 = (SwitchRunnable) this.target;
                ((ListenerHolder) switchRunnable2.first).listeners.put(((KeyHolder) switchRunnable2.third).key, (ListenerValueAlt) switchRunnable2.second);
                return;
        }
    }

    @Override
    public final void onKeyboardHidden() {
        WofUnityActivity self = (WofUnityActivity) this.target;
        WofUnityActivity wofUnityActivity = WofUnityActivity.instance;
        // Marks whether a hide task already exists; if one does, nothing more happens.
        self.overlayPending = self.overlayHideTask != null;
        if (!self.overlayPending) {
            if (WofUnityActivity.instance != null) {
                // UI visibility flags are reset only while a static instance exists.
                self.getWindow().getDecorView().setSystemUiVisibility(2822);
            }
            self.overlayPending = false;
            HideRunnable hideRunnable = new HideRunnable(self, 2);
            self.overlayHideTask = hideRunnable;
            // Hides the overlay 1.5 seconds later; while the field holds this task, later calls
            // skip scheduling another.
            self.handler.postDelayed(hideRunnable, 1500L);
        }
    }

    /**
     * A failed user-ID set is passed on as a connect warning with the same code and message, and a
     * success as connect success.
     */
    @Override
    public final void onSetUserIDFailure(int i, String str) {
        ((ConnectListener) this.target).onConnectWarning(i, str);
    }

    @Override
    public final void onSetUserIDSuccess() {
        ((ConnectListener) this.target).onConnectSuccess();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the throwable escapes as itself, and the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
