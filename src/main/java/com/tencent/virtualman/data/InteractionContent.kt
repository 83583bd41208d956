/*
 * Maps lowercase JSON keys, unlike the capitalized keys of the other data classes here.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * contents and options stay null, not empty, when their keys are absent.
 */
data class InteractionContent(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("contents")
    var contents: ArrayList<String>? = null,
    @SerializedName("options")
    var options: ArrayList<String>? = null,
)
