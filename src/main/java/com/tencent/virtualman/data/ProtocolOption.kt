/*
 * Describes protocol options as a mutable data class that Gson maps to and from JSON, with every
 * field given a default so any key may be absent.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

/**
 * Annotated fields use the capitalized Trtc keys, while the three client fields have no
 * annotation, so Gson keys them by their property names.
 */
data class ProtocolOption(
    @SerializedName("TrtcUseExternalApp")
    var trtcUseExternalApp: Boolean? = null,

    @SerializedName("TrtcAppId")
    var trtcAppId: String? = null,

    @SerializedName("TrtcRoomId")
    var trtcRoomId: Int? = null,

    @SerializedName("TrtcStrRoomId")
    var trtcStrRoomId: String? = null,

    @SerializedName("TrtcAutoGenRoomIdType")
    var trtcAutoGenRoomIdType: Int? = null,

    @SerializedName("TrtcUserSig")
    var trtcUserSig: String? = null,

    @SerializedName("TrtcPrivateMapKey")
    var trtcPrivateMapKey: String = "dummy",

    var clientUserId: String = "",

    var clientUserSig: String? = null,

    var clientPrivateMapKey: String = "dummy",
)
