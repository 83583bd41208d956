/*
 * Holds the text-send request, serialized by Gson under each property's annotated JSON key.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName
import com.tencent.virtualman.utils.CommonUtils

/**
 * reqId defaults to CommonUtils.getUUID(), called again for each construction that omits it.
 */
data class SendTextParams(
    @SerializedName("text")
    var text: String,
    @SerializedName("isNewChat")
    var isNewChat: Boolean = false,
    @SerializedName("reqId")
    var reqId: String = CommonUtils.getUUID(),
    @SerializedName("videoSeiInfo")
    var videoSeiInfo: String? = null
)
