/*
 * Callback that BitmapCacheHelper.getBitmap uses to hand over a bitmap or null.
 */
package com.cydero.chat.helper;

import android.graphics.Bitmap;

public interface ImageReceiver {
    void receive(Bitmap bitmap);

}
