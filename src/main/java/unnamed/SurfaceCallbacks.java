/*
 * Forwards surface lifecycle events from either a SurfaceHolder or a TextureView to one
 * VideoRenderer. Holder events hand over the Surface only when the renderer's isSurfaceView flag
 * is set, while size changes are always passed on. Texture events always create, set and clear the
 * Surface. Both destroy paths report a 0x0 size.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

public final class SurfaceCallbacks implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    public final VideoRenderer owner;

    public SurfaceCallbacks(VideoRenderer renderer) {
        this.owner = renderer;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        boolean isSurfaceView = owner.isSurfaceView;
        VideoRenderer renderer = owner;
        if (isSurfaceView) {
            renderer.setSurface(holder.getSurface());
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        int out = VideoRenderer.logLevel;
        owner.setVideoSize(width, height);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        boolean isSurfaceView = owner.isSurfaceView;
        VideoRenderer renderer = owner;
        if (isSurfaceView) {
            renderer.setSurface(null);
        }
        owner.setVideoSize(0, 0);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        int out = VideoRenderer.logLevel;
        // Wraps the texture in a new Surface, passes it to setSurface and also stores it in the
        // renderer's surface field.
        Surface surface = new Surface(surfaceTexture);
        VideoRenderer renderer = owner;
        renderer.setSurface(surface);
        renderer.surface = surface;
        owner.setVideoSize(width, height);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        int out = VideoRenderer.logLevel;
        owner.setVideoSize(width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        int out = VideoRenderer.logLevel;
        owner.setSurface(null);
        owner.setVideoSize(0, 0);
        // Returning true tells TextureView it may release the SurfaceTexture, since the renderer's
        // surface was just cleared.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
