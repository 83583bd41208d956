/*
 * Models a session record whose JSON keys, given by SerializedName, match its PascalCase property
 * names.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

/**
 * String fields default to empty strings. The Int and Boolean fields are nullable and default to
 * null, so an absent number or flag stays distinct from zero or false.
 */
data class Session(
    @SerializedName("UserId")
    var UserId: String = "",
    @SerializedName("SessionId")
    var SessionId: String = "",
    @SerializedName("SessionStatus")
    var SessionStatus: Int? = null,
    @SerializedName("DriverType")
    var DriverType: Int? = null,
    @SerializedName("PlayStreamAddr")
    var PlayStreamAddr: String = "",
    @SerializedName("IsSessionStarted")
    var IsSessionStarted: Boolean? = null,
    @SerializedName("VirtualmanType")
    var VirtualmanType: String = "",
    @SerializedName("CreateType")
    var CreateType: Int? = null,
    @SerializedName("VirtualmanKey")
    var VirtualmanKey: String = "",
    @SerializedName("AssetVirtualmanKey")
    var AssetVirtualmanKey: String = "",
    @SerializedName("VirtualmanProjectId")
    var VirtualmanProjectId: String = ""
)
