/*
 * A view that copies a SurfaceView's current pixels into a bitmap of the same size with PixelCopy,
 * blocking the calling thread for up to two seconds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SurfaceCaptureView extends View {
    public Bitmap bitmap;
    public final Host host;

    public SurfaceCaptureView(Host host, Context context) {
        super(context);
        this.host = host;
    }

    public final void captureSurface(SurfaceView surfaceView) {
        this.bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        HandlerThread handlerThread = new HandlerThread("PlaceHolderView");
        handlerThread.start();
        Semaphore semaphore = new Semaphore(0);
        // The copy result is delivered on a temporary HandlerThread, and the listener is given the
        // semaphore that this thread then waits on.
        PixelCopy.request(surfaceView, this.bitmap, new CopyListener(this, semaphore), new Handler(handlerThread.getLooper()));
        try {
            // On a timeout or an interrupt the method still returns and keeps the bitmap, logging
            // at levels 5 and 6 respectively.
            if (!semaphore.tryAcquire(2000L, TimeUnit.MILLISECONDS)) {
                Logger.log(5, "Timeout while copying surface view.");
            }
        } catch (InterruptedException e) {
            Logger.log(6, e.getMessage());
        }
        // quitSafely lets messages already queued on the thread run before its looper stops.
        handlerThread.quitSafely();
    }
}
