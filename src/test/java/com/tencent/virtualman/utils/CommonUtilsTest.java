/*
 * Checks the TRTC user signature and private map key made by CommonUtils. Each one is undone to
 * its JSON, and TLS.sig is recomputed with an independent HMAC-SHA256 over the same fields, in the
 * same order, with the same secret.
 */
package com.tencent.virtualman.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    static JSONObject inflate(String sig) throws Exception {
        // Maps '*', '-' and '_' back to '+', '/' and '=' to get standard Base64, then
        // zlib-inflates the bytes in 512-byte chunks until the stream ends.
        byte[] zipped = Base64.decode(sig.replace('*', '+').replace('-', '/').replace('_', '='), Base64.NO_WRAP);
        Inflater inflater = new Inflater();
        inflater.setInput(zipped);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!inflater.finished()) out.write(buf, 0, inflater.inflate(buf));
        return new JSONObject(out.toString("UTF-8"));
    }

    /**
     * Produces Base64 without line breaks, the same form TLS.sig is compared in.
     */
    static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void userSigSignsItsFields() throws Exception {
        JSONObject json = inflate(CommonUtils.INSTANCE.genTrtcUserSig("1400000001", "secret", "user1", 600));
        // Each field is "name:value\n" in this order. TLS.time is read back from the result
        // because it depends on the clock.
        String signed = "TLS.identifier:user1\nTLS.sdkappid:1400000001\nTLS.time:" + json.getLong("TLS.time") + "\nTLS.expire:600\n";
        assertEquals(hmac("secret", signed), json.getString("TLS.sig"));
        assertEquals(1400000001L, json.getLong("TLS.sdkappid"));
        // An app id that is not a number yields an empty string instead of an exception.
        assertEquals("", CommonUtils.INSTANCE.genTrtcUserSig("not-a-number", "secret", "user1", 600));
    }

    @Test
    public void privateMapKeySignsTheUserBufWithTheRoom() throws Exception {
        JSONObject json = inflate(CommonUtils.INSTANCE.genTrtcPrivateMapKeyWithStrRoomId("1400000001", "secret", "user1", "room7", 600));
        String userBuf = json.getString("TLS.userbuf");
        // For the private map key, TLS.userbuf is signed after TLS.expire.
        String signed = "TLS.identifier:user1\nTLS.sdkappid:1400000001\nTLS.time:" + json.getLong("TLS.time")
                + "\nTLS.expire:600\nTLS.userbuf:" + userBuf + "\n";
        assertEquals(hmac("secret", signed), json.getString("TLS.sig"));
        byte[] buf = Base64.decode(userBuf, Base64.NO_WRAP);
        // Only two facts about the decoded user buffer are checked: its first byte is 1, and its
        // last five bytes are the ASCII room id "room7".
        assertEquals(1, buf[0]);
        assertEquals("room7", new String(buf, buf.length - 5, 5, StandardCharsets.US_ASCII));
    }
}
