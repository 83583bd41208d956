/*
 * Carries one piece of streamed text for Gson, tagged by reqId and seq; the three Boolean flags
 * default to false and videoSeiInfo to null, so callers set only what differs.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

data class SendStreamTextParams(
    @SerializedName("reqId")
    var reqId: String,

    @SerializedName("text")
    var text: String,

    @SerializedName("seq")
    var seq: Int,

    @SerializedName("isFinal")
    var isFinal: Boolean = false,

    @SerializedName("isSentence")
    var isSentence: Boolean = false,

    @SerializedName("isInsertSentence")
    var isInsertSentence: Boolean = false,

    @SerializedName("videoSeiInfo")
    var videoSeiInfo: String? = null
    )
