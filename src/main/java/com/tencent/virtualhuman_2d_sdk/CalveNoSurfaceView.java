/*
 * Exposes a SurfaceView's surface to the rendering SDK through IVirtualHumanRenderView and passes
 * the holder's lifecycle to one SurfaceCallback. Construction registers the view as its own holder
 * callback. surfaceCreated, surfaceChanged and surfaceDestroyed each update the ready flag or the
 * cached size before they notify the callback. The cached width and height are set only in
 * surfaceChanged, so the getters return 0 until the first size report.
 */
package com.tencent.virtualhuman_2d_sdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.virtualhuman_2d_sdk.interfaces.IVirtualHumanRenderView;

/**
 * SurfaceView implementation that provides a rendering surface for the virtual human SDK
 */
public class CalveNoSurfaceView extends SurfaceView 
        implements SurfaceHolder.Callback, IVirtualHumanRenderView {

    private static final String TAG = "CalveNoSurfaceView";
    
    /**
     * There is one listener slot: a later setSurfaceCallback replaces the earlier callback, and
     * null stops all notifications.
     */
    public SurfaceCallback surfaceCallback = null;
    public boolean surfaceReady = false;
    /**
     * These are written only in surfaceChanged and are not reset on destroy, so after a recreate
     * they still hold the last reported size.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    
    /**
     * Constructor
     */
    public CalveNoSurfaceView(Context context) {
        super(context);
        initialize();
    }
    
    public CalveNoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public CalveNoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
    
    /**
     * Initialize Surface
     */
    public final void initialize() {
        // This method is final because every constructor calls it. The translucent format,
        // together with the transparent background set below, lets pixels with zero alpha show
        // what lies beneath the view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
        
        // Draw on top with a transparent background
        setZOrderOnTop(true);
        setBackgroundColor(0x00000000);
        
        Log.i(TAG, "CalveNoSurfaceView initialized");
    }
    
    @Override
    public void setSurfaceCallback(SurfaceCallback callback) {
        this.surfaceCallback = callback;
    }
    
    @Override
    public Surface getSurface() {
        // This returns the holder's Surface whether or not the surface has been created yet;
        // isSurfaceReady tells callers whether it can be drawn to.
        SurfaceHolder holder = getHolder();
        if (holder != null) {
            return holder.getSurface();
        }
        return null;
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
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surface created");
        surfaceReady = true;
        if (surfaceCallback != null) {
            Surface surface = holder.getSurface();
            // On the first creation surfaceChanged has not run yet, so this reports 0x0. After a
            // 1080x1920 change, a destroy and a recreate, it reports 1080x1920 from the cached
            // fields.
            surfaceCallback.onSurfaceCreated(surface, surfaceWidth, surfaceHeight);
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surface size changed: " + width + "x" + height + ", format=" + format);
        surfaceWidth = width;
        surfaceHeight = height;
        if (surfaceCallback != null) {
            Surface surface = holder.getSurface();
            surfaceCallback.onSurfaceChanged(surface, width, height);
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surface destroyed");
        // The flag is cleared before the callback runs, so a consumer that checks isSurfaceReady
        // inside onSurfaceDestroyed already sees false.
        surfaceReady = false;
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed();
        }
    }
}
