/*
 * Defines one flat JSON message shape that Gson maps to and from by the keys in each
 * SerializedName annotation, not by the Kotlin property names. Several properties differ from
 * their keys only in case (playStreamAddr, sessionStatus, sessionId, reqId), so the annotations
 * must stay. Every property is a mutable var with a default, so one object can be filled in field
 * by field.
 */
package com.tencent.virtualman.data

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also gives this class a no-argument
 * constructor, so new Payload() starts with Text as "", sessionStatus as 0, Credentials as a fresh
 * Credentials() and every other field null. As a data class, its equals, hashCode and copy cover
 * all of these fields.
 */
data class Payload(
    @SerializedName("RequestId")
    var RequestId: String? = null,

    @SerializedName("Sign")
    var Sign: String? = null,

    @SerializedName("SearchStr")
    var SearchStr: String? = null,

    @SerializedName("Path")
    var Path: String? = null,

    @SerializedName("PlayStreamAddr")
    var playStreamAddr: String? = null,

    @SerializedName("SessionStatus")
    var sessionStatus: Int = 0,

    @SerializedName("SessionId")
    var sessionId: String? = null,

    @SerializedName("Credentials")
    var Credentials: Credentials? = Credentials(),

    @SerializedName("ExpiredTime")
    var ExpiredTime: Long? = null,

    @SerializedName("InteractionContent")
    var InteractionContent: String? = null,

    @SerializedName("InteractionType")
    var InteractionType: String? = null,

    @SerializedName("SpeakStatus")
    var SpeakStatus: String? = null,

    @SerializedName("Type")
    var Type: Int? = null,

    @SerializedName("Text")
    var Text: String = "",

    @SerializedName("Sessions")
    var Sessions: ArrayList<Session>? = null,

    @SerializedName("Uninterrupt")
    var Uninterrupt: Boolean? = null,

    @SerializedName("SpeechId")
    var SpeechId: Int? = null,

    @SerializedName("ReqId")
    var reqId: String? = null,

    @SerializedName("IsSessionStarted")
    var IsSessionStarted: Boolean? = null,

    @SerializedName("ErrorCode")
    var ErrorCode: Int? = null,

    @SerializedName("ErrorMsg")
    var ErrorMsg: String? = null,

    @SerializedName("ErrorMessage")
    var ErrorMessage: String? = null,

    @SerializedName("CloseType")
    var CloseType: Int? = null,

    @SerializedName("Seq")
    var Seq: Int? = null,

    @SerializedName("FinalType")
    var FinalType: Int? = null,

    @SerializedName("TextPro")
    var TextPro: String? = null,

    @SerializedName("TextDisplay")
    var TextDisplay: String? = null,

    @SerializedName("ContentType")
    var ContentType: String? = null,

    @SerializedName("TtsSupport")
    var TtsSupport: Boolean? = null,

    @SerializedName("Final")
    var Final: Boolean? = null,

    @SerializedName("IsHighLight")
    var IsHighLight: Boolean? = null,

    @SerializedName("Muted")
    var Muted: Boolean? = null,

    @SerializedName("CloudAiExtra")
    var CloudAiExtra: String? = null,
)
