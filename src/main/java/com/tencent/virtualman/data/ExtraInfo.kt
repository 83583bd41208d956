/*
 * Carries a single Gson-mapped flag that stays false when the JSON omits it.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

data class ExtraInfo (
    @SerializedName("AlphaChannelEnable")
    var alphaChannelEnable: Boolean = false
)
