/*
 * Manages one remote session for a virtual-character service, using signed HTTP POSTs for session
 * lifecycle and a WebSocket command channel for driving it. newSession or newSessionByAsset posts
 * a create request, and handleSessionResponse stores sessionId, the stream status and the playback
 * connection fields (room, signature, app id), starting a background poll when the server reports
 * status 3. createWebSocket signs the channel URL with the current sessionId and schedules a
 * heartbeat every 45 s. The send and drive methods write JSON commands and record the last drive's
 * kind, request id and sequence, which stop() reads to build a matching interrupt. sessionId must
 * be set before startSession or createWebSocket, since both read it. closeWebSocket, closeSession
 * and destroy tear down the socket, the timer and the session state.
 */
package com.tencent.virtualman.apaas

import okhttp3.WebSocketListener


import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.virtualman.VirtualmanParams
import com.tencent.virtualman.data.AssetVirtualmanParams
import com.tencent.virtualman.data.ProtocolOption
import com.tencent.virtualman.data.ResponseData
import com.tencent.virtualman.data.SendAudioParams
import com.tencent.virtualman.data.SendStreamTextParams
import com.tencent.virtualman.data.SendTextParams
import com.tencent.virtualman.data.TextDriveParams
import com.tencent.virtualman.data.VirtualmanProjectParams
import com.tencent.virtualman.net.HttpApi
import com.tencent.virtualman.net.WsApi
import com.tencent.virtualman.net.WsListener
import com.tencent.virtualman.utils.Base64Utils
import com.tencent.virtualman.utils.CommonUtils

import org.json.JSONObject

import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.util.Base64
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Stream(context: Context, params: VirtualmanParams) {
    /**
     * Stateless helper: calcHmacSha256 returns null when either input is null, or when the JCA Mac
     * cannot be created or initialised. getSignatureUrl treats that null as a signing failure and
     * returns "".
     */
    object HMAC {
        private val TAG = "StreamApaas"

        fun calcHmacSha256(key: ByteArray?, message: ByteArray?): ByteArray? {
            var result: ByteArray? = null
            if (key != null && message != null) {
                try {
                    val mac = Mac.getInstance("HmacSHA256")
                    val secretKey = SecretKeySpec(key, "HmacSHA256")
                    mac.init(secretKey)
                    result = mac.doFinal(message)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to calculate hmac-sha256: " + e.message)
                }
            }
            return result
        }
    }

    companion object {

        /**
         * A single Gson instance, shared by every Stream and created on first use. Gson instances
         * can be reused across threads, so the polling threads and the caller share it.
         */
        private val gson by lazy { Gson() }

        /**
         * Runs on the thread started by pollStatSession. It posts statsession for sid up to 50
         * times and calls callback at most once. It reports "success" on status 1, keeps looping
         * on status 3, and reports a failure string on a non-zero code, any other status, a JSON
         * error or when the retries run out. If the Stream is destroyed, it returns silently
         * without calling callback.
         */
        private fun runPollStatSession(stream: Stream, sid: String, callback: (Any) -> Unit) {
            val maxRetries = 50
            // Empty responses and status-3 answers both use up attempts. In the worst case that is
            // 50 × 200 ms = 10 s of sleeping, plus the request times.
            for (i in 0..<maxRetries) {
                if (stream.isDestroyed) {
                    break
                }

                // The URL is re-signed on every attempt, so each request carries a fresh
                // timestamp.
                val url = stream.getSignatureUrl(
                    "/v2/ivh/sessionmanager/sessionmanagerservice/statsession"
                )
                val body =
                    "{" + "\"Header\":{}," + "\"Payload\":{" + "\"ReqId\":\"" + CommonUtils.getUUID() + "\"," + "\"SessionId\":\"" + sid + "\"" + "}" + "}"
                val response = stream.api.post(url, body)

                // Checked again after the blocking post, because destroy() may have run while the
                // request was in flight. Without this check, a callback could fire on a torn-down
                // Stream.
                if (stream.isDestroyed) {
                    Log.d(stream.TAG, "pollStatSession: Stream destroyed, stopping poll")
                    return
                }

                // An empty response is treated as a network error and retried after 200 ms. It
                // does not end the poll.
                if (response.isEmpty()) {
                    Log.w(stream.TAG, "pollStatSession: network error, retry ${i + 1}/$maxRetries")
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                        return
                    }
                    continue
                }

                val data: ResponseData?
                try {
                    // Gson returns null for a JSON null body. That makes code null below, which is
                    // reported as a failure instead of throwing.
                    data = gson.fromJson(response, ResponseData::class.java)
                } catch (e: JsonSyntaxException) {
                    Log.e(stream.TAG, "pollStatSession JSON parsing failed: ${e.message}")
                    callback("pollStatSession fail, JSON parsing error: ${e.message}")
                    return
                }

                val code = data?.header?.code
                val message = data?.header?.message
                val reqId = data?.payload?.reqId
                val sessionStatus = data?.payload?.sessionStatus
                // streamStatus is written before the code is checked, so a failed answer can leave
                // it null.
                stream.streamStatus = sessionStatus

                if (code == null || code != 0) {
                    callback(
                        "pollStatSession fail, " + "code: $code, " + "reqId: $reqId, " + "message: $message"
                    )
                    return
                }

                // Example: answers with status 3, 3, 1 give two 100 ms sleeps and then "success,
                // sessionId: <sid>".
                when (stream.streamStatus) {
                    1 -> {
                        Log.d(stream.TAG, "pollStatSession: status=1, success! sessionId=$sid")
                        callback("success, sessionId: $sid")
                        return
                    }

                    3 -> {
                        Log.d(
                            stream.TAG,
                            "pollStatSession: status=3, retry ${i + 1}/$maxRetries, isDestroyed=${stream.isDestroyed}"
                        )
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                            Log.d(stream.TAG, "pollStatSession: interrupted during sleep")
                            return
                        }
                    }

                    else -> {
                        callback(
                            "pollStatSession fail, " + "code: $code, " + "message: $message, " + "reqId: $reqId, " + "sessionStatus: ${stream.streamStatus}"
                        )
                        return
                    }
                }
            }

            // The loop also ends early through break when the Stream is destroyed. That case must
            // not be reported as "max retries exceeded".
            if (stream.isDestroyed) {
                Log.d(stream.TAG, "pollStatSession: Stream destroyed during polling")
            } else {
                callback("pollStatSession fail, max retries exceeded")
            }
        }

    }

    /**
     * Only the application context is kept, so this object never holds onto a caller's Activity.
     */
    private val mContext = context.applicationContext

    /**
     * Computed once at construction time. Later changes to params are not seen.
     * virtualmanProjectId falls back to the nested virtualmanProjectParams, and then to "" when
     * both are missing. The map feeds getSignatureUrl and listSessionOfProjectid.
     */
    private val envParams = run {
        val streamApiUrl = params.httpOrigin
        val appkey = params.appkey
        val accesstoken = params.accesstoken
        var virtualmanProjectId = params.virtualmanProjectId
        if (virtualmanProjectId.isEmpty()) {
            virtualmanProjectId = params.virtualmanProjectParams?.virtualmanProjectId ?: ""
        }
        mapOf(
            "streamApiUrl" to streamApiUrl,
            "appkey" to appkey,
            "accesstoken" to accesstoken,
            "virtualmanProjectId" to virtualmanProjectId
        )
    }

    /**
     * Starts as the device's Settings.Secure.ANDROID_ID. handleSessionResponse replaces it with
     * clientUserId when the external-app option is on.
     */
    var userId: String? =
        Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)

    private val api: HttpApi = HttpApi(mContext)
    /**
     * Replaced, not reused, in createWebSocket. A java.util.Timer cannot schedule tasks once it
     * has been cancelled, and closeSession and closeWebSocket cancel it.
     */
    private var timer = Timer()

    /**
     * The server's session status, taken from create, statsession and poll answers. In this class,
     * 1 counts as ready and 3 as still starting. closeSession resets it to 0.
     */
    @Volatile
    var streamStatus: Int? = 0

    @Volatile
    var sessionId: String = ""
    var sdkAppId = 0

    var trtcRoomId: Int? = null
    var playStreamAddr: String = ""
    var trtcStrRoomId: String? = ""
    var userSig: String = ""
    var privateMapKey: String = ""
    var virtualManUserId: String = ""
    var trtcAutoGenRoomIdType = 0

    var smartActionEnabled: Boolean = false

    private val TAG = "vhsdk-apaas"

    private val pref: SharedPreferences = mContext.getSharedPreferences("stream", Context.MODE_PRIVATE)

    /**
     * streamReq, streamSeq and currentDriveType record the last drive command, so stop() can send
     * an interrupt carrying the same command and request id. currentDriveType "" means there is
     * nothing to interrupt.
     */
    private var streamReq = ""
    private val streamSeq = AtomicInteger(0)
    private var currentDriveType = ""

    @Volatile
    private var isDestroyed = false

    /**
     * isWsConnecting is set by createWebSocket and cleared only on a failed connect or in
     * closeWebSocket. isWsConnected is public and is only cleared within this class. Together they
     * gate reconnectWebSocket and isWebSocketConnected.
     */
    @Volatile
    var isWsConnecting = false

    @Volatile
    var isWsConnected = false

    /**
     * Sent as ChatRoundId by sendText and textDrive. The sendText overloads renew it when a new
     * chat is requested, and textDrive keeps the current one.
     */
    private var chatRoundId = CommonUtils.getUUID()

    /**
     * Set by startSession: 1 after code 0, -1 after code 110014, 0 otherwise. sendHeartbeat stops
     * sending while it is -1.
     */
    @Volatile
    var sessionStatus = 0

    /**
     * Called from the heartbeat Timer thread when a heartbeat fails. closeWebSocket clears it,
     * which is why reconnectWebSocket saves and restores it.
     */
    @Volatile
    private var onNeedReconnect: (() -> Unit)? = null

    @Volatile private var ws: WsApi? = null

    /**
     * Builds the signed request URL. Query pairs from `query` are merged with appkey and the
     * current timestamp in seconds, sorted by key, joined as key=value with "&", signed with
     * HMAC-SHA256 keyed by accesstoken, then Base64- and URL-encoded into a trailing signature
     * parameter. Example: path "/p", query "requestid=abc", appkey "k", timestamp 100 gives the
     * signed string "appkey=k&requestid=abc&timestamp=100". Returns "" when accesstoken is empty
     * or the HMAC fails.
     */
    private fun getSignatureUrl(path: String, query: String = ""): String {
        // splitQuery reads any pairs from the query argument. A pair with an empty value, such as
        // "requestid=" when sessionId is "", is dropped, so it is neither signed nor sent.
        val urlStr = "${envParams["streamApiUrl"]}$path?$query"
        val params = splitQuery(URL(urlStr))
        // appkey and timestamp are always added, overwriting any caller pairs that use the same
        // names.
        params["appkey"] = envParams["appkey"].toString()

        // Both branches give whole seconds since the epoch. java.time.Instant is only used on API
        // 26 and above.
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instant.now().epochSecond.toString()
        } else {
            (System.currentTimeMillis() / 1000).toString()
        }
        params["timestamp"] = timestamp

        // The signature covers all query parameters sorted by key
        var signatureStr = ""
        val sortedKeys = params.keys.sorted()
        for (key in sortedKeys) {
            // Values are joined in their decoded form. The same string, minus its leading "&",
            // becomes the query of the returned URL.
            signatureStr += "&" + key + "=" + params[key]
        }

        val accesstoken = envParams["accesstoken"]
        if (accesstoken.isNullOrEmpty()) {
            Log.e(TAG, "accesstoken is null or empty")
            return ""
        }

        if (signatureStr.isEmpty()) {
            Log.e(TAG, "signature string is empty")
            return ""
        }

        // Drops the leading "&" that the loop adds before the first pair.
        signatureStr = signatureStr.substring(1)
        val hmacsha256 = HMAC.calcHmacSha256(
            accesstoken.toByteArray(Charsets.UTF_8),
            signatureStr.toByteArray(Charsets.UTF_8)
        )

        if (hmacsha256 != null) {
            val base64Signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Base64.getEncoder().encodeToString(hmacsha256)
            } else {
                Base64Utils.encode(hmacsha256)
            }
            // Base64 output can contain "+", "/" and "=", which URLEncoder escapes. For example,
            // "ab+/=" becomes "ab%2B%2F%3D".
            val urlSafeBase64 = URLEncoder.encode(base64Signature, "utf-8")
            signatureStr += "&signature=$urlSafeBase64"
            return "${envParams["streamApiUrl"]}$path?$signatureStr"
        } else {
            Log.e(TAG, "Failed to calculate signature")
            return ""
        }
    }

    /**
     * Saves the handler that sendHeartbeat calls when a heartbeat send fails or throws. Set it
     * after createWebSocket, because closeWebSocket clears it.
     */
    fun setOnNeedReconnect(callback: () -> Unit) {
        onNeedReconnect = callback
    }

    /**
     * Shared by both create paths. It turns the raw response into exactly one callback, either
     * directly or through pollStatSession when the status is 3. On code 0 it updates sessionId,
     * streamStatus, playStreamAddr and the connection fields. virtualManUserId is the caller's
     * userId and is used only in the external-app branch.
     */
    private fun handleSessionResponse(
        response: String,
        virtualManUserId: String,
        protocolOption: ProtocolOption? = null,
        callback: (Any) -> Unit
    ) {
        // An empty response is reported as a network failure before parsing, since Gson would
        // return null for it.
        if (response.isEmpty()) {
            callback("Network request failed, please check your network connection")
            return
        }
        val data: ResponseData?
        try {
            data = gson.fromJson(response, ResponseData::class.java)
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "JSON parsing failed: ${e.message}")
            callback("Response data parsing failed: ${e.message}")
            return
        }

        if (data == null) {
            callback("Response data parsing failed")
            return
        }

        // Any non-zero or missing code stops processing, and none of the session fields are
        // changed.
        val code = data.header?.code
        val message = data.header?.message
        val reqId = data.payload?.reqId
        if (code == null || code != 0) {
            Log.d(
                TAG, "code: $code, " + "message: $message, " + "reqId: $reqId"
            )
            val status = "code: $code, " + "message: $message, " + "reqId: $reqId"
            callback(status)
            return
        }
        // Missing payload values fall back to 0 or "", so a code-0 answer without a payload ends
        // in the "Unexpected session status: 0" branch.
        streamStatus = data.payload?.sessionStatus ?: 0
        playStreamAddr = data.payload?.playStreamAddr ?: ""
        sessionId = data.payload?.sessionId ?: ""

        // The new sessionId is persisted in the "stream" SharedPreferences. closeSession removes
        // it again.
        pref.edit().putString("sessionId", sessionId).apply()

        // By default the connection fields are parsed from playStreamAddr. If playStreamAddr is
        // empty, they keep their previous values.
        if (protocolOption?.trtcUseExternalApp != true) {
            if (playStreamAddr.isNotEmpty()) {
                try {
                    val uri = Uri.parse(playStreamAddr)
                    userSig = uri.getQueryParameter("userSig") ?: ""
                    privateMapKey = uri.getQueryParameter("privateMapKey") ?: ""
                    sdkAppId = (uri.getQueryParameter("appId")).toString().toIntOrNull() ?: 0
                    this.virtualManUserId = uri.getQueryParameter("virtualManUserId") ?: ""
                    trtcAutoGenRoomIdType = protocolOption?.trtcAutoGenRoomIdType ?: 0
                    // With type 0, the URI host is read as a numeric room id: host "12345" gives
                    // trtcRoomId 12345, and a non-numeric host gives null. Any other type stores
                    // the host as trtcStrRoomId.
                    if (trtcAutoGenRoomIdType == 0) {
                        trtcRoomId = uri.host.toString().toIntOrNull()
                    } else {
                        trtcStrRoomId = uri.host
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse playStreamAddr: ${e.message}")
                    callback("Failed to parse stream address: ${e.message}")
                    return
                }
            }
        } else {
            userSig = protocolOption.clientUserSig ?: ""
            privateMapKey = protocolOption.clientPrivateMapKey ?: ""
            sdkAppId = protocolOption.trtcAppId?.toIntOrNull() ?: 0
            userId = protocolOption.clientUserId ?: ""
            this.virtualManUserId = virtualManUserId
            trtcRoomId = protocolOption.trtcRoomId
            trtcStrRoomId = protocolOption.trtcStrRoomId
            trtcAutoGenRoomIdType = protocolOption.trtcAutoGenRoomIdType ?: 0
        }

        // Status 3 hands the same callback to the background poll and returns, so the result
        // arrives later on another thread.
        val status = if (streamStatus == 1) {
            "success, sessionId: $sessionId"
        } else if (streamStatus == 3) {
            pollStatSession(sessionId, callback)
            return
        } else {
            "Unexpected session status: $streamStatus, sessionId: $sessionId"
        }
        callback(status)
    }

    /**
     * Builds the createsession request for a project id and sends it with one blocking post, then
     * hands the result to handleSessionResponse. The external-app checks run first: userId must be
     * non-empty and must differ from clientUserId. Failing either check calls back with an error
     * and sends nothing.
     */
    fun newSession(params: VirtualmanProjectParams, callback: (Any) -> Unit) {
        if (params.protocolOption?.trtcUseExternalApp == true) {
            if (params.userId.isEmpty()) {
                callback("Error: userId cannot be empty when trtcUseExternalApp is true")
                return
            }
            if (params.userId == params.protocolOption?.clientUserId) {
                callback("Error: userId cannot be the same as clientUserId when trtcUseExternalApp is true")
                return
            }
        }
        val url = getSignatureUrl(
            path = "/v2/ivh/sessionmanager/sessionmanagerservice/createsession", ""
        )
        // Header is always sent as an empty JSON object.
        val headerObj = JSONObject()

        val payloadObj = JSONObject()
        payloadObj.put("ReqId", CommonUtils.getUUID())
        payloadObj.put("VirtualmanProjectId", params.virtualmanProjectId)
        payloadObj.put("Protocol", params.protocol)
        payloadObj.put("UserId", params.userId)
        payloadObj.put("DriverType", params.driverType)

        // AlphaPadDisable is added only when the alpha channel is enabled. Otherwise only
        // AlphaChannelEnable=false is sent.
        params.extraInfo?.let {
            val extraInfoObj = JSONObject()
            extraInfoObj.put("AlphaChannelEnable", it.alphaChannelEnable)
            if (it.alphaChannelEnable) {
                extraInfoObj.put("AlphaPadDisable", true)
            }
            payloadObj.put("ExtraInfo", extraInfoObj)
        }

        // Only the non-null options are serialised, so unset options are left out of the JSON
        // instead of being sent as null.
        params.protocolOption?.let {
            val protocolOptionObj = JSONObject()
            it.trtcUseExternalApp?.let { protocolOptionObj.put("TrtcUseExternalApp", it) }
            it.trtcAppId?.let { protocolOptionObj.put("TrtcAppId", it) }
            it.trtcRoomId?.let { protocolOptionObj.put("TrtcRoomId", it) }
            it.trtcStrRoomId?.let { protocolOptionObj.put("TrtcStrRoomId", it) }
            it.trtcAutoGenRoomIdType?.let { protocolOptionObj.put("TrtcAutoGenRoomIdType", it) }
            it.trtcUserSig?.let { protocolOptionObj.put("TrtcUserSig", it) }
            it.trtcPrivateMapKey?.let { protocolOptionObj.put("TrtcPrivateMapKey", it) }
            payloadObj.put("ProtocolOption", protocolOptionObj)
        }

        val root = JSONObject()
        root.put("Header", headerObj)
        root.put("Payload", payloadObj)

        // An empty response from a failed post reaches handleSessionResponse, which reports it as
        // a network failure.
        val response = api.post(url, root.toString())
        handleSessionResponse(response, params.userId, params.protocolOption, callback)
    }

    /**
     * Same flow as newSession, but it calls createsessionbyasset with AssetVirtualmanKey instead
     * of a project id.
     */
    fun newSessionByAsset(params: AssetVirtualmanParams, callback: (Any) -> Unit) {
        if (params.protocolOption?.trtcUseExternalApp == true) {
            if (params.userId.isEmpty()) {
                callback("Error: userId cannot be empty when trtcUseExternalApp is true")
                return
            }
            if (params.userId == params.protocolOption?.clientUserId) {
                callback("Error: userId cannot be the same as clientUserId when trtcUseExternalApp is true")
                return
            }
        }
        val url = getSignatureUrl(
            path = "/v2/ivh/sessionmanager/sessionmanagerservice/createsessionbyasset",""
        )
        val headerObj = JSONObject()

        val payloadObj = JSONObject()
        payloadObj.put("ReqId", CommonUtils.getUUID())
        payloadObj.put("AssetVirtualmanKey", params.assetVirtualmanKey)
        payloadObj.put("Protocol", params.protocol)
        payloadObj.put("UserId", params.userId)
        payloadObj.put("DriverType", params.driverType)

        // AnchorParam.SilenceActionDisabled is always sent as true on this path.
        val anchorParamObj = JSONObject()
        anchorParamObj.put("SilenceActionDisabled", true)
        payloadObj.put("AnchorParam", anchorParamObj)

        params.extraInfo?.let {
            val extraInfoObj = JSONObject()
            extraInfoObj.put("AlphaChannelEnable", it.alphaChannelEnable)
            if (it.alphaChannelEnable) {
                extraInfoObj.put("AlphaPadDisable", true)
            }
            payloadObj.put("ExtraInfo", extraInfoObj)
        }

        params.protocolOption?.let {
            val protocolOptionObj = JSONObject()
            it.trtcUseExternalApp?.let { protocolOptionObj.put("TrtcUseExternalApp", it) }
            it.trtcAppId?.let { protocolOptionObj.put("TrtcAppId", it) }
            it.trtcRoomId?.let { protocolOptionObj.put("TrtcRoomId", it) }
            it.trtcStrRoomId?.let { protocolOptionObj.put("TrtcStrRoomId", it) }
            it.trtcAutoGenRoomIdType?.let { protocolOptionObj.put("TrtcAutoGenRoomIdType", it) }
            it.trtcUserSig?.let { protocolOptionObj.put("TrtcUserSig", it) }
            it.trtcPrivateMapKey?.let { protocolOptionObj.put("TrtcPrivateMapKey", it) }
            payloadObj.put("ProtocolOption", protocolOptionObj)
        }

        val root = JSONObject()
        root.put("Header", headerObj)
        root.put("Payload", payloadObj)

        val response = api.post(url, root.toString())
        handleSessionResponse(response, params.userId, params.protocolOption, callback)
    }

    /**
     * Starts a new thread for each call, so calls made in quick succession poll concurrently. With
     * the defaults, it polls the stored sessionId and ignores the result.
     */
    fun pollStatSession(sid: String = sessionId, callback: (Any) -> Unit = {}) {
        Log.d(TAG, "pollStatSession: started, sid=$sid, isDestroyed=${isDestroyed}")
        Thread {
            runPollStatSession(this, sid, callback)
        }.start()
    }

    /**
     * Stops polling threads at their next check and closes the socket and heartbeat. It does not
     * close the server session.
     */
    fun destroy() {
        isDestroyed = true
        closeWebSocket()
    }

    /**
     * Runs synchronously and always calls back exactly once. It passes an empty ResponseData when
     * sid is empty, when the code is non-zero or missing, or when the JSON cannot be parsed.
     * streamStatus is updated whenever the response parses, even if the code is an error.
     */
    fun statSession(sid: String = sessionId, callback: (ResponseData) -> Unit = {}) {
        var data = ResponseData()
        if (sid.isNotEmpty()) {
            val url = getSignatureUrl(
                path = "/v2/ivh/sessionmanager/sessionmanagerservice/statsession"
            )
            val body =
                "{" + "\"Header\":{}," + "\"Payload\":{" + "\"ReqId\":\"" + CommonUtils.getUUID() + "\"," + "\"SessionId\":\"" + sid + "\"" + "}" + "}"
            val response = api.post(url, body)
            try {
                val result: ResponseData? = gson.fromJson(response, ResponseData::class.java)
                val code = result?.header?.code

                val sessionStatus = result?.payload?.sessionStatus
                streamStatus = sessionStatus
                // Gson returns null for an empty response, so a network failure ends here with an
                // empty ResponseData.
                if (code == null || code != 0 || result == null) {
                    data = ResponseData()
                } else {
                    data = result
                }
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "statSession JSON parsing failed: ${e.message}")
                data = ResponseData()
            }
        }
        callback(data)
    }

    /**
     * Posts startsession for the stored sessionId and returns true only when the code is 0. It
     * records the outcome in sessionStatus, which the heartbeat reads. Every exception is caught
     * and becomes false.
     */
    fun startSession(): Boolean {
        return try {
            val url = getSignatureUrl(
                path = "/v2/ivh/sessionmanager/sessionmanagerservice/startsession"
            )
            val body =
                "{" + "\"Header\":{}," + "\"Payload\":{" + "\"ReqId\":\"" + CommonUtils.getUUID() + "\"," + "\"SessionId\":\"" + sessionId + "\"" + "}" + "}"
            val response = api.post(url, body)
            val data = gson.fromJson(response, ResponseData::class.java)

            val code = data?.header?.code
            val message = data?.header?.message

            // Only code 0 counts as success; an empty or unparsable answer has no code
            if (code == 0) {
                sessionStatus = 1
                true
            } else if (code == 110014) {
                Log.w(TAG, "startSession failed: stream invalid (110014)")
                sessionStatus = -1
                false
            } else {
                Log.w(TAG, "startSession failed: code=$code, message=$message")
                sessionStatus = 0
                false
            }
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "startSession JSON parsing failed: ${e.message}")
            sessionStatus = 0
            false
        } catch (e: Exception) {
            Log.e(TAG, "startSession failed: ${e.message}")
            sessionStatus = 0
            false
        }
    }

    /**
     * Sends an interrupt matching the last drive command recorded by the send methods. It returns
     * false when no socket is open, when there is no drive to interrupt, or when an exception
     * occurs. Otherwise it returns the result of the send, which is null if the socket disappears
     * before sending.
     */
    fun stop(): Boolean? {
        return try {
            if (ws?.mWebSocket != null) {
                if (currentDriveType.isEmpty()) {
                    Log.w(TAG, "stop: 当前没有正在进行的驱动，忽略打断请求")
                    return false
                }

                val dataBody = JSONObject()
                dataBody.put("SessionId", sessionId)

                val data = JSONObject()
                data.put("Interrupt", true)

                // Audio and stream-text interrupts reuse the last request id. Any other drive type
                // gets a fresh id and is sent as SEND_TEXT with empty text.
                when (currentDriveType) {
                    "SEND_AUDIO" -> {
                        dataBody.put("ReqId", streamReq)
                        dataBody.put("Command", "SEND_AUDIO")
                    }
                    "SEND_STREAMTEXT" -> {
                        dataBody.put("ReqId", streamReq)
                        dataBody.put("Command", "SEND_STREAMTEXT")
                        // For example, after sendStreamText with seq 4, the interrupt carries Seq
                        // 4 and the counter moves on to 5.
                        data.put("Seq", streamSeq.getAndIncrement())
                        data.put("Text", "")
                    }
                    else -> {
                        dataBody.put("ReqId", CommonUtils.getUUID())
                        dataBody.put("Command", "SEND_TEXT")
                        data.put("Text", "")
                    }
                }

                dataBody.put("Data", data)

                val headerObj = JSONObject()
                val root = JSONObject()
                root.put("Header", headerObj)
                root.put("Payload", dataBody)

                Log.d(TAG, "发送打断消息: $root")
                val sent = ws?.mWebSocket?.send(root.toString())

                // currentDriveType is cleared only when the send succeeds, so a failed interrupt
                // can be retried with the same data.
                if (sent == true) {
                    currentDriveType = ""
                }
                sent
            } else {
                Log.w(TAG, "stop: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "stop error: ${e.message}")
            false
        }
    }

    /**
     * Sends a SEND_TEXT command. The drive state is reset before the socket is checked, so even a
     * failed call replaces the drive that stop() would interrupt.
     */
    fun sendText(params: SendTextParams): Boolean? {
        currentDriveType = "SEND_TEXT"
        // streamReq is cleared and the sequence reset, because a text drive has no stream request
        // to continue.
        streamReq = ""
        streamSeq.set(0)
        // isNewChat starts a new chat round. Otherwise the text joins the current ChatRoundId.
        if (params.isNewChat) {
            chatRoundId = CommonUtils.getUUID()
        }
        return try {
            if (ws?.mWebSocket != null) {
                val headerObj = JSONObject()
                val payloadObj = JSONObject()

                val data = JSONObject()
                data.put("ChatRoundId", chatRoundId)
                data.put("Text", params.text)
                data.put("SmartActionEnabled", smartActionEnabled)
                if (params.videoSeiInfo?.isNotEmpty() == true) {
                    data.put("VideoSeiInfo", params.videoSeiInfo)
                }

                payloadObj.put("ReqId", params.reqId)
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_TEXT")
                payloadObj.put("Data", data)

                val root = JSONObject()
                root.put("Header", headerObj)
                root.put("Payload", payloadObj)
                // Returns the send result, or null if the socket became null between the check and
                // the send.
                ws?.mWebSocket?.send(root.toString())
            } else {
                Log.w(TAG, "sendText: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "sendText error: ${e.message}")
            false
        }
    }

    /**
     * Same as the params overload, but without VideoSeiInfo. It uses a generated reqId unless one
     * is given.
     */
    fun sendText(text: String, newChat: Boolean = false, reqId: String = CommonUtils.getUUID()): Boolean? {
        currentDriveType = "SEND_TEXT"
        streamReq = ""
        streamSeq.set(0)
        if (newChat) {
            chatRoundId = CommonUtils.getUUID()
        }
        return try {
            if (ws?.mWebSocket != null) {
                val data = JSONObject()
                data.put("ChatRoundId", chatRoundId)
                data.put("Text", text)
                data.put("SmartActionEnabled", smartActionEnabled)

                val payloadObj = JSONObject()
                payloadObj.put("ReqId", reqId)
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_TEXT")
                payloadObj.put("Data", data)

                val root = JSONObject()
                root.put("Header", JSONObject())
                root.put("Payload", payloadObj)
                ws?.mWebSocket?.send(root.toString())
            } else {
                Log.w(TAG, "sendText: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "sendText error: ${e.message}")
            false
        }
    }

    /**
     * Sends one chunk of a streamed text drive. Its reqId and seq are stored first, so stop() can
     * interrupt this stream even if the send itself fails.
     */
    fun sendStreamText(params: SendStreamTextParams): Boolean? {
        streamReq = params.reqId
        // streamSeq follows the caller's seq instead of counting on its own. stop() continues
        // numbering from this value.
        streamSeq.set(params.seq)
        currentDriveType = "SEND_STREAMTEXT"
        return try {
            if (ws?.mWebSocket != null) {
                val headerObj = JSONObject()
                val payloadObj = JSONObject()

                val data = JSONObject()
                data.put("Text", params.text)
                data.put("Seq", params.seq)
                data.put("IsFinal", params.isFinal)
                data.put("IsSentence", params.isSentence)
                data.put("IsInsertSentence", params.isInsertSentence)
                data.put("SmartActionEnabled", smartActionEnabled)
                if (params.videoSeiInfo?.isNotEmpty() == true) {
                    data.put("VideoSeiInfo", params.videoSeiInfo)
                }

                payloadObj.put("ReqId", params.reqId)
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_STREAMTEXT")
                payloadObj.put("Data", data)

                val root = JSONObject()
                root.put("Header", headerObj)
                root.put("Payload", payloadObj)

                ws?.mWebSocket?.send(root.toString())
            } else {
                Log.w(TAG, "sendStreamText: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "sendStreamText error: ${e.message}")
            false
        }
    }

    /**
     * Sends one audio chunk. Unlike the text paths, the drive state is recorded only after the
     * socket check passes.
     */
    fun sendAudio(params: SendAudioParams): Boolean? {
        return try {
            if (ws?.mWebSocket != null) {
                val headerObj = JSONObject()
                val payloadObj = JSONObject()

                val data = JSONObject()
                data.put("Audio", params.audio)
                data.put("Seq", params.seq)
                data.put("IsFinal", params.isFinal)
                if (params.videoSeiInfo?.isNotEmpty() == true) {
                    data.put("VideoSeiInfo", params.videoSeiInfo)
                }

                // Only the reqId is stored. streamSeq is left unchanged, and stop() does not send
                // a Seq for audio interrupts.
                streamReq = params.reqId
                currentDriveType = "SEND_AUDIO"
                Log.d(
                    TAG,
                    "sendAudio: reqId=${params.reqId}, seq=${params.seq}, isFinal=${params.isFinal}, currentDriveType=$currentDriveType"
                )

                payloadObj.put("ReqId", params.reqId)
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_AUDIO")
                payloadObj.put("Data", data)

                val root = JSONObject()
                root.put("Header", headerObj)
                root.put("Payload", payloadObj)

                ws?.mWebSocket?.send(root.toString())
            } else {
                Log.w(TAG, "sendAudio: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "sendAudio error: ${e.message}")
            false
        }
    }

    /**
     * Sends text with ChatCommand "NotUseChat" inside the current chat round, without starting a
     * new one. It marks the drive as SEND_TEXT but leaves streamReq and streamSeq as they were.
     */
    fun textDrive(params: TextDriveParams): Boolean? {
        currentDriveType = "SEND_TEXT"
        return try {
            if (ws?.mWebSocket != null) {
                val headerObj = JSONObject()
                val payloadObj = JSONObject()

                val data = JSONObject()
                data.put("ChatRoundId", chatRoundId)
                data.put("ChatCommand", "NotUseChat")
                data.put("Text", params.text)
                data.put("SmartActionEnabled", smartActionEnabled)
                if (params.videoSeiInfo?.isNotEmpty() == true) {
                    data.put("VideoSeiInfo", params.videoSeiInfo)
                }

                payloadObj.put("ReqId", params.reqId)
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_TEXT")
                payloadObj.put("Data", data)

                val root = JSONObject()
                root.put("Header", headerObj)
                root.put("Payload", payloadObj)
                ws?.mWebSocket?.send(root.toString())
            } else {
                Log.w(TAG, "textDrive: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "textDrive error: ${e.message}")
            false
        }
    }

    /**
     * Same as the params overload, but it generates the reqId and sends no VideoSeiInfo.
     */
    fun textDrive(text: String): Boolean? {
        currentDriveType = "SEND_TEXT"
        return try {
            if (ws?.mWebSocket != null) {
                val data = JSONObject()
                data.put("ChatRoundId", chatRoundId)
                data.put("ChatCommand", "NotUseChat")
                data.put("Text", text)
                data.put("SmartActionEnabled", smartActionEnabled)

                val payloadObj = JSONObject()
                payloadObj.put("ReqId", CommonUtils.getUUID())
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_TEXT")
                payloadObj.put("Data", data)

                val root = JSONObject()
                root.put("Header", JSONObject())
                root.put("Payload", payloadObj)
                ws?.mWebSocket?.send(root.toString())
            } else {
                Log.w(TAG, "textDrive: WebSocket not initialized")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "textDrive error: ${e.message}")
            false
        }
    }

    /**
     * Runs synchronously. It calls back with the parsed ResponseData, or with a failure string
     * when the response is empty or JSON null, or when it cannot be parsed. Exceptions other than
     * JsonSyntaxException are not caught here.
     */
    fun listSessionOfProjectid(callback: (Any) -> Unit) {
        try {
            val url = getSignatureUrl(
                path = "/v2/ivh/sessionmanager/sessionmanagerservice/listsessionofprojectid"
            )
            val body =
                "{" + "\"Header\":{}," + "\"Payload\":{" + "\"ReqId\":\"" + CommonUtils.getUUID() + "\"," + "\"VirtualmanProjectId\":\"" + envParams["virtualmanProjectId"] + "\"" + "}" + "}"

            val response = api.post(url, body)
            val data = gson.fromJson(response, ResponseData::class.java)
            // A non-zero code is still delivered as ResponseData, so the caller must check the
            // header itself.
            callback(data ?: "fail, response data is null")
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "listSessionOfProjectid JSON parsing failed: ${e.message}")
            callback("fail, JSON parsing error: ${e.message}")
        }
    }

    /**
     * Same flow as listSessionOfProjectid, but the request carries only a ReqId.
     */
    fun listSessionOfUin(callback: (Any) -> Unit) {
        try {
            val url = getSignatureUrl(
                path = "/v2/ivh/sessionmanager/sessionmanagerservice/listsessionofuin"
            )
            val body =
                "{" + "\"Header\":{}," + "\"Payload\":{" + "\"ReqId\":\"" + CommonUtils.getUUID() + "\"" + "}" + "}"

            val response = api.post(url, body)
            val data = gson.fromJson(response, ResponseData::class.java)
            callback(data ?: "fail, response data is null")
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "listSessionOfUin JSON parsing failed: ${e.message}")
            callback("fail, JSON parsing error: ${e.message}")
        }
    }

    /**
     * Calls back "success" or "fail" once, or a failure string when sid is empty or an exception
     * occurs. The WebSocket is left open.
     */
    fun closeSession(sid: String = sessionId, callback: (Any) -> Unit = {}) {
        if (sid.isEmpty()) {
            callback("fail, sessionId is empty")
            return
        }
        try {
            val url = getSignatureUrl(
                path = "/v2/ivh/sessionmanager/sessionmanagerservice/closesession"
            )
            val body =
                "{" + "\"Header\":{}," + "\"Payload\":{" + "\"ReqId\":\"" + CommonUtils.getUUID() + "\"," + "\"SessionId\":\"" + sid + "\"" + "}" + "}"
            val response = api.post(url, body)
            val data = gson.fromJson(response, ResponseData::class.java)
            val code = data?.header?.code
            val message = data?.header?.message
            // Local state is reset only on code 0. A failed close keeps sessionId, so it can be
            // retried.
            val status = if (code != null && code == 0) {
                streamStatus = 0
                playStreamAddr = ""
                sessionId = ""
                // Cancelling the timer stops heartbeats. A later createWebSocket creates a new
                // Timer.
                timer.cancel()
                pref.edit().remove("sessionId").apply()
                "success"
            } else {
                "fail"
            }
            callback(status)
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "closeSession JSON parsing failed: ${e.message}")
            callback("fail, JSON parsing error")
        } catch (e: Exception) {
            Log.e(TAG, "closeSession error: ${e.message}")
            callback("fail, ${e.message}")
        }
    }

    /**
     * Opens the command channel for the current sessionId and starts the heartbeat. It returns
     * false only when WsApi.connect fails. Any previous ws is overwritten without being closed, so
     * reconnectWebSocket closes it first.
     */
    fun createWebSocket(listener: WebSocketListener = WsListener()): Boolean {
        isWsConnecting = true
        // With an empty sessionId, the requestid pair is dropped by splitQuery, so the channel URL
        // carries only appkey, timestamp and signature.
        val url = getSignatureUrl(
            path = "/v2/ws/ivh/interactdriver/interactdriverservice/commandchannel",
            query = "requestid=$sessionId"
        )
        ws = WsApi(mContext)
        // On failure, isWsConnecting is cleared. The new WsApi stays in ws, but no heartbeat is
        // started.
        if (!ws!!.connect(url, listener)) {
            isWsConnecting = false
            return false
        }
        // The old timer is cancelled first, so two heartbeat tasks never run at once.
        try {
            timer.cancel()
        } catch (e: Exception) {
            // ignore
        }
        timer = Timer()
        // The first heartbeat runs 45 s after connecting and then every 45 s, on the Timer's own
        // thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                sendHeartbeat()
            }
        }, 45000, 45000)
        return true
    }

    /**
     * Called by the Timer. It sends SEND_HEARTBEAT with the stored sessionId and calls
     * onNeedReconnect when the send returns anything other than true, or when it throws. A missing
     * socket is only logged.
     */
    fun sendHeartbeat() {
        try {
            if (sessionStatus == -1) {
                Log.w(TAG, "sendHeartbeat: stream invalid, stop heartbeat")
                return
            }
            if (ws?.mWebSocket != null) {
                val headerObj = JSONObject()
                // The object named headerObj is sent as the payload's Data field, with Text
                // "AndroidSDK". The root Header is a separate empty object.
                headerObj.put("Text", "AndroidSDK")
                val payloadObj = JSONObject()
                payloadObj.put("ReqId", CommonUtils.getUUID())
                payloadObj.put("SessionId", sessionId)
                payloadObj.put("Command", "SEND_HEARTBEAT")
                payloadObj.put("Data", headerObj)
                val root = JSONObject()
                root.put("Header", JSONObject())
                root.put("Payload", payloadObj)
                val sent = ws?.mWebSocket?.send(root.toString())
                if (sent != true) {
                    Log.w(TAG, "sendHeartbeat: send failed, need reconnect")
                    onNeedReconnect?.invoke()
                }
            } else {
                Log.w(TAG, "sendHeartbeat: WebSocket not initialized")
            }
        } catch (e: Exception) {
            Log.e(TAG, "sendHeartbeat error: ${e.message}, need reconnect")
            onNeedReconnect?.invoke()
        }
    }

    /**
     * Counts a connection as up while it is still connecting, so callers do not start a second
     * connect during that window.
     */
    fun isWebSocketConnected(): Boolean {
        return isWsConnecting || (ws?.mWebSocket != null && isWsConnected)
    }

    /**
     * Skips with false if a connect is in progress or already marked connected. Otherwise it tears
     * down the current socket and timer and connects again.
     */
    fun reconnectWebSocket(listener: WebSocketListener = WsListener()): Boolean {
        if (isWsConnecting || isWsConnected) {
            Log.d(TAG, "reconnectWebSocket: already connecting or connected, skip")
            return false
        }
        // closeWebSocket clears onNeedReconnect, so the handler is saved first and restored after
        // the close.
        val savedCallback = onNeedReconnect
        closeWebSocket()
        onNeedReconnect = savedCallback
        val success = createWebSocket(listener)
        if (success) {
            Log.d(TAG, "WebSocket reconnected")
        }
        return success
    }

    /**
     * Closes the socket with status 1000, the WebSocket code for a normal closure. It then resets
     * both connection flags, stops the heartbeat timer and clears onNeedReconnect. It is safe to
     * call repeatedly, because each step tolerates a null or already-cancelled state.
     */
    fun closeWebSocket() {
        try {
            ws?.close(1000, "Actively close websocket")
        } catch (e: Exception) {
            Log.e(TAG, "closeWebSocket error: ${e.message}")
        }
        // ws is cleared even if close throws, so the send methods see no socket afterwards.
        ws = null

        isWsConnecting = false
        isWsConnected = false

        try {
            timer.cancel()
            timer.purge()
        } catch (e: Exception) {
            Log.e(TAG, "timer cancel error: ${e.message}")
        }
        // The handler is dropped here. Callers that reconnect must set it again, or go through
        // reconnectWebSocket.
        onNeedReconnect = null
    }

    /**
     * Splits a URL's query into URL-decoded pairs, keeping their first-seen order in a
     * LinkedHashMap. It returns an empty map when there is no query.
     */
    private fun splitQuery(url: URL): MutableMap<String, String> {
        val queryPairs: MutableMap<String, String> = LinkedHashMap()
        val query: String? = url.query
        if (query.isNullOrEmpty()) {
            return queryPairs
        }

        val pairs = query.split("&")
        for (pair in pairs) {
            val idx = pair.indexOf("=")
            // Pairs with no "=", an empty key or an empty value are skipped. For example,
            // "a=1&b=&=c&d" yields only a=1.
            if (idx > 0 && idx < pair.length - 1) {
                val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
                val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
                // For a repeated key the last value wins: "a=1&a=2" gives a=2.
                queryPairs[key] = value
            }
        }
        return queryPairs
    }
}
