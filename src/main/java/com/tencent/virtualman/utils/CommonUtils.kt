/*
 * Builds signed, compressed tokens for a user: a plain signature, and two variants carrying a
 * binary user buffer with a numeric or string room id. Each generator parses sdkAppId and signs
 * the identifier, app id, time and expiry with HMAC-SHA256 keyed by secretKey. The room variants
 * also sign the Base64 user buffer. The fields go into a JSON object, which is deflated,
 * Base64-encoded and given a URL-safe character swap.
 */
package com.tencent.virtualman.utils

import android.util.Base64

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.zip.Deflater

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

object CommonUtils {

    /**
     * The numeric room id goes into the auth id slot, with no string room id. The same Base64
     * buffer string is both signed and stored in TLS.userbuf, so it is encoded once and reused.
     */
    fun genTrtcPrivateMapKey(
        sdkAppId: String,
        secretKey: String,
        userId: String,
        roomId: Long,
        expire: Int = 604800
    ): String {
        // A non-numeric app id such as "12a" ends the call with "" before any signing.
        val sdkAppIdInt = sdkAppId.toLongOrNull() ?: return ""
        // Seconds since the epoch; this one value is both signed and written to TLS.time.
        val currTime = System.currentTimeMillis() / 1000

        val originUserBuf = genUserBuf(userId, sdkAppIdInt, expire.toLong(), 0xFF, roomId, null)
        val base64UserBuf = Base64.encodeToString(originUserBuf, Base64.NO_WRAP)

        val sigStr = hmacsha256WithUserbuf(sdkAppId, secretKey, userId, currTime, expire, base64UserBuf)

        val jsonObj = JSONObject().apply {
            put("TLS.ver", "2.0")
            put("TLS.identifier", userId)
            put("TLS.sdkappid", sdkAppIdInt)
            put("TLS.expire", expire)
            put("TLS.time", currTime)
            put("TLS.userbuf", base64UserBuf)
            put("TLS.sig", sigStr)
        }

        val jsonStr = jsonObj.toString()
        return compressAndBase64UrlEncode(jsonStr)
    }

    /**
     * Same flow as genTrtcPrivateMapKey, but the auth id slot is 0 and the room id is passed as a
     * string. An empty strRoomId leaves the string section out of the buffer.
     */
    fun genTrtcPrivateMapKeyWithStrRoomId(
        sdkAppId: String,
        secretKey: String,
        userId: String,
        strRoomId: String,
        expire: Int = 604800
    ): String {
        val sdkAppIdInt = sdkAppId.toLongOrNull() ?: return ""
        val currTime = System.currentTimeMillis() / 1000

        val originUserBuf = genUserBuf(userId, sdkAppIdInt, expire.toLong(), 0xFF, 0, strRoomId)
        val base64UserBuf = Base64.encodeToString(originUserBuf, Base64.NO_WRAP)

        val sigStr = hmacsha256WithUserbuf(sdkAppId, secretKey, userId, currTime, expire, base64UserBuf)

        val jsonObj = JSONObject().apply {
            put("TLS.ver", "2.0")
            put("TLS.identifier", userId)
            put("TLS.sdkappid", sdkAppIdInt)
            put("TLS.expire", expire)
            put("TLS.time", currTime)
            put("TLS.userbuf", base64UserBuf)
            put("TLS.sig", sigStr)
        }

        val jsonStr = jsonObj.toString()
        return compressAndBase64UrlEncode(jsonStr)
    }

    /**
     * No user buffer here, and the signed text holds only the four base fields.
     */
    fun genTrtcUserSig(
        sdkAppId: String,
        secretKey: String,
        userId: String,
        expire: Int = 604800
    ): String {
        val sdkAppIdInt = sdkAppId.toLongOrNull() ?: return ""
        val currTime = System.currentTimeMillis() / 1000

        val sigStr = hmacsha256(sdkAppId, secretKey, userId, currTime, expire)

        val jsonObj = JSONObject().apply {
            put("TLS.ver", "2.0")
            put("TLS.identifier", userId)
            put("TLS.sdkappid", sdkAppIdInt)
            put("TLS.expire", expire)
            put("TLS.time", currTime)
            put("TLS.sig", sigStr)
        }

        val jsonStr = jsonObj.toString()
        return compressAndBase64UrlEncode(jsonStr)
    }

    /**
     * Signs four newline-terminated "key:value" lines in a fixed order, so any change to the
     * order, the separators or the trailing newline changes the signature. If the algorithm or key
     * is rejected, the exception is swallowed and "" is returned.
     */
    private fun hmacsha256(
        sdkAppId: String,
        secretKey: String,
        identifier: String,
        currTime: Long,
        expire: Int
    ): String {
        val contentToBeSigned = "TLS.identifier:$identifier\n" +
                "TLS.sdkappid:$sdkAppId\n" +
                "TLS.time:$currTime\n" +
                "TLS.expire:$expire\n"

        var sig = ""
        try {
            val hmac = Mac.getInstance("HmacSHA256")
            val key = SecretKeySpec(secretKey.toByteArray(Charset.forName("UTF-8")), "HmacSHA256")
            hmac.init(key)
            val bytes = hmac.doFinal(contentToBeSigned.toByteArray(Charset.forName("UTF-8")))
            sig = android.util.Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: InvalidKeyException) {
        }
        return sig
    }

    /**
     * Same as hmacsha256, except that a fifth line, TLS.userbuf, follows the expiry line.
     */
    private fun hmacsha256WithUserbuf(
        sdkAppId: String,
        secretKey: String,
        identifier: String,
        currTime: Long,
        expire: Int,
        base64UserBuf: String
    ): String {
        var contentToBeSigned = "TLS.identifier:$identifier\n" +
                "TLS.sdkappid:$sdkAppId\n" +
                "TLS.time:$currTime\n" +
                "TLS.expire:$expire\n"

        contentToBeSigned += "TLS.userbuf:$base64UserBuf\n"

        var sig = ""
        try {
            val hmac = Mac.getInstance("HmacSHA256")
            val key = SecretKeySpec(secretKey.toByteArray(Charset.forName("UTF-8")), "HmacSHA256")
            hmac.init(key)
            val bytes = hmac.doFinal(contentToBeSigned.toByteArray(Charset.forName("UTF-8")))
            sig = android.util.Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: InvalidKeyException) {
        }
        return sig
    }

    // Layout: room flag, account id, sdk app id, auth id, expiry time, privilege map,
    // four zero bytes, then the optional string room id.
    private fun genUserBuf(
        accountId: String,
        dwSdkAppid: Long,
        dwExpTime: Long,
        dwPrivilegeMap: Long,
        dwAuthId: Long,
        strRoomId: String?
    ): ByteArray {
        var offset = 0
        // The fixed part is 23 bytes: 1 flag byte, 2 length bytes, 4 bytes each for app id, auth
        // id, expiry and privilege map, and 4 zero bytes. Account id "abc" gives 26 bytes, and
        // room id "r1" adds 2 + 2 to reach 30.
        var userBufLen = 23 + accountId.length
        val roomIdLen = strRoomId?.length ?: 0
        var hasStrRoomId = 0
        if (roomIdLen > 0) {
            hasStrRoomId = 1
            userBufLen += (2 + roomIdLen)
        }

        val userBuf = ByteArray(userBufLen)
        userBuf[offset++] = hasStrRoomId.toByte()
        // Lengths and characters take one byte per char, using the low 8 bits of its code, so the
        // length prefix counts chars.
        userBuf[offset++] = ((accountId.length and 0xFF00) shr 8).toByte()
        userBuf[offset++] = (accountId.length and 0x00FF).toByte()
        for (i in accountId.indices) {
            userBuf[offset++] = accountId[i].code.toByte()
        }

        // Each 32-bit field is stored big-endian, so 0x12345678 becomes the bytes 12 34 56 78;
        // bits above 31 are dropped.
        userBuf[offset++] = ((dwSdkAppid and -0x1000000) shr 24).toByte()
        userBuf[offset++] = ((dwSdkAppid and 0x00FF0000) shr 16).toByte()
        userBuf[offset++] = ((dwSdkAppid and 0x0000FF00) shr 8).toByte()
        userBuf[offset++] = (dwSdkAppid and 0x000000FF).toByte()

        userBuf[offset++] = ((dwAuthId and -0x1000000) shr 24).toByte()
        userBuf[offset++] = ((dwAuthId and 0x00FF0000) shr 16).toByte()
        userBuf[offset++] = ((dwAuthId and 0x0000FF00) shr 8).toByte()
        userBuf[offset++] = (dwAuthId and 0x000000FF).toByte()

        // The expiry stored here is an absolute time, computed from its own clock read and
        // separate from the time the caller signs.
        val currTime = System.currentTimeMillis() / 1000
        val expire = currTime + dwExpTime
        userBuf[offset++] = ((expire and 0xFF000000.toLong()) shr 24).toByte()
        userBuf[offset++] = ((expire and 0x00FF0000) shr 16).toByte()
        userBuf[offset++] = ((expire and 0x0000FF00) shr 8).toByte()
        userBuf[offset++] = (expire and 0x000000FF).toByte()

        userBuf[offset++] = ((dwPrivilegeMap and -0x1000000) shr 24).toByte()
        userBuf[offset++] = ((dwPrivilegeMap and 0x00FF0000) shr 16).toByte()
        userBuf[offset++] = ((dwPrivilegeMap and 0x0000FF00) shr 8).toByte()
        userBuf[offset++] = (dwPrivilegeMap and 0x000000FF).toByte()

        userBuf[offset++] = 0
        userBuf[offset++] = 0
        userBuf[offset++] = 0
        userBuf[offset++] = 0

        // The string room section is written only when the flag byte is 1, which matches the extra
        // length reserved above.
        if (hasStrRoomId == 1 && strRoomId != null) {
            userBuf[offset++] = ((roomIdLen and 0xFF00) shr 8).toByte()
            userBuf[offset++] = (roomIdLen and 0x00FF).toByte()
            for (i in 0 until roomIdLen) {
                userBuf[offset++] = strRoomId[i].code.toByte()
            }
        }
        return userBuf
    }

    private fun compressAndBase64UrlEncode(input: String): String {
        val str = input.toByteArray(Charset.forName("UTF-8"))

        val deflater = Deflater()
        deflater.setInput(str)
        deflater.finish()

        val bos = ByteArrayOutputStream(str.size)
        val buffer = ByteArray(1024)
        // Deflate output is drained in 1024-byte chunks until finished() is true. That happens
        // only because finish() was called first.
        while (!deflater.finished()) {
            val count = deflater.deflate(buffer)
            bos.write(buffer, 0, count)
        }
        // end() frees the deflater's native resources, so the deflater cannot be used after this.
        deflater.end()
        bos.close()
        val outStr = bos.toByteArray()

        // NO_WRAP keeps the token on one line before the swap, which turns "a+b/=" into "a*b-_".
        var ret = Base64.encodeToString(outStr, Base64.NO_WRAP)
        // URL-safe substitution used by the TLS signature format
        ret = ret.replace('+', '*').replace('/', '-').replace('=', '_')
        return ret
    }

    /**
     * Gives 32 hex characters: a random UUID with its hyphens removed.
     */
    fun getUUID(): String = UUID.randomUUID().toString().replace("-", "")
}
