package com.tencent.virtualhuman_2d_sdk.exceptions;

/** A model directory or file the engine could not load. */
public class ModelLoadException extends VirtualHumanException {
    public ModelLoadException(String message) {
        super(message);
    }
}
