/*
 * Gson maps this request object's capitalized JSON keys onto Kotlin fields. Every constructor
 * parameter has a default, so Kotlin emits a no-arg constructor, and keys missing from the JSON
 * keep their defaults, such as driverType 3.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

/**
 * protocol is internal, so only code in this module can change it from "trtc".
 */
data class AssetVirtualmanParams (
    @SerializedName("DriverType")
    var driverType: Number = 3,
    @SerializedName("Protocol")
    internal var protocol: String = "trtc",
    @SerializedName("AssetVirtualmanKey")
    var assetVirtualmanKey: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("ExtraInfo")
    var extraInfo: ExtraInfo? = null,
    @SerializedName("ProtocolOption")
    var protocolOption: ProtocolOption? = null,
)
