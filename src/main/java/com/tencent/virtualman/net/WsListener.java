package com.tencent.virtualman.net;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import n1.h_2;

/**
 * Each override only calls h_2.r on its arguments and then the WebSocketListener method;
 * subclasses override these to handle events.
 */
public class WsListener extends WebSocketListener {
    // Call this function when connection is closed
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        h_2.r("webSocket", webSocket);
        h_2.r("reason", reason);
        super.onClosed(webSocket, code, reason);
    }

    // Call this function when connection is about to close
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        h_2.r("webSocket", webSocket);
        h_2.r("reason", reason);
        super.onClosing(webSocket, code, reason);
    }

    // Call this function when connection fails
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        h_2.r("webSocket", webSocket);
        h_2.r("t", t);
        // response is the only parameter here not passed to h_2.r.
        super.onFailure(webSocket, t, response);
    }

    // Call this function when text message is received
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        h_2.r("webSocket", webSocket);
        h_2.r("text", text);
        super.onMessage(webSocket, text);
    }

    // Call this function when connection opens successfully
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        h_2.r("webSocket", webSocket);
        h_2.r("response", response);
        super.onOpen(webSocket, response);
    }
}
