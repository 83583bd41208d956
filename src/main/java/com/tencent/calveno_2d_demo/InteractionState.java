package com.tencent.calveno_2d_demo;

/**
 * State of a drive, shown by the drive panel: IDLE, DRIVING while audio streams, STOPPING once a
 * stop is asked (until the SDK reports the end).
 */
public enum InteractionState {
    IDLE,
    DRIVING,
    STOPPING
}
