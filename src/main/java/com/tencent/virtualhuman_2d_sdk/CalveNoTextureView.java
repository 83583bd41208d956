/*
 * Exposes a TextureView's SurfaceTexture to the rendering SDK as a Surface, through
 * IVirtualHumanRenderView, and passes its lifecycle to one SurfaceCallback. Each constructor marks
 * the view non-opaque and registers it as its own listener. onSurfaceTextureAvailable wraps the
 * texture in a Surface that this view owns and reports the size, which is already known. Size
 * changes update the cache and notify the callback; destruction notifies first, then releases that
 * Surface and clears it.
 */
package com.tencent.virtualhuman_2d_sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.virtualhuman_2d_sdk.interfaces.IVirtualHumanRenderView;

/**
 * TextureView implementation that provides a rendering surface for the virtual human SDK
 */
public class CalveNoTextureView extends TextureView 
        implements TextureView.SurfaceTextureListener, IVirtualHumanRenderView {

    private static final String TAG = "CalveNoTextureView";
    
    public SurfaceCallback surfaceCallback = null;
    /**
     * Created in onSurfaceTextureAvailable, then released and set to null in
     * onSurfaceTextureDestroyed. It is null before the first texture arrives and after each
     * destruction.
     */
    public Surface surface = null;
    public boolean surfaceReady = false;
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    
    /**
     * Constructor
     */
    public CalveNoTextureView(Context context) {
        super(context);
        // Non-opaque, so transparent pixels rendered into the texture blend with the views behind
        // it.
        setOpaque(false);
        setSurfaceTextureListener(this);
        Log.i(TAG, "CalveNoTextureView initialized");
    }
    
    public CalveNoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(this);
        Log.i(TAG, "CalveNoTextureView initialized");
    }
    
    public CalveNoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpaque(false);
        setSurfaceTextureListener(this);
        Log.i(TAG, "CalveNoTextureView initialized");
    }
    
    @Override
    public void setSurfaceCallback(SurfaceCallback callback) {
        this.surfaceCallback = callback;
    }
    
    @Override
    public Surface getSurface() {
        // This is null whenever no texture is available, unlike the SurfaceView variant, which
        // returns the holder's Surface.
        return surface;
    }
    
    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }
    
    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }
    
    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(TAG, "surfaceTexture available: " + width + "x" + height);
        // A new Surface is built for each available texture; the previous one was already released
        // and cleared on destroy.
        surface = new Surface(surfaceTexture);
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceReady = true;
        
        if (surfaceCallback != null) {
            // Here the size is known at creation, unlike in CalveNoSurfaceView where the
            // first create reports 0x0.
            surfaceCallback.onSurfaceCreated(surface, width, height);
        }
    }
    
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(TAG, "surfaceTexture size changed: " + width + "x" + height);
        surfaceWidth = width;
        surfaceHeight = height;
        
        // The surface check skips the notification when a size change arrives while no Surface is
        // held.
        if (surfaceCallback != null && surface != null) {
            surfaceCallback.onSurfaceChanged(surface, width, height);
        }
    }
    
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.i(TAG, "surfaceTexture destroyed");
        surfaceReady = false;
        
        // The callback runs before release so the consumer can stop drawing while the Surface is
        // still valid; swapping these steps would hand it a released Surface.
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed();
        }
        
        if (surface != null) {
            surface.release();
            surface = null;
        }
        
        // Returning true lets the TextureView release the SurfaceTexture itself, since this class
        // keeps no reference to it.
        return true;
    }
    
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Called when SurfaceTexture is updated
    }
}
