/*
 * Gathers project parameters for Gson under PascalCase JSON keys, nesting ExtraInfo and
 * ProtocolOption as objects when set.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

/**
 * protocol is internal, so code outside the module cannot read or reassign it; it defaults to
 * "trtc", and driverType defaults to 3.
 */
data class VirtualmanProjectParams(
    @SerializedName("DriverType")
    var driverType: Number = 3,
    @SerializedName("Protocol")
    internal var protocol: String = "trtc",
    @SerializedName("VirtualmanProjectId")
    var virtualmanProjectId: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("ExtraInfo")
    var extraInfo: ExtraInfo? = null,
    @SerializedName("ProtocolOption")
    var protocolOption: ProtocolOption? = null
)
