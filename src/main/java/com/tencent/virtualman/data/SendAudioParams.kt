/*
 * Carries one audio chunk for Gson, tagged by reqId and seq; isFinal defaults to false and
 * videoSeiInfo is optional.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

data class SendAudioParams(
    @SerializedName("reqId")
    var reqId: String,

    @SerializedName("audio")
    var audio: String,

    @SerializedName("seq")
    var seq: Int,

    @SerializedName("isFinal")
    var isFinal: Boolean = false,

    @SerializedName("videoSeiInfo")
    var videoSeiInfo: String? = null
)
