package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

/**
 * Both parts default to empty objects, but stay nullable for explicit JSON nulls.
 */
data class ResponseData(
    @SerializedName("Header")
    var Header: Header? = Header(),

    @SerializedName("Payload")
    var Payload: Payload? = Payload()
)
