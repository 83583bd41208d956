package com.tencent.virtualhuman_2d_sdk.exceptions;

/** An engine failure thrown by the native code. */
public class VirtualHumanException extends Exception {
    public VirtualHumanException(String message) {
        super(message);
    }
}
