/*
 * Holds a process-wide OkHttpClient and a connectivity check behind the INSTANCE singleton. The
 * static initialiser creates INSTANCE first, then builds the client and stores it through
 * setClient, so the client exists as soon as the class is loaded. HttpApi takes this client at
 * construction, and when it holds a Context it calls isNetworkAvailable before each request.
 */
package com.tencent.virtualman.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkEngine {
    public static final NetworkEngine INSTANCE;
    /**
     * This field is public and mutable: setClient or a direct assignment swaps the client for any
     * HttpApi constructed afterwards, while existing instances keep their copied reference.
     */
    public static OkHttpClient client;

    /**
     * The static block assigns client during class initialisation, so this branch runs only if the
     * public field is later set to null. throw null raises NullPointerException if the
     * throwUninitializedPropertyAccessException call returns.
     */
    public final OkHttpClient getClient() {
        // 如果client还没有初始化，抛出异常
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("client");
            throw null;
        }
        return client;
    }

    public final void setClient(OkHttpClient client) {
        Intrinsics.checkNotNullParameter(client, "<set-?>");
        NetworkEngine.client = client;
    }

    // 检查网络连接状态
    public final boolean isNetworkAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        Object systemService = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager)systemService : null;
        if (connectivityManager == null) return false;

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;

        // Both capabilities are required: a network behind a captive portal usually has INTERNET
        // but lacks VALIDATED, so it counts as unavailable.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) return false;
        // 检查是否有网络能力且网络有效
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    // 私有化构造函数
    private NetworkEngine() {}


    // 网络配置
    static {
        // INSTANCE must exist before setClient, an instance method, can be called on it at the end
        // of this block.
        NetworkEngine instance = new NetworkEngine();
        INSTANCE = instance;

        // 创建拦截器，所有的请求、响应都会经过拦截
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Intrinsics.checkNotNullParameter(chain, "chain");
                Interceptor.Chain realChain = chain;
                // 重新构建原请求后继续执行
                return realChain.proceed(realChain.request().newBuilder().build());
            }
        };
        
        // 构建客户端配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        
        // 配置构建器参数
        Intrinsics.checkNotNullParameter(unit, "unit");
        // Sends a ping every 15 s on web socket and HTTP/2 connections.
        builder.pingInterval(15L, unit);
        // callTimeout bounds the whole call. At 5 s it cuts off a read that stalls for 8 s, even
        // though the 10 s readTimeout would allow it.
        builder.callTimeout(5L, unit);
        builder.connectTimeout(5L, unit);
        builder.readTimeout(10L, unit);
        builder.writeTimeout(10L, unit);
        // Failed connections are not retried, and 3xx responses go back to the caller rather than
        // being followed.
        builder.retryOnConnectionFailure(false);
        builder.followRedirects(false);
        builder.addInterceptor(interceptor);
        
        // 创建 HTTP 客户端实例
        instance.setClient(builder.build());
    }
}
