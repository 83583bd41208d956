/*
 * Keeps one OkHttp WebSocket at a time in mWebSocket, built from the shared client in
 * NetworkEngine. connect returns false without trying when a Context was given and it reports no
 * network. Otherwise connect starts the new socket, closes any previous one with code 1000, stores
 * the new one and returns true.
 */
package com.tencent.virtualman.net

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import android.content.Context
import android.util.Log

class WsApi(private val context: Context? = null) : WebSocketListener() {
    private val TAG = "WsApi"
    private val mClient: OkHttpClient = NetworkEngine.INSTANCE.getClient()
    var mWebSocket: WebSocket? = null

    fun connect(wsUrl: String, listener: WebSocketListener = WsListener()): Boolean {
        val ctx = context
        if (ctx != null && !NetworkEngine.INSTANCE.isNetworkAvailable(ctx)) {
            Log.w(TAG, "Network unavailable, skip WebSocket connect")
            return false
        }
        val request = Request.Builder()
            .url(wsUrl)
            .addHeader("Content-Type", "application/json")
            .addHeader("charset", "utf-8")
            .build()
        // The new socket is requested before the old one is closed. close then always acts on the
        // most recent connection.
        val mSocketRequest = mClient.newWebSocket(request, listener)
        mWebSocket?.close(1000, "")
        mWebSocket = mSocketRequest
        return true
    }

    fun close(code: Int, msg: String) {
        val webSocket = mWebSocket
        if (webSocket != null) {
            webSocket.close(code, msg)
        }
    }

}
