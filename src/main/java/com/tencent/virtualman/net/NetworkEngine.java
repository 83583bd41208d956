package com.tencent.virtualman.net;

import M1.E_2;
import M1.t_2;
import M1.u_2;
import M1.x;
import M1.y_2;

import N1.b_2;

import R1.f_2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.TimeUnit;

import n1.h_2;

public final class NetworkEngine {
    public static final NetworkEngine INSTANCE;
    public static y_2 client;

    /**
     * The static block assigns client during class initialisation, so this branch runs only if the
     * public field is later set to null. throw null raises NullPointerException if h_2.I0 returns.
     */
    public final y_2 getClient() {
        // 如果client还没有初始化，抛出异常
        if (client == null) {
            h_2.I0("client");
            throw null;
        }
        return client;
    }

    public final void setClient(y_2 client) {
        h_2.r("<set-?>", client);
        NetworkEngine.client = client;
    }

    // 检查网络连接状态
    public final boolean isNetworkAvailable(Context context) {
        h_2.r("context", context);

        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        Object systemService = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager)systemService : null;
        if (connectivityManager == null) return false;

        // getActiveNetwork needs API level 23 or higher and the ACCESS_NETWORK_STATE permission.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) return false;
        // 检查是否有网络能力且网络有效
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    // 私有化构造函数
    private NetworkEngine() {}


    // 网络配置
    static {
        NetworkEngine instance = new NetworkEngine();
        // INSTANCE is assigned before setClient runs, so the client exists before class
        // initialisation finishes and before any other class can read INSTANCE.
        INSTANCE = instance;

        // 创建拦截器，所有的请求、响应都会经过拦截
        u_2 interceptor = new u_2() {
            @Override
            public E_2 intercept(t_2 chain) {
                h_2.r("chain", chain);
                f_2 realChain = (f_2) chain;
                // 重新构建原请求后继续执行
                return realChain.b(realChain.e.a().b());
            }
        };
        
        // 构建客户端配置
        x builder = new x();
        TimeUnit unit = TimeUnit.SECONDS;
        
        // 配置构建器参数
        h_2.r("unit", unit);
        // All durations are in seconds: one 15 s interval and timeouts of 5, 5, 10 and 10 s.
        builder.A = b_2.b("interval", 15L, unit);
        builder.w = b_2.b("timeout", 5L, unit);
        builder.x = b_2.b("timeout", 5L, unit);
        builder.y = b_2.b("timeout", 10L, unit);
        builder.z = b_2.b("timeout", 10L, unit);
        builder.f = false;
        builder.h = false;
        builder.c.add(interceptor);
        
        // 创建 HTTP 客户端实例
        instance.setClient(new y_2(builder));
    }
}
