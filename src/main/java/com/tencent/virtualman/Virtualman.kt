/*
 * A FrameLayout that, once init inflates its layout and finds the StreamView, forwards each call
 * to that view. Until init runs, every forwarding method checks the lateinit view first. The
 * Boolean-returning senders return false, isWebSocketConnected returns false, and the rest do
 * nothing, so their callbacks never fire. init must therefore come first. Calling it again
 * inflates the layout a second time into the same frame. On detach from a finishing or destroyed
 * Activity, the stream is closed.
 */
package com.tencent.virtualman

import okhttp3.WebSocketListener
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.virtualman.data.SendAudioParams
import com.tencent.virtualman.data.SendStreamTextParams
import com.tencent.virtualman.data.SendTextParams
import com.tencent.virtualman.data.TextDriveParams
import com.tencent.virtualman.net.WsListener
import com.tencent.virtualman.view.StreamView

class Virtualman : FrameLayout {

    /**
     * Set by every constructor and used only to inflate the layout in init.
     */
    private var mContext: Context
    private lateinit var mStreamView: StreamView

    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        this.mContext = context
    }

    /**
     * 初始化
     */
    fun init(params: VirtualmanParams, callback: (Any?) -> Unit, streamListener: WebSocketListener = WsListener()) {
        LayoutInflater.from(mContext).inflate(R.layout.virtualman, this)
        // Throws if the inflated layout has no view with this id.
        mStreamView = findViewById(R.id.stream_view)!!
        // The default listener is a fresh WsListener, unless the caller supplies one.
        mStreamView.init(params, callback, streamListener)
    }

    /**
     * 按项目 ID 列出会话信息
     */
    fun listSessionOfProjectid(callback: (Any) -> Unit = {}) {
        // The lambda adapts the caller's callback. Before init the callback is never called.
        if (::mStreamView.isInitialized) {
            mStreamView.listSessionOfProjectid { callback(it) }
        }
    }

    /**
     * 按 Uin 列出会话信息
     */
    fun listSessionOfUin(callback: (Any) -> Unit = {}) {
        if (::mStreamView.isInitialized) {
            mStreamView.listSessionOfUin { callback(it) }
        }
    }

    /**
     * 获取Session信息统计
     */
    fun statSession(callback: (Any) -> Unit = {}) {
        if (::mStreamView.isInitialized) {
            mStreamView.statSession { callback(it) }
        }
    }

    /**
     * 发送文本
     */
    fun sendText(params: SendTextParams): Boolean? {
        // Before init this returns false; after init it returns whatever StreamView gives back,
        // including null.
        if (!::mStreamView.isInitialized) return false
        return mStreamView.sendText(params)
    }

    /**
     * 文本驱动
     */
    fun textDrive(params: TextDriveParams): Boolean? {
        if (!::mStreamView.isInitialized) return false
        return mStreamView.textDrive(params)
    }

    /**
     * 发送文本
     * @param text 文本内容
     */
    fun sendText(text: String, group: Boolean = false): Boolean? {
        if (!::mStreamView.isInitialized) return false
        return mStreamView.sendText(text, group)
    }

    /**
     * 文本驱动
     */
    fun textDrive(text: String): Boolean? {
        if (!::mStreamView.isInitialized) return false
        return mStreamView.textDrive(text)
    }

    /**
     * 关闭
     */
    fun close() {
        if (::mStreamView.isInitialized) {
            mStreamView.close()
        }
    }

    /**
     * Short-circuits, so it never touches the lateinit view before init.
     */
    fun isWebSocketConnected(): Boolean = ::mStreamView.isInitialized && mStreamView.isWebSocketConnected()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A context that is not an Activity yields false for both flags, so close is never called
        // from here.
        val isF = (context as? Activity)?.isFinishing ?: false
        val isD = (context as? Activity)?.isDestroyed ?: false
        // A plain detach, such as removal from the parent while the Activity lives on, leaves the
        // stream open.
        if (isF || isD) {
            close()
        }
    }

    /**
     * Does nothing before init, so it cannot open a first connection.
     */
    fun reconnectWebSocket() {
        if (::mStreamView.isInitialized) {
            mStreamView.reconnectWebSocket()
        }
    }

    fun sendAudio(params: SendAudioParams): Boolean? {
        if (!::mStreamView.isInitialized) return false
        return mStreamView.sendAudio(params)
    }

    fun sendStreamText(params: SendStreamTextParams): Boolean? {
        if (!::mStreamView.isInitialized) return false
        return mStreamView.sendStreamText(params)
    }

    /**
     * Returns false before init, as the other senders do.
     */
    fun stop(): Boolean? {
        if (!::mStreamView.isInitialized) return false
        return mStreamView.stop()
    }

    fun setSmartActionEnabled(enabled: Boolean) {
        if (::mStreamView.isInitialized) {
            mStreamView.setSmartActionEnabled(enabled)
        }
    }

    /**
     * A null listener is passed through unchanged. Before init the listener is dropped, so it has
     * to be set after init.
     */
    fun setTRTCListener(listener: TRTCListener?) {
        if (::mStreamView.isInitialized) {
            mStreamView.setTRTCListener(listener)
        }
    }
}
