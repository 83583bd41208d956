package com.tencent.calveno_2d_demo;

/**
 * The four screens the demo can show, with HOME first.
 */
public enum DemoScreen {
    HOME,
    PARAM_CONFIG,
    LOCAL_RENDER,
    CLOUD_RENDER;

    DemoScreen() {}
}
