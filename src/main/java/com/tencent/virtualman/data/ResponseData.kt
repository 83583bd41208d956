/*
 * Pairs Header and Payload objects under Gson keys; both default to new instances rather than
 * null.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("Header")
    var header: Header? = Header(),

    @SerializedName("Payload")
    var payload: Payload? = Payload()
)
