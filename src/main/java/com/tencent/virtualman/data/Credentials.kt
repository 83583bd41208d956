/*
 * Holds three nullable credential fields that Gson maps from JSON; a missing key leaves its field
 * null.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

data class Credentials(
    @SerializedName("TmpSecretId")
    var TmpSecretId: String? = null,
    @SerializedName("TmpSecretKey")
    var TmpSecretKey: String? = null,
    @SerializedName("Token")
    var Token: String? = null,
)
