/*
 * Looks up each source key, paired with the helper's signature, in the disk cache, and offers the
 * cached file to model loaders until one yields a fetcher whose data class the helper can load.
 * startNext keeps two cursors: sourceIndex over sourceKeys and modelLoaderIndex over the loaders
 * registered for the current cache file. Both cursors stay in fields, so a later call resumes
 * where the previous one stopped. The started fetcher reports back through onDataReady or
 * onLoadFailed, which forward currentKey and that fetcher to the callback. cancel stops whichever
 * fetcher the volatile loadData field holds at that moment.
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class CachedFileFetcher implements DataGenerator, DataCallback {
    public final CacheHelper helper;
    public List modelLoaders;
    public int modelLoaderIndex;
    public File cacheFile;
    public Key currentKey;
    public volatile LoadData loadData;
    /**
     * Starts at -1 so that the first increment in startNext selects index 0.
     */
    public int sourceIndex = -1;
    public final List sourceKeys;
    public final FetcherCallback callback;

    public CachedFileFetcher(List sourceKeys, CacheHelper helper, FetcherCallback callback) {
        this.sourceKeys = sourceKeys;
        this.helper = helper;
        this.callback = callback;
    }

    @Override // unnamed.DataGenerator
    public final boolean startNext() {
        while (true) {
            boolean z = false;
            List list = this.modelLoaders;
            // Loaders remain for the current file. modelLoaderIndex is advanced before each build,
            // so a loader that was tried is never tried again. The method returns true once one
            // starts loading, and false if the remaining loaders all give null or data with no
            // load path.
            if (list != null && this.modelLoaderIndex < list.size()) {
                this.loadData = null;
                while (!z && this.modelLoaderIndex < this.modelLoaders.size()) {
                    List list2 = this.modelLoaders;
                    int i = this.modelLoaderIndex;
                    this.modelLoaderIndex = i + 1;
                    this.loadData = ((ModelLoader) list2.get(i)).buildLoadData(this.cacheFile, this.helper.width, this.helper.height, this.helper.options);
                    // A loader counts only if it built LoadData and the helper has a load path for
                    // its fetcher's data class; that fetcher then calls back into this object.
                    if (this.loadData != null && this.helper.hasLoadPath(this.loadData.fetcher.getDataClass()) != null) {
                        this.loadData.fetcher.loadData(this.helper.priority, this);
                        z = true;
                    }
                }
                return z;
            }
            // No loaders are pending, so the method moves to the next key and returns false once
            // every key has been tried. Example: with two keys, successive advances give
            // sourceIndex 0, then 1, then 2, which returns false.
            int i2 = this.sourceIndex + 1;
            this.sourceIndex = i2;
            if (i2 >= this.sourceKeys.size()) {
                return false;
            }
            Key key = (Key) this.sourceKeys.get(this.sourceIndex);
            CacheHelper helper = this.helper;
            CacheKey originalKey = new CacheKey(key, helper.signature);
            DiskCache diskCache = helper.diskCacheProvider.get();
            this.cacheFile = diskCache.getFile(originalKey);
            // On a cache miss the loop goes straight on to the next key. On a hit it records the
            // key and restarts the loader cursor at 0 for the loaders of that file.
            if (this.cacheFile != null) {
                this.currentKey = key;
                this.modelLoaders = this.helper.registry.modelLoaderRegistry.getModelLoaders(this.cacheFile);
                this.modelLoaderIndex = 0;
            }
        }
    }

    @Override // unnamed.DataGenerator
    public final void cancel() {
        final LoadData loadData = this.loadData;
        if (loadData != null) {
            loadData.fetcher.cancel();
        }
    }

    @Override // unnamed.DataCallback
    public final void onDataReady(Object data) {
        // currentKey is passed in both key positions with the constant 3, and loadData must still
        // hold the fetcher that started this load.
        this.callback.onDataFetcherReady(this.currentKey, data, this.loadData.fetcher, 3, this.currentKey);
    }

    @Override // unnamed.DataCallback
    public final void onLoadFailed(Exception e) {
        this.callback.onDataFetcherFailed(this.currentKey, e, this.loadData.fetcher, 3);
    }
}
