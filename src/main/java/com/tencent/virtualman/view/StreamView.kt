/*
 * Hosts a remotely streamed virtual character inside a RelativeLayout. init checks the room
 * settings, inflates the video layout and prepares the shared TRTC engine, then asks Stream on a
 * worker thread for a session by project id or by asset key. When the session reports status 1,
 * handleSessionCallback enters a TRTC room with Stream's credentials, and
 * MyTRTCCloudListener.onEnterRoom calls startPlay. startPlay shows the remote video, starts the
 * session and opens the WebSocket that StreamWebSocketListener tracks and forwards. The send and
 * session methods delegate to the current Stream, and close tears everything down and must run
 * before init can be called again.
 */
package com.tencent.virtualman.view

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics
import com.tencent.virtualman.R
import com.tencent.virtualman.TRTCListener
import com.tencent.virtualman.VirtualmanParams
import com.tencent.virtualman.apaas.Stream
import com.tencent.virtualman.data.AssetVirtualmanParams
import com.tencent.virtualman.data.SendAudioParams
import com.tencent.virtualman.data.SendStreamTextParams
import com.tencent.virtualman.data.SendTextParams
import com.tencent.virtualman.data.TextDriveParams
import com.tencent.virtualman.data.VirtualmanProjectParams
import com.tencent.virtualman.net.WsListener

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONObject

/**
 * One session is held at a time, and its fields are written from the main thread, from worker
 * threads started here, and from TRTC and WebSocket callbacks.
 */
public class StreamView : RelativeLayout
{
    // Each constructor must assign mContext because that property has no initializer; the
    // application context is stored instead of the given one, so the view does not keep an
    // Activity reference.
    public constructor(context: Context) : super(context)
    {
        mContext = context.applicationContext
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        mContext = context.applicationContext
    }

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        mContext = context.applicationContext
    }

    // ==================== TRTC 拉流相关 ====================
    private var mVideoView: TXCloudVideoView? = null
    // Caller-supplied sink for TRTC events; MyTRTCCloudListener forwards error, first-frame, SEI,
    // connection, statistics and network-quality events to it, and close clears it.
    private var mTRTCListener: TRTCListener? = null
    // Comes from TRTCCloud.sharedInstance, so every StreamView in the process drives the same
    // engine; close sets it back to null.
    private var mCloud: TRTCCloud? = null
    private val TAG = "vhsdk-view"
    
    // Caller's WebSocket listener; StreamWebSocketListener first updates the Stream connection
    // flags and then forwards each event here.
    private var mStreamWsListener: WebSocketListener? = null

    private var mVirtualmanParams: VirtualmanParams? = null

    // Parked between handleSessionCallback and onEnterRoom, so init's callback fires only once the
    // room is entered or entering fails.
    private var mInitCallback: ((Any) -> Unit)? = null
     // Session result handed to the parked callback on success; the text "success" is used when it
     // is null.
     private var mSessionResult: Any? = null
    // Null until init's worker thread creates the Stream, and null again after close; every
    // delegate method checks it.
    private var streamApaas: Stream? = null
    private var loading_txt: TextView? = null
    
    // 初始化状态标志，防止重复初始化
    private var isInitializing = false
    
    // Validation errors return through callback synchronously on the caller's thread without
    // setting isInitializing, so a corrected call can follow. Example: with trtcUseExternalApp
    // true and trtcAutoGenRoomIdType null, the type counts as 0, so trtcRoomId 0 is rejected; type
    // 1 needs a non-empty trtcStrRoomId, and other type values are not checked.
    @SuppressLint("ClickableViewAccessibility")
    public fun init(params: VirtualmanParams, callback: (Any) -> Unit = {}, streamListener: WebSocketListener) {
        // The flag is cleared only in close, so even a successful init blocks later calls until
        // close runs.
        if (isInitializing) {
            callback.invoke("Error: Already initialized or initializing, please call close() first")
            return
        }
        
        // 验证 protocolOption 配置
        val protocolOption = params.virtualmanProjectParams?.protocolOption
                            ?: params.assetVirtualmanParams?.protocolOption
        
        // The checks apply only when trtcUseExternalApp is true, and the option is read from
        // project params first, then from asset params.
        protocolOption?.let { option ->
            if (option.trtcUseExternalApp == true) {
                val autoGenRoomIdType = option.trtcAutoGenRoomIdType ?: 0
                
                // 外部业务按规则分配房间号
                if (autoGenRoomIdType == 0) {
                    // 整型房间号：带 trtcRoomId
                    if (option.trtcRoomId == null || option.trtcRoomId!! <= 0) {
                        callback.invoke("Error: trtcRoomId must be greater than 0 when trtcAutoGenRoomIdType=0")
                        return
                    }
                } else if (autoGenRoomIdType == 1) {
                    // 字符串房间号：带 trtcStrRoomId
                    if (option.trtcStrRoomId.isNullOrEmpty()) {
                        callback.invoke("Error: trtcStrRoomId cannot be empty when trtcAutoGenRoomIdType=1")
                        return
                    }
                }
            }
        }
        
        isInitializing = true
        // Start of the duration that startPlay reports as model_init; it is taken after
        // validation, so a rejected call does not reset it.
        initStartTime = System.nanoTime()
        // Views left from an earlier layout are removed so that inflating does not stack a second
        // copy of stream_view.
        if (childCount > 0) {
            removeAllViews()
            mVideoView = null
            loading_txt = null
        }
        val inflater = LayoutInflater.from(mContext)
        inflater.inflate(R.layout.stream_view, this)
        this.mVirtualmanParams = params
        this.mStreamWsListener = streamListener
        
        // 旧版逻辑：如果 virtualmanParams 为空，构造默认的 virtualmanProjectParams
        if (params.virtualmanProjectParams == null 
            && this.mVirtualmanParams?.assetVirtualmanParams == null) {
            // With neither project nor asset params, the top-level virtualmanProjectId becomes
            // project params; a null id turns into an empty string, which initMultimedia then
            // rejects as missing.
            val projectParams = VirtualmanProjectParams()
            projectParams.virtualmanProjectId = this.mVirtualmanParams?.virtualmanProjectId ?: ""
            this.mVirtualmanParams?.virtualmanProjectParams = projectParams
        }
        
        this.loading_txt = findViewById(R.id.loading_txt)
        this.mVideoView = findViewById(R.id.videoView)

        // 设置视图背景为透明，以便显示下层的绿幕视频
        mVideoView?.setBackgroundColor(0x00000000.toInt())

        // A non-opaque TextureView, together with the zero ARGB background on mVideoView, lets
        // transparent pixels of the decoded alpha video show whatever lies beneath this view.
        val r = TextureView(mVideoView?.context ?: mContext)
        r.isOpaque = false  // 解码视频时将透明度值设置为false
        mVideoView?.addVideoView(r)

        // ==================== TRTC 初始化 ====================

        mCloud = TRTCCloud.sharedInstance(mContext.applicationContext)


        // 先清理旧的监听器
        mCloud?.setListener(null)  // 清理旧的监听器
        // 启用Alpha通道（绿幕处理）
        try {
            // Each experimental call has its own try, so a JSON or SDK failure is only printed and
            // initialization continues; this call enables alpha both upstream and downstream.
            val enableAlpha = JSONObject().apply {
                put("enableUpstream", 1)
                put("enableDownstream", 1)
            }
            val alphaParams = JSONObject().apply {
                put("api", "enableVideoAlphaChannel")
                put("params", enableAlpha)
            }
            mCloud?.callExperimentalAPI(alphaParams.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 设置音频缓存参数
        try {
            // Passes min_cache_time 700 and max_cache_time 2500 to the engine's audio cache
            // settings.
            val audioCache = JSONObject().apply {
                put("min_cache_time", 700)
                put("max_cache_time", 2500)
            }
            val cacheParams = JSONObject().apply {
                put("api", "setAudioCacheParams")
                put("params", audioCache)
            }
            mCloud?.callExperimentalAPI(cacheParams.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns as soon as the worker thread is started; the outcome arrives later through
        // callback.
        initMultimedia(callback)
    }
    
    // Application context used for inflation, the shared TRTC engine, Stream, memory queries and
    // the device id.
    private var mContext: Context
    
    /**
     * 初始化多媒体会话
     * 根据传入的参数创建 virtualmanProjectParams 或 assetVirtualmanParams
     */
    private fun initMultimedia(callback: (Any) -> Unit = {}){
        // Hides the loading text before any network work when infoVisible is false.
        mVirtualmanParams?.let { params -> 
            if (!params.infoVisible) loading_txt?.visibility = GONE
        }
        // Session creation runs off the main thread. Error callbacks from here run on this worker
        // thread, while close is posted to the main thread because it removes views.
        Thread {
            try{
                val params = mVirtualmanParams
                if (params == null) {
                    post { close() }
                    callback.invoke("Error: VirtualmanParams is null")
                    return@Thread
                }
                
                val stream = Stream(mContext, params)
                streamApaas = stream
                
                // 检查 virtualmanProjectParams 或 assetVirtualmanParams 是否有效
                val hasProjectParams = params.virtualmanProjectParams?.virtualmanProjectId?.isNotEmpty() == true
                val hasAssetParams = params.assetVirtualmanParams?.assetVirtualmanKey?.isNotEmpty() == true
                
                // The project id wins when both are set; an empty id counts as absent.
                if (hasProjectParams) {
                    // The params userId replaces Stream's own userId only when it is non-null and
                    // non-empty.
                    stream.userId = params.virtualmanProjectParams?.userId?.ifEmpty { stream.userId } ?: stream.userId
                    val virtualmanParams = VirtualmanProjectParams(
                        params.driveType,
                        virtualmanProjectId = params.virtualmanProjectParams?.virtualmanProjectId?:"",
                        userId = stream.userId ?: "",
                        extraInfo = params.virtualmanProjectParams?.extraInfo,
                        protocolOption = params.virtualmanProjectParams?.protocolOption
                    )
                    // The session result goes to handleSessionCallback, which either finishes now
                    // or waits for the room.
                    stream.newSession(virtualmanParams){
                        handleSessionCallback(it, callback)
                    }
                } else if (hasAssetParams) {
                    stream.userId = params.assetVirtualmanParams?.userId?.ifEmpty { stream.userId } ?: stream.userId
                    val assetParams = AssetVirtualmanParams(
                        params.driveType,
                        assetVirtualmanKey = params.assetVirtualmanParams?.assetVirtualmanKey?:"", 
                        userId = stream.userId ?: "",
                        extraInfo = params.assetVirtualmanParams?.extraInfo,
                        protocolOption = params.assetVirtualmanParams?.protocolOption
                    )
                    stream.newSessionByAsset(assetParams){
                        handleSessionCallback(it, callback)
                    }
                } else {
                    // Also reached through the default project params that init builds from a null
                    // top-level id.
                    post { close() }
                    callback.invoke("Error: Neither virtualmanProjectId nor assetVirtualmanKey is provided")
                }
            } catch (e: Exception) {
                // Any exception from constructing Stream or requesting a session ends the attempt
                // with close and an error string.
                Log.e(TAG, "initMultimedia error: ${e.message}")
                post { close() }
                callback.invoke("Error: ${e.message}")
            }
        }.start()
    }

    // Runs from Stream's session callback. Only a streamStatus of exactly 1 continues to room
    // entry; any other value, including null, closes the view and passes sessionResult straight to
    // the caller. On status 1 the callback is parked, and the TRTC listener is installed before
    // enterRoom so that onEnterRoom can complete it.
    private fun handleSessionCallback(
        sessionResult: Any,
        callback: (Any) -> Unit
    ) {
        // 更新loading文本显示session结果
        post { loading_txt?.text = sessionResult.toString() }

        // When close has already run, streamApaas is null and nothing is reported.
        val stream = streamApaas ?: return

        // 如果session中已经带了WS结果，进行判断
        val streamStatus = stream.streamStatus

        if (streamStatus == null || streamStatus != 1) {
            // 使用 post() 方法在主线程执行 close()
            post { close() }
            callback.invoke(sessionResult)    //session中携带ws结果，并且不为成功需要返回
        } else {
            // 已经连接成功的 WS状态，不需要返回
            // 等待onEnterRoom回调
            mInitCallback = callback
            mSessionResult = sessionResult
            val cloud = mCloud
            if (cloud != null) {
                // Installed here, after init cleared the old listener, so that room events reach
                // this view only once a session exists.
                cloud.setListener(MyTRTCCloudListener())
                // 配置TRTC参数
                val trtcParam = TRTCCloudDef.TRTCParams()
                // Credentials come from Stream's fields; a trtcAutoGenRoomIdType of 0 selects the
                // integer roomId (0 when null), and any other value selects the string room id.
                trtcParam.sdkAppId = stream.sdkAppId
                trtcParam.userId = stream.userId
                // 根据自动生成房间号配置选择使用整型或字符串房间号
                if (stream.trtcAutoGenRoomIdType == 0) {
                    // 使用自动生成的整型房间号
                    trtcParam.roomId = stream.trtcRoomId ?: 0
                } else {
                    // 使用自动生成的字符串房间号
                    trtcParam.strRoomId = stream.trtcStrRoomId
                }
                trtcParam.userSig = stream.userSig
                trtcParam.privateMapKey = stream.privateMapKey
                trtcParam.role = 20
                // 配置网络质量参数
                val qosParam = TRTCCloudDef.TRTCNetworkQosParam()
                qosParam.preference = 1
                cloud.setNetworkQosParam(qosParam)
                
                // 进入房间
                cloud.enterRoom(trtcParam, 1)
            }
        }
    }
    
    // Runs a shell command to read /proc/cpuinfo and returns the text after the first colon of the
    // first line containing "Hardware" (case-sensitive), so "Hardware\t: ABC" yields "ABC". Text
    // after any second colon is dropped because only split[1] is used. Returns "Unknown" when no
    // such line exists or the command fails, and the process is destroyed in every case.
    private fun getCpuModel(): String {
        var process: Process? = null
        
        return try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo")
            var modelName = "Unknown"

            // use closes the stream even when break leaves the loop early.
            process.inputStream.use { inputStream ->
                val reader = BufferedReader(InputStreamReader(inputStream))

                var line: String?

                while (reader.readLine().also { line = it } != null) {
                    // 查找型号信息
                    if (line!!.contains("Hardware", ignoreCase = false)) {
                        val split = line!!.split(":")
                        if (split.size >= 2) {
                            modelName = split[1].trim()
                            break
                        }
                    }
                }
            }

            modelName
        } catch (e: Exception) {
            Log.e(TAG, "getCpuModel error: ${e.message}")
            "Unknown"
        } finally {
            process?.destroy()
        }
    }


    
    // WebSocket 错误码常量 - 110014 表示 IoT Stream 无效
    private val ERROR_CODE_STREAM_INVALID = 110014
    
    // 系统信息相关变量（用于上报）
    private val osVersion = Build.VERSION.RELEASE
    // Sent as os_ver in the startup report.
    private val osInfo: String = "Android Version: $osVersion"
    // Cached on the view; startPlay reads /proc/cpuinfo only while this still equals "Unknown".
    private var cpuInfo: String  = "Unknown"
    private var availableMemory:String = ""
    // Reset by init and startPlay; the difference between these two values is the startup duration
    // in nanoseconds.
    private var initStartTime = System.nanoTime()
    private var initEndTime = System.nanoTime()
    
    /**
     * 获取可用内存
     */
    private fun getAvailableMemory(context: Context): String {
        // Returns available memory in MiB as text: availMem in bytes divided by 1048576, so
        // 2147483648 bytes gives "2048".
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(info)
        val totalMem = info.totalMem / 1048576
        val availMem = info.availMem / 1048576
        return availMem.toString()
    }
    
    // 上报客户端
    companion object {
        /**
         * A single OkHttpClient shared by all StreamView instances and created on the first
         * report.
         */
        private val reportClient: OkHttpClient by lazy { OkHttpClient() }
    }
    
    /**
     * 发送上报数据
     */
    public fun sendReportData(mapValue: Map<String, Any?>) {
        // Builds the body by string templating. mapValue becomes a JSON object, the device's
        // ANDROID_ID goes into common.A2, and eventTime is the current epoch time in milliseconds.
        // The request is enqueued asynchronously; failures are printed, non-2xx codes are logged,
        // and the caller never sees the result.
        val mediaType = "application/json; charset=utf-8".toMediaType()

        val deviceInfoJson = JSONObject(mapValue)
        // Inserted as-is into the template, so a null value appears as the text "null".
        val android_id = Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        val jsonBody = """
            {
                "appVersion": "android_cloud",
                "sdkId": "js",
                "sdkVersion": "2.3.3",
                "mainAppKey": "YOUR_MAIN_APP_KEY",
                "platformId": 3,
                "common": {
                    "A2": "$android_id"
                },
                "events": [
                    {
                        "eventCode": "filament",
                        "eventTime": "${System.currentTimeMillis()}",
                        "mapValue": $deviceInfoJson
                    }
                ]
            }
        """.trimIndent()
        
        val requestBody = jsonBody.toRequestBody(mediaType)
        
        // The base address comes from the calveno.report.origin system property, falling back to a
        // default, and the upload path is appended to it.
        val request = Request.Builder()
            .url(System.getProperty("calveno.report.origin", "https://report.example") + "/analytics/v2_upload")
            .addHeader("sec-ch-ua", "\" Not A;Brand\";v=\"99\", \"Chromium\";v=\"90\", \"Google Chrome\";v=\"90\"")
            .addHeader("Accept", "application/json, text/plain, */*")
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .post(requestBody)
            .build()
        
        reportClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    Log.d(TAG, "report failed: ${response.code}")
                }
                // Closing the response releases its connection back to the shared client.
                response.close()
            }
        })
    }

    // Called from onEnterRoom after a successful room entry, and it stops early once close has
    // cleared the Stream or the video view. Otherwise it binds the big stream of virtualManUserId
    // to the video view. It then starts the session on a worker thread and, only if that succeeds,
    // opens the WebSocket and sends the startup report.
    private fun startPlay() {
        // 使用 virtualManUserId 拉取远端音视频流
        val stream = streamApaas
        if (stream == null) {
            Log.e(TAG, "startPlay: streamApaas is null, abort")
            return
        }
        val localVideoView = mVideoView
        if (localVideoView == null) {
            Log.e(TAG, "startPlay: mVideoView is null, abort")
            return
        }
        
        if (mCloud != null) {
            Log.d(TAG, "startPlay: videoView width=${localVideoView.width}, height=${localVideoView.height}, visibility=${localVideoView.visibility}, isAttachedToWindow=${localVideoView.isAttachedToWindow}")
            Log.d(TAG, "startPlay: calling startRemoteView for userId=${stream.virtualManUserId}")
            mCloud?.startRemoteView(stream.virtualManUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, localVideoView)
        } else {
            Log.e(TAG, "startPlay: mCloud is null, cannot call startRemoteView")
        }
        
        // 设置 WebSocket 重连回调
        stream.setOnNeedReconnect {
            // Stream calls this hook when it wants the socket rebuilt; going through
            // reconnectWebSocket lets an invalid session stop further attempts.
            Log.d(TAG, "onNeedReconnect callback, reconnecting WebSocket...")
            reconnectWebSocket()
        }
        
        // 后台启动会话、建立 WebSocket 并上报初始化信息
        Thread {
            if (cpuInfo == "Unknown") {
                cpuInfo = getCpuModel()
            }
            // A failed start leaves no socket; onNetworkQuality may retry later while
            // sessionStatus is 0.
            if (!stream.startSession()) {
                Log.e(TAG, "startSession failed, skip WebSocket creation")
                return@Thread
            }
            stream.createWebSocket(StreamWebSocketListener())
            initEndTime = System.nanoTime()
            // Converts nanoseconds to rounded milliseconds, so a gap of 3,500,000,000 ns gives
            // 3500; only durations under 20000 ms are reported.
            val initTime = Math.rint((initEndTime - initStartTime) / 1E06).toInt()
            if (initTime < 20000) {
                availableMemory = getAvailableMemory(mContext)
                sendReportData(
                    mapOf(
                        "os_ver" to osInfo,
                        "cpu_device" to cpuInfo,
                        "available_mem" to availableMemory,
                        "model_init" to initTime.toString()
                    )
                )
            }
        }.start()
    }
    
    /**
     * 列出指定项目的会话
     * @param callback 回调函数
     */
    public fun listSessionOfProjectid(callback: (Any) -> Unit = {}) {
        // Runs on a new thread; with no Stream it does nothing, and callback is never called.
        Thread {
            streamApaas?.listSessionOfProjectid { res ->
                callback.invoke(res)
            }
        }.start()
    }
    
    /**
     * 列出用户会话列表
     * @param callback 回调函数
     */
    public fun listSessionOfUin(callback: (Any) -> Unit = {}) {
        // Same pattern as listSessionOfProjectid: a new thread, and no callback without a Stream.
        Thread {
            streamApaas?.listSessionOfUin { res ->
                callback.invoke(res)
            }
        }.start()
    }
    
    /**
     * 发送文本
     * @param text 要发送的文本
     * @param interAction 是否为防呆文案
     */
    public fun sendText(text: String, interAction: Boolean = false): Boolean? {
        // Every delegate below returns null when there is no Stream, either before init's worker
        // creates one or after close; otherwise it returns Stream's result.
        return streamApaas?.sendText(text, interAction)
    }
    
    /**
     * 发送文本 (参数版本)
     * @param params 发送文本参数
     */
    public fun sendText(params: SendTextParams): Boolean? {
        return streamApaas?.sendText(params)
    }
    
    /**
     * 发送音频数据
     * @param params 发送音频参数
     */
    public fun sendAudio(params: SendAudioParams): Boolean? {
        return streamApaas?.sendAudio(params)
    }
    
    /**
     * 流文本输入
     * @param params 流文本参数
     */
    public fun sendStreamText(params: SendStreamTextParams): Boolean? {
        return streamApaas?.sendStreamText(params)
    }

    /**
     * 驱动文本
     * @param text 驱动文本
     */
    public fun textDrive(text: String): Boolean? {
        return streamApaas?.textDrive(text) 
    }
    
    /**
     * 驱动文本 (参数版本)
     * @param params 驱动文本参数
     */
    public fun textDrive(params: TextDriveParams): Boolean? {
        return streamApaas?.textDrive(params)
    }

    /**
     * 停止播放
     */
    public fun stop(): Boolean? {
        // Only delegates to Stream; the TRTC room, remote view and layout are left for close.
        return streamApaas?.stop()
    }

    /**
     * 获取会话信息
     * @param callback 回调函数
     */
    public fun statSession(callback: (Any) -> Unit = {}) {
        // Same pattern as the list methods: a new thread, and no callback without a Stream.
        Thread {
            streamApaas?.statSession { res ->
                callback.invoke(res)
            }
        }.start()
    }
    
    /**
     * 设置是否启用独立动作生成业务
     * @param enabled true 表示启用独立动作生成，false 表示不启用
     */
    public fun setSmartActionEnabled(enabled: Boolean) {
        // Applies only to the current Stream; a Stream created by a later init does not receive
        // this value from here.
        streamApaas?.smartActionEnabled = enabled
    }
    
    /**
     * 设置 TRTC 监听器
     */
    public fun setTRTCListener(listener: TRTCListener?) {
        // Can be set before or after init; close clears it, so it must be set again after each
        // close.
        this.mTRTCListener = listener
    }
    
    /**
     * 检查 WebSocket 连接状态
     * @return 如果 WebSocket 已连接返回 true，否则返回 false
     */
    public fun isWebSocketConnected(): Boolean {
        // Also returns false when no Stream exists.
        return streamApaas?.isWebSocketConnected() ?: false
    }
    
    /**
     * 重建 WebSocket 连接
     * 业务在收到WebSocket失败回调时调用此方法来重连
     */
    public fun reconnectWebSocket() {
        // Does nothing without a Stream, and stops for good once sessionStatus is -1, which
        // StreamWebSocketListener sets on error 110014. Each attempt passes a fresh
        // StreamWebSocketListener.
        val stream = streamApaas
        if (stream != null) {
            // 检查 session 是否已失效
            if (stream.sessionStatus == -1) {
                Log.w(TAG, "reconnectWebSocket: stream invalid (110014), stop reconnecting")
                return
            }
            stream.reconnectWebSocket(StreamWebSocketListener())
        }
    }

    // Resets isInitializing so that init is allowed again, and every step tolerates missing state,
    // so repeated calls are possible. Listeners and callbacks are cleared first, so late events
    // find nothing to forward, and streamApaas is nulled before destroy, so delegates see no
    // Stream. closeSession runs on its own thread. The TRTC steps share one try, so a failure
    // there still lets the views be removed. It touches views, so worker threads post it to the
    // main thread.
    public fun close() {
        Log.d(TAG, "close: start")
        isInitializing = false
        mInitCallback = null
        mSessionResult = null
        mTRTCListener = null  // 清理用户设置的 TRTC 监听器
        mStreamWsListener = null
        mVirtualmanParams = null  // 清理参数
        val oldStream = streamApaas
        streamApaas = null
        oldStream?.destroy()
        if (oldStream != null) {
            // 在新线程中关闭会话
            Thread { oldStream.closeSession() }.start()
        }
        // TRTC 清理
        try {
            mCloud?.setListener(null)  // 清理监听器
            mCloud?.stopAllRemoteView()  // 停止拉流
            mCloud?.exitRoom()  // 退出房间
            Log.d(TAG, "close: TRTC exitRoom called")
        } catch (e: Exception) {
            Log.e(TAG, "TRTC close error: ${e.message}")
        }
        mCloud = null
        mVideoView = null
        loading_txt = null
        removeAllViews()
        Log.d(TAG, "close: done")
    }

    /**
     * TRTC 监听器
     */
    inner class MyTRTCCloudListener : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            Log.d(TAG, "trtc error: code: $errCode, msg: $errMsg, info: $extraInfo,")
            mTRTCListener?.onError(errCode, errMsg, extraInfo)
        }

        /**
         * A positive result means the room was entered; zero or a negative value closes everything
         * and reports failure.
         */
        override fun onEnterRoom(result: Long) {
            Log.d(TAG, "onEnterRoom: result=$result")

            if (result > 0) {
                // 进房成功，开始拉流
                startPlay()
                // The parked init callback fires right after startPlay queues its worker, so the
                // caller hears of success while the session and socket may still be starting.
                mInitCallback?.invoke(mSessionResult ?: "success")
            } else {
                // 进房失败；close() 会清空回调，先保存
                val callback = mInitCallback
                close()
                callback?.invoke("TRTC enter room failed: $result")
            }
            
            // 清理回调引用
            mInitCallback = null
            mSessionResult = null
        }

        override fun onRemoteUserEnterRoom(userId: String?) {
            Log.d(TAG, "onRemoteUserEnterRoom: userId=$userId")
        }

        override fun onExitRoom(reason: Int) {
            Log.d(TAG, "onExitRoom: reason=$reason")
        }

        override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
            Log.d(TAG, "onFirstVideoFrame: userId=$userId, streamType=$streamType, ${width}x${height}")
            mTRTCListener?.onFirstVideoFrame(userId, streamType, width, height)
        }

        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            Log.d(TAG, "onUserVideoAvailable: userId=$userId, available=$available")
        }

        override fun onRecvSEIMsg(userId: String?, data: ByteArray?) {
            mTRTCListener?.onRecvSEIMsg(userId, data)
        }

        /**
         * These three connection callbacks only log and forward; WebSocket recovery is driven from
         * onNetworkQuality.
         */
        override fun onConnectionLost() {
            Log.w(TAG, "onConnectionLost: SDK disconnected from cloud")
            mTRTCListener?.onConnectionLost()
        }

        override fun onTryToReconnect() {
            Log.d(TAG, "onTryToReconnect: SDK reconnecting...")
            mTRTCListener?.onTryToReconnect()
        }

        override fun onConnectionRecovery() {
            Log.d(TAG, "onConnectionRecovery: SDK connection recovered")
            mTRTCListener?.onConnectionRecovery()
        }

        override fun onStatistics(statis: TRTCStatistics?) {
            mTRTCListener?.onStatistics(statis)
        }

        /**
         * Each call with quality in 1..5 is another chance to recover. If the socket is down and
         * sessionStatus is not -1, status 0 starts the session on a worker thread and reconnects
         * on success, status 1 reconnects directly, and other statuses do nothing. Example:
         * quality 3 with status 1 and a closed socket calls reconnectWebSocket.
         */
        override fun onNetworkQuality(
            localQuality: TRTCCloudDef.TRTCQuality, 
            remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
        ) {
            // 将网络质量评估回调分发给外部业务
            mTRTCListener?.onNetworkQuality(localQuality, remoteQuality)
            
            // 被动重连机制：
            // 网络质量可用且 WebSocket 未连接、session 未失效时，主动恢复连接
            val quality = localQuality.quality
            
            // 网络质量在 1..5 范围内时认为网络可用
            if (quality in 1..5) {
                val stream = streamApaas
                if (stream != null && !isWebSocketConnected() && stream.sessionStatus != -1) {
                    // WebSocket 未连接且 session 未被废弃，尝试恢复连接
                    when (stream.sessionStatus) {
                        0 -> {
                            // session 未启动，需要启动
                            Log.d(TAG, "onNetworkQuality: quality=$quality, session status=${stream.sessionStatus}, trying to start session")
                            // 在新线程中启动 session 并重连 WebSocket
                            Thread {
                                val startSuccess = stream.startSession()
                                if (startSuccess) {
                                    Log.d(TAG, "onNetworkQuality: session started successfully, now reconnecting WebSocket")
                                    reconnectWebSocket()
                                } else {
                                    // After a failed start, a status of -1 means the stream was
                                    // marked invalid; any other status leaves the retry to the
                                    // next quality callback.
                                    val message = if (stream.sessionStatus == -1) {
                                        "onNetworkQuality: stream invalid (110014), stop reconnecting"
                                    } else {
                                        "onNetworkQuality: failed to start session, will retry on next network quality check"
                                    }
                                    Log.w(TAG, message)
                                }
                            }.start()
                        }
                        1 -> {
                            // session 已创建但 WebSocket 断开，尝试重连
                            Log.d(TAG, "onNetworkQuality: quality=$quality, WebSocket disconnected, auto reconnecting...")
                            reconnectWebSocket()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stream WebSocket监听器
     */
    inner class StreamWebSocketListener : WsListener() {
        /**
         * The connection flags live on Stream and back isWebSocketConnected. Once close has run,
         * the flag updates are skipped, and the forward finds mStreamWsListener already cleared.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            streamApaas?.isWsConnecting = false
            streamApaas?.isWsConnected = true
            
            mStreamWsListener?.onOpen(webSocket, response)
        }
        
        override fun onMessage(webSocket: WebSocket, text: String) {
            // 检查 110014 错误码，设置 sessionStatus=-1（业务侧：无效的IoT Stream）
            try {
                // Expects a JSON object holding Payload.ErrorCode; missing fields read as 0, and
                // non-JSON text is skipped here but still forwarded below.
                val json = JSONObject(text)
                val payload = json.optJSONObject("Payload")
                val errorCode = payload?.optInt("ErrorCode", 0) ?: 0
                
                // Marking -1 blocks both reconnectWebSocket and the recovery in onNetworkQuality.
                if (errorCode == ERROR_CODE_STREAM_INVALID) {
                    Log.w(TAG, "WebSocket onMessage: received 110014 error, stream invalid, stop reconnecting")
                    streamApaas?.sessionStatus = -1  // 标记为业务侧无效的IoT Stream
                }
            } catch (e: Exception) {
                // JSON 解析错误不影响其他功能，忽略即可
            }
            
            // 分发给外部监听器
            mStreamWsListener?.onMessage(webSocket, text)
        }
        
        /**
         * No retry starts here; reconnection is left to the caller, to Stream's reconnect hook or
         * to onNetworkQuality.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            streamApaas?.isWsConnecting = false
            streamApaas?.isWsConnected = false
            
            // 分发给外部监听器（由外部调用 reconnectWebSocket()）
            mStreamWsListener?.onFailure(webSocket, t, response)
        }
        
        /**
         * The flags stay unchanged during closing; they drop only in onClosed.
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            mStreamWsListener?.onClosing(webSocket, code, reason)
        }
        
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            streamApaas?.isWsConnecting = false
            streamApaas?.isWsConnected = false
            mStreamWsListener?.onClosed(webSocket, code, reason)
        }
    }
}
