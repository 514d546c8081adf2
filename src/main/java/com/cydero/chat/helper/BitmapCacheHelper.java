/*
 * Keeps avatar bitmaps in a static map keyed by url and hands them to ImageReceiver callbacks.
 * downloadImagesForPayload drops urls that are already cached or listed by a running task, then
 * starts a DownloadImagesTask that decodes each remaining url as a local file path in the
 * background. When the task finishes, onImagesDownloaded merges the results into the cache, then
 * calls and removes every receiver queued under a url that is now cached. getBitmap answers at
 * once from the cache, or queues its receiver in receiverMap until such a merge happens; a url
 * that never decodes leaves its receivers queued.
 */
package com.cydero.chat.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.cydero.chat.models.MessagePayload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BitmapCacheHelper {
    /**
     * Receivers waiting for each url; an entry lasts until a finished download puts that url into
     * bitmapCache.
     */
    private Map<String, List<ImageReceiver>> receiverMap = new HashMap<>();
    private static final String TAG = "BitmapCacheHelper";
    /**
     * Static, so every instance shares it; the shown code only adds entries and never removes
     * them.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private static BitmapCacheHelper instance = null;
    /**
     * Tasks that have started and not yet finished; onPostExecute removes each one.
     */
    List<DownloadImagesTask> downloadTasks = new ArrayList<>();

    public static BitmapCacheHelper getInstance() {
        if (instance == null) {
            instance = new BitmapCacheHelper();
        }
        return instance;
    }

    private boolean isNewUrl(String url) {
        return !bitmapCache.containsKey(url) && !isDownloading(url);
    }

    /**
     * A task's urlList is set only when doInBackground starts, so the null check skips a task that
     * is not yet running.
     */
    private boolean isDownloading(String url) {
        boolean isDownloading = false;
        if (downloadTasks.isEmpty()) {
            isDownloading = false;
        } else {
            for (DownloadImagesTask task : downloadTasks) {
                if (task.urlList != null && task.urlList.contains(url)) {
                    isDownloading = true;
                    break;
                }
            }
        }
        return isDownloading;
    }

    private void onImagesDownloaded(Map<String, Bitmap> images) {
        bitmapCache.putAll(images);
        Iterator<Map.Entry<String, List<ImageReceiver>>> iterator = receiverMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ImageReceiver>> entry = iterator.next();
            String key = entry.getKey();
            // Only urls now in the cache, from this download or an earlier one, are served;
            // receivers for other urls keep waiting.
            if (bitmapCache.containsKey(key)) {
                List<ImageReceiver> receivers = entry.getValue();
                for (ImageReceiver receiver : receivers) {
                    receiver.receive(bitmapCache.get(key));
                }
                // Removing through the iterator avoids a ConcurrentModificationException on
                // receiverMap.
                iterator.remove();
            }
        }
    }

    /**
     * Example: avatar urls [a, b] with a already cached give [b].
     */
    private List<String> selectNewUrls(MessagePayload messagePayload) {
        List<String> urlsFromMessage = messagePayload.getAvatarUrls();
        List<String> newUrlList = new ArrayList<>();
        for (String url : urlsFromMessage) {
            if (isNewUrl(url)) {
                newUrlList.add(url);
            }
        }
        return newUrlList;
    }

    public void downloadImagesForPayload(MessagePayload messagePayload) {
        List<String> newUrlList = selectNewUrls(messagePayload);
        if (!newUrlList.isEmpty()) {
            DownloadImagesTask task = new DownloadImagesTask();
            downloadTasks.add(task);
            task.execute(newUrlList);
        }
    }

    public void getBitmap(String url, ImageReceiver receiver) {
        if (url == null) {
            receiver.receive(null);
        } else if (bitmapCache.containsKey(url)) {
            receiver.receive(bitmapCache.get(url));
        } else {
            List<ImageReceiver> receivers;
            if (receiverMap.containsKey(url)) {
                receivers = receiverMap.get(url);
            } else {
                receivers = new ArrayList<>();
            }
            receivers.add(receiver);
            // Putting the list back is needed for a new list and does nothing for one already in
            // the map.
            receiverMap.put(url, receivers);
        }
    }

    public class DownloadImagesTask extends AsyncTask<List<String>, Void, Map<String, Bitmap>> {
        public List<String> urlList;

        @Override
        public Map<String, Bitmap> doInBackground(List<String>... urls) {
            // Only the first list passed to execute is used.
            this.urlList = urls[0];
            return downloadImage(urlList);
        }

        @Override
        public void onPostExecute(Map<String, Bitmap> bitmap) {
            // The task is removed before delivery, so isDownloading no longer reports its urls.
            downloadTasks.remove(this);
            onImagesDownloaded(bitmap);

        }

        private Map<String, Bitmap> downloadImage(List<String> urlList) {
            Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
            try {
                for (String url : urlList) {
                    File imgFile = null;
                    // Each url is treated as a local file path; null or empty urls are skipped.
                    if (url != null && !url.isEmpty()) {
                        imgFile = new File(url);
                    }

                    if (imgFile != null && imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        // decodeFile returns null for a file it cannot decode, and that null is
                        // still stored, so receivers get null.
                        bitmapMap.put(url, myBitmap);
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop but keeps the bitmaps decoded so far.
                Log.w(TAG, "Error downloading image");
            }
            return bitmapMap;
        }
    }
}
