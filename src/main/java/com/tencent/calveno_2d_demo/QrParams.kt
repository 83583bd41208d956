/*
 * Holds five optional string parameters, each null by default.
 */
package com.tencent.calveno_2d_demo

data class QrParams(
    val appKey: String? = null,
    val accessToken: String? = null,
    val assetVirtualmanKey: String? = null,
    val appId: String? = null,
    val secretKey: String? = null,
)
