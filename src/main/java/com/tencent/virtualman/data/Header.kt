/*
 * Maps a JSON header object: code defaults to 0 and message to an empty string, while the three ID
 * fields stay null when absent.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

data class Header (
    @SerializedName("Code")
    var code: Int = 0,
    @SerializedName("Message")
    var message: String = "",
    @SerializedName("RequestID")
    var RequestID: String? = null,
    @SerializedName("SessionID")
    var SessionID: String? = null,
    @SerializedName("DialogID")
    var DialogID: String? = null
)
