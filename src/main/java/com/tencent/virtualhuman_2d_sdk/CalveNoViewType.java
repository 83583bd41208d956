package com.tencent.virtualhuman_2d_sdk;

/**
 * How a frame is scaled into the render view; the value is handed to the engine unchanged.
 */
public enum CalveNoViewType {
    fill(0),
    fit(1);

    private final int value;

    CalveNoViewType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static CalveNoViewType fromValue(int value) {
        for (CalveNoViewType type : values()) {
            if (type.value == value) return type;
        }
        return fill;
    }
}
