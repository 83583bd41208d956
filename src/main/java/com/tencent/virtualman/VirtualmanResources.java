/*
 * Holds integer resource IDs in nested classes grouped by kind (layout, id, string and drawable),
 * in the style of an Android R class. Neither the outer class nor any nested class can be
 * instantiated, so the fields are read statically, for example VirtualmanResources.id.videoView.
 */
package com.tencent.virtualman;

/**
 * Resource ID class
 */
public final class VirtualmanResources {
    private VirtualmanResources() {
        // Prevent instantiation
    }

    public static final class layout {
        private layout() {}
        
        public static int stream_view = 0x7f070009;
        public static int virtualman = 0x7f07000a;
    }
    
    public static final class id {
        private id() {}
        
        public static int loading_txt = 0x7f05003e;
        public static int stream_view = 0x7f050047;
        public static int videoView = 0x7f05005a;
    }
    
    public static final class string {
        private string() {}
        
        public static int virtualman = 0x7f0a009a;
    }
    
    public static final class drawable {
        private drawable() {}
        
        public static int video_dialog_bg = 0x7f040017;
        public static int video_dialog_btn_bg = 0x7f040018;
        public static int close_btn_bg = 0x7f040001;
    }
}
