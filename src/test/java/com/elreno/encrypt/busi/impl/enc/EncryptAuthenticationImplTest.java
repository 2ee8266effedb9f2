/*
 * Tests the authentication service over HSF through four flows. The first caches decrypt info in
 * Redis under a token, and the second does the same in process memory. The third registers and
 * checks device ids per user. The fourth covers plain and structured encrypt and decrypt, and key
 * generation. Each cache flow saves, loads with the returned encKey, deletes, and then expects a
 * null load. Tokens and user ids carry nanoTime, so separate runs do not share Redis keys.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.StrictDecryptInfo;
import com.elreno.encrypt.busi.bo.enc.StrictEncryptInfo;
import com.google.gson.JsonObject;

import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/** HSF EncryptAuthentication：Redis/内存令牌、设备ID、文本与结构化加解密、生成密钥 */
class EncryptAuthenticationImplTest extends HsfTestSupport {

    private static final String SVC = "EncryptAuthentication";

    @Autowired
    private StringRedisTemplate redis;

    /**
     * Builds a save request with the text to protect, an optional token or user id, and expire
     * time 5. The Redis test then requires the resulting TTL to be positive and at most 300
     * seconds.
     */
    private static StrictDecryptInfo info(String tokenId, String plainText, String userId) {
        StrictDecryptInfo info = new StrictDecryptInfo(plainText);
        info.setTokenId(tokenId);
        info.setBizUserId(userId);
        info.setExpireTime(5);
        return info;
    }

    /**
     * Builds a load request, in which the cipher text may be null because the load is keyed by the
     * token.
     */
    private static StrictEncryptInfo enc(String tokenId, String encText, String encKey) {
        StrictEncryptInfo e = new StrictEncryptInfo(encText, encKey);
        e.setTokenId(tokenId);
        return e;
    }

    @Test
    void redisTokenSaveHasLoadDelete() {
        String plainToken = "auth-redis-" + System.nanoTime();
        JsonObject saved = hsf(SVC, "saveDecryptInfoToCache", info(plainToken, "报价明细 123", null)).getAsJsonObject();
        // The reply carries the outward token, the cipher text and the key needed to load the
        // entry again.
        String token = saved.get("tokenId").getAsString();
        String encKey = saved.get("encKey").getAsString();
        assertNotEquals(plainToken, token, "对外的tokenId应是加密后的");
        // Redis中以明文tokenId为键存密文，并带过期时间
        assertEquals(saved.get("encText").getAsString(), redis.opsForValue().get(plainToken));
        // Redis holds the entry under the plain token while the caller holds the encrypted one.
        // hasToken and load must therefore accept the encrypted form.
        long ttl = redis.getExpire(plainToken);
        assertTrue(ttl > 0 && ttl <= 300, "ttl=" + ttl);

        assertTrue(hsf(SVC, "hasToken", token).getAsBoolean());
        assertFalse(hsf(SVC, "hasToken", "not-a-token").getAsBoolean());
        assertEquals("报价明细 123", hsf(SVC, "loadEncryptInfoFromCache", enc(token, null, encKey))
                .getAsJsonObject().get("plainText").getAsString());

        hsf(SVC, "deleteEncryptInfoFromCache", token);
        assertFalse(hsf(SVC, "hasToken", token).getAsBoolean());
        // After a delete, a load answers JSON null rather than an error.
        assertTrue(hsf(SVC, "loadEncryptInfoFromCache", enc(token, null, encKey)).isJsonNull());
    }

    @Test
    void memoryTokenSaveLoadDelete() {
        String token = "auth-mem-" + System.nanoTime();
        // Only encKey is taken from the memory save; the later load and delete use the token as
        // given.
        String encKey = hsf(SVC, "saveDecryptInfoToMemory", info(token, "内存明文", null))
                .getAsJsonObject().get("encKey").getAsString();
        assertEquals("内存明文", hsf(SVC, "loadEncryptInfoFromMemory", enc(token, null, encKey))
                .getAsJsonObject().get("plainText").getAsString());

        hsf(SVC, "deleteEncryptInfoFromMemory", token);
        assertTrue(hsf(SVC, "loadEncryptInfoFromMemory", enc(token, null, encKey)).isJsonNull());
    }

    @Test
    void deviceIdVerification() {
        String user = "auth-user-" + System.nanoTime();
        // A user with no registered device passes with any device id.
        assertTrue(hsf(SVC, "verifyDeviceId", info(null, "any-device", user)).getAsBoolean(), "未登记设备的用户放行");
        assertTrue(hsf(SVC, "addDeviceId", info(null, "device-A", user)).getAsBoolean());
        assertTrue(hsf(SVC, "verifyDeviceId", info(null, "device-A", user)).getAsBoolean());
        assertFalse(hsf(SVC, "verifyDeviceId", info(null, "device-B", user)).getAsBoolean());
        // The device registration lives in Redis under SUPPLIER_APP:: plus the user id, and this
        // delete removes it.
        redis.delete("SUPPLIER_APP::" + user);
    }

    @Test
    void encryptDecryptAndGenerateKey() {
        String cipher = hsf(SVC, "encrypt", "明文 text").getAsString();
        assertNotEquals("明文 text", cipher);
        assertEquals("明文 text", hsf(SVC, "decrypt", cipher).getAsString());

        // Structured encrypt returns the cipher text together with its own key, and both are
        // needed to decrypt.
        JsonObject strict = hsf(SVC, "strictEncrypt", new StrictDecryptInfo("结构化明文")).getAsJsonObject();
        StrictEncryptInfo back = enc(null, strict.get("encText").getAsString(), strict.get("encKey").getAsString());
        assertEquals("结构化明文", hsf(SVC, "strictDecrypt", back).getAsJsonObject().get("plainText").getAsString());

        String key1 = hsf(SVC, "generateKey").getAsString();
        // A generated key is Base64 of 16 bytes, that is 128 bits.
        assertEquals(16, Base64.getDecoder().decode(key1).length);
        // Two calls must return different keys.
        assertNotEquals(key1, hsf(SVC, "generateKey").getAsString());
    }
}
