/*
 * Model loader for Uris: handles accepts a Uri only on API 29 or newer when MediaUriUtils
 * recognizes it as a media Uri, and buildLoadData pairs a UriKey for that Uri with a UriFetcher
 * built from the stored context, both loaders, the requested size, options and data class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class UriLoaderFactory implements ModelLoader {
    public final Context appContext;

    public final Class dataClass;

    public final ModelLoader fallbackLoader;

    public final ModelLoader primaryLoader;

    public UriLoaderFactory(Context context, ModelLoader local, ModelLoader remote, Class dataClass) {
        // The application context is kept instead of the one passed in, so a short-lived context
        // such as an activity is not held.
        appContext = context.getApplicationContext();
        primaryLoader = local;
        fallbackLoader = remote;
        this.dataClass = dataClass;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        Uri uri = (Uri) model;
        UriKey uriKey = new UriKey(uri);
        // Reads the fetcher's static field before the fetcher is built.
        Object fetcherKey = UriFetcher.KEY;
        ModelLoader fallback = this.fallbackLoader;
        Class dataClass = this.dataClass;
        Context context = this.appContext;
        ModelLoader primary = this.primaryLoader;
        UriFetcher fetcher = new UriFetcher(context, primary, fallback, uri, width, height, options, dataClass);
        return new LoadData(uriKey, fetcher);
    }

    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri) model;
        return Build.VERSION.SDK_INT >= 29 && MediaUriUtils.isMediaUri(uri);
    }
}
