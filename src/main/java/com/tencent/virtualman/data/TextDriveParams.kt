/*
 * Carries text for a drive request through Gson, without a new-chat flag; reqId gets a fresh
 * CommonUtils.getUUID() value whenever the caller omits it.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName
import com.tencent.virtualman.utils.CommonUtils

data class TextDriveParams(
    @SerializedName("text")
    var text: String,
    @SerializedName("reqId")
    var reqId: String = CommonUtils.getUUID(),
    @SerializedName("videoSeiInfo")
    var videoSeiInfo: String? = null
)
