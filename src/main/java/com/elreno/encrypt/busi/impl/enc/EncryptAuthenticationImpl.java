/*
 * Encrypts and decrypts token ids and structured data, and caches encrypted payloads by token in
 * Redis or in a static in-process timed cache. Token ids go through SM4/ECB plus Base64, using a
 * key that is generated once per key index and kept in a static map. The Redis methods decrypt the
 * incoming token id to get the real Redis key. Structured data goes through EncryptBridge and
 * DecryptBridge, and a bridge response code of "8888" makes the internal helpers return null. The
 * timed cache only exists after afterPropertiesSet runs, and the memory methods all lock on this
 * bean.
 */
package com.elreno.encrypt.busi.impl.enc;

import cn.hutool.cache.impl.TimedCache;

import com.alibaba.druid.util.Base64;
import com.elreno.base.cache.redis.NeepRedisTemplate;
import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.StrictDecryptInfo;
import com.elreno.encrypt.busi.bo.enc.StrictEncryptInfo;
import com.elreno.encrypt.busi.enc.EncryptAuthentication;
import com.elreno.encrypt.busi.enc.EncryptLogService;
import com.elreno.encrypt.util.Decrypt;
import com.elreno.encrypt.util.EDASHelper;
import com.elreno.encrypt.util.EncMd5Util;
import com.elreno.encrypt.util.Encrypt;
import com.elreno.encrypt.util.GenerateInternalKey;

import java.security.Key;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EncryptAuthenticationImpl implements EncryptAuthentication, InitializingBean {

    /**
     * Static, so shared by every instance; keys are "SM4_" plus the key index (keyIndex 1 gives
     * "SM4_1"), so genKey runs once per index.
     */
    private final static ConcurrentHashMap<String, Key> keyMap = new ConcurrentHashMap<>();
    private final Logger logger = LoggerFactory.getLogger(getClass());
    // 每分钟毫秒数
    private final static long MILLIS_MINUTE = 60 * 1000L;
    // 缓存对象
    private static TimedCache<String, String> cache;
    /**
     * Minutes an in-memory entry lives; the default 120 gives a cache timeout of 120 * 60000 =
     * 7,200,000 ms.
     */
    @Value("${ENC_MEMORY_CODE_EXPIRETIME:120}")
    private int expireTime;
    /**
     * Passed with the method name to EDASHelper.allowInvokeService, whose answer decides whether
     * loadEncryptInfoFromCache proceeds.
     */
    @Value("${INVOKE_CACHE_SERVICE_IP:NONE}")
    private String invokeCacheServiceIp;
    @Value("${INVOKE_MEMORY_SERVICE_IP:NONE}")
    private String invokeMemoryServiceIp;
    /**
     * Selects the internal SM4 key used for token ids and forms part of the keyMap key.
     */
    @Value("${ENCRYPT_AUTHENTICATION_KEY_INDEX:1}")
    private Integer keyIndex;
    /**
     * Filled through the setter at the end of the class rather than by field injection.
     */
    private NeepRedisTemplate<String, String> supplierRedisTemplate;
    @Autowired
    private DecryptBridge caDencryptService;
    @Autowired
    private EncryptBridge caEncryptService;
    @Autowired
    private EncryptLogService encryptLogService;

    /**
     * 生成密钥
     *
     * @return String
     */
    @Override
    public String generateKey() {
        try {
            // Asks the named JCE provider for a 128-bit SM4 key; any failure, including a missing
            // provider, is logged and yields null, so callers must check for null.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(Constants.ALGORITHM_SM4, "SwxaJCE");
            keyGenerator.init(128);
            return Base64.byteArrayToBase64(keyGenerator.generateKey().getEncoded());
        } catch (Exception ex) {
            logger.error("生成密钥失败:", ex);
            return null;
        }
    }

    /**
     * 解密
     *
     * @param cipherText
     * @return String
     */
    @Override
    public String decrypt(String cipherText) {
        // Returns null when the input is not valid Base64 or does not decrypt under the current
        // key.
        return this.decryptText(cipherText);
    }

    /**
     * 加密
     *
     * @param content
     * @return String
     */
    @Override
    public String encrypt(final String content) {
        return this.encryptText(content);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Because cache is static, each bean that initialises replaces it; the memory methods need
        // this to have run first.
        cache = new TimedCache<>(expireTime * MILLIS_MINUTE);
    }

    @Override
    public StrictEncryptInfo strictEncrypt(final StrictDecryptInfo content) {
        return this.internalStrictEncrypt(content);
    }

    @Override
    public StrictDecryptInfo strictDecrypt(final StrictEncryptInfo content) {
        return this.internalStrictDecrypt(content);
    }

    @Override
    public void deleteEncryptInfoFromCache(String tokenId) {
        // The Redis key is the plain token id, and callers hold the encrypted form; a token that
        // fails to decrypt deletes nothing.
        String key = this.decryptText(tokenId);
        if (StringUtils.isEmpty(key)) {
            return;
        }

        supplierRedisTemplate.delete(key);
        logger.error("删除Redis数据成功 |tokenId:{}", key);
    }

    @Override
    public boolean hasToken(String tokenId) {
        String key = this.decryptText(tokenId);
        if (StringUtils.isEmpty(key)) {
            return false;
        }

        return supplierRedisTemplate.hasKey(key);
    }

    @Override
    public StrictDecryptInfo loadEncryptInfoFromCache(final StrictEncryptInfo encryptInfo) {
        // The gate check comes first, so a refused call never touches Redis.
        if (!EDASHelper.getInstance().allowInvokeService(invokeCacheServiceIp, "loadEncryptInfoFromCache", encryptLogService)) {
            return null;
        }

        try {
            logger.error("解密Redis数据 |tokenId:{}", encryptInfo.getTokenId());
            String key = this.decryptText(encryptInfo.getTokenId());
            if (StringUtils.isEmpty(key)) {
                return null;
            }

            String encJson = supplierRedisTemplate.opsForValue().get(key);
            if (StringUtils.isEmpty(encJson)) {
                logger.error("{}从Redis获取数据为空", key);
                return null;
            }

            logger.error("获取Redis数据成功|tokenId:{} | 数据长度:{}", key, encJson.length());
            // Redis holds only the encrypted item text; the caller's object must already carry the
            // matching encKey, because internalStrictDecrypt reads both.
            encryptInfo.setEncText(encJson);
            StrictDecryptInfo decryptInfo = internalStrictDecrypt(encryptInfo);
            logger.error("解密Redis数据成功|tokenId:{} | 数据长度:{}", key, decryptInfo.getPlainText().length());
            return decryptInfo;
        } catch (Exception ex) {
            logger.error("解密信息失败:", ex);
            return null;
        }
    }

    @Override
    public StrictEncryptInfo saveDecryptInfoToCache(final StrictDecryptInfo decryptInfo) {
        logger.error("加密Redis数据 | tokenId:{}", decryptInfo.getTokenId());
        try {
            // Encrypts before writing, so a bridge failure leaves Redis untouched.
            StrictEncryptInfo encryptInfo = this.internalStrictEncrypt(decryptInfo);
            if (encryptInfo == null) {
                logger.error("加密Redis数据失败 | tokenId:{}", decryptInfo.getTokenId());
                return null;
            }

            // The caller gets the encrypted token id, but Redis is keyed by the plain one; later
            // loads and deletes decrypt it back.
            String encTokenId = this.encryptText(decryptInfo.getTokenId());
            supplierRedisTemplate.opsForValue().set(decryptInfo.getTokenId(), encryptInfo.getEncText());
            Calendar cal = Calendar.getInstance();
            // Expiry is absolute: an expireTime of 30 sets the key to lapse 30 minutes from now.
            // It is applied with a second call after the value is written.
            cal.add(Calendar.MINUTE, decryptInfo.getExpireTime());
            supplierRedisTemplate.expireAt(decryptInfo.getTokenId(), cal.getTime());
            encryptInfo.setTokenId(encTokenId);
            logger.error("加密Redis数据成功 | tokenId:{}", decryptInfo.getTokenId());
            return encryptInfo;
        } catch (Exception ex) {
            logger.error("保存解密信息到缓存异常:", ex);
            return null;
        }
    }

    @Override
    public void deleteEncryptInfoFromMemory(String tokenId) {
        // Locks the same monitor as the save and load methods, so a remove never interleaves with
        // them.
        synchronized (this) {
            cache.remove(tokenId);
            logger.error("删除内存数据成功 |tokenId:{}", tokenId);
        }
    }

    @Override
    public StrictEncryptInfo saveDecryptInfoToMemory(final StrictDecryptInfo decryptInfo) {
        synchronized (this) {
            try {
                StrictEncryptInfo encryptInfo = this.internalStrictEncrypt(decryptInfo);
                if (encryptInfo == null) {
                    logger.error("加密内存数据失败|tokenId:{}", decryptInfo.getTokenId());
                    return null;
                }

                // Keyed by the token id exactly as given, with no encryption, unlike the Redis
                // path. Only encText is stored, so the loader must supply the encKey.
                cache.put(decryptInfo.getTokenId(), encryptInfo.getEncText());
                logger.error("加密内存数据成功|tokenId:{} | 数据长度:{}", decryptInfo.getTokenId(), encryptInfo.getEncText().length());
                return encryptInfo;
            } catch (Exception ex) {
                logger.error("内存数据加密异常:", ex);
                return null;
            }
        }
    }

    /**
     * 从内存缓存加载并解密数据。
     *
     * @param encryptInfo
     * @return StrictDecryptInfo
     */
    @Override
    public StrictDecryptInfo loadEncryptInfoFromMemory(StrictEncryptInfo encryptInfo) {
        synchronized (this) {
            // The gate check runs inside the lock, so a refused call still waits for any memory
            // operation in progress.
            if (!EDASHelper.getInstance().allowInvokeService(invokeMemoryServiceIp, "loadEncryptInfoFromMemory", encryptLogService)) {
                return null;
            }

            try {
                // Looks up the token id as supplied; an expired or absent entry returns null and
                // is logged.
                String encText = cache.get(encryptInfo.getTokenId());
                if (StringUtils.isEmpty(encText)) {
                    logger.error("获取内存数据失败|tokenId:{}", encryptInfo.getTokenId());
                    return null;
                }

                encryptInfo.setEncText(encText);
                StrictDecryptInfo decryptInfo = this.internalStrictDecrypt(encryptInfo);
                if (decryptInfo == null) {
                    logger.error("解密内存数据失败|tokenId:{}", encryptInfo.getTokenId());
                    return null;
                }

                logger.error("解密内存数据成功|tokenId:{}", encryptInfo.getTokenId());
                return decryptInfo;
            } catch (Exception ex) {
                logger.error("内存数据解密异常:", ex);
                return null;
            }
        }
    }

    /**
     * 解密 tokenId
     *
     * @param cipherText
     * @return String
     */
    private String decryptText(String cipherText) {
        // The key is fetched outside the try, and a failed fetch passes null to Decrypt.
        Key key = this.getEncryptFileKey();
        try {
            byte[] data = Base64.base64ToByteArray(cipherText);
            // SM4 in ECB mode with the shared padding constant; this is the exact inverse of
            // encryptText.
            byte[] plain = Decrypt.decrypt(Constants.ALGORITHM_SM4, Constants.ECB_MODE, Constants.PADDING, key, data);
            return new String(plain, "UTF-8");
        } catch (Exception ex) {
            logger.error("加密机解密处理失败:", ex);
            return null;
        }
    }

    /**
     * Turns the plain text into UTF-8, encrypts it with SM4/ECB and Base64-encodes it. ECB under a
     * fixed key is deterministic, so the same token id always produces the same cipher text.
     */
    private String encryptText(String plainText) {
        Key key = this.getEncryptFileKey();
        try {
            byte[] data = plainText.getBytes("UTF-8");
            byte[] cipher = Encrypt.encrypt(Constants.ALGORITHM_SM4, Constants.ECB_MODE, Constants.PADDING, key, data);
            return Base64.byteArrayToBase64(cipher);
        } catch (Exception ex) {
            logger.error("加密机加密处理失败:", ex);
            return null;
        }
    }

    /**
     * Cache-then-generate lookup. A failed generation is logged, returns null and is not stored,
     * so the next call tries again.
     */
    private Key getEncryptFileKey() {
        String hashKey = "SM4_" + this.keyIndex;
        if (keyMap.containsKey(hashKey)) {
            return keyMap.get(hashKey);
        }

        Key key = null;
        try {
            key = GenerateInternalKey.genKey(Constants.ALGORITHM_SM4, keyIndex);
            keyMap.put(hashKey, key);
        } catch (Exception ex) {
            logger.error("对称密钥生成失败:", ex);
            return null;
        }

        return key;
    }

    /**
     * 结构化数据加密
     *
     * @param content
     * @return StrictEncryptInfo
     */
    private StrictEncryptInfo internalStrictEncrypt(final StrictDecryptInfo content) {
        CaEncryptReqBO caEncryptReqBO = new CaEncryptReqBO();

        // Only the item text is set. If the business id fields default to null, EncryptBridge
        // builds its user data as "__".
        caEncryptReqBO.setItemText(content.getPlainText());

        CaEncryptRspBO caEncryptRspBO = caEncryptService.executeCaEncrypt(caEncryptReqBO);
        // "8888" is the failure code EncryptBridge sets; any other code, such as "0000", counts as
        // success.
        if (caEncryptRspBO.getRespCode().equals("8888")) {
            return null;
        }

        // The encrypted item and the encrypted key are both Base64 strings from the bridge.
        return new StrictEncryptInfo(caEncryptRspBO.getEncItemText(), caEncryptRspBO.getEncKeyText());
    }

    /**
     * 结构化数据解密
     *
     * @param content
     * @return StrictDecryptInfo
     */
    private StrictDecryptInfo internalStrictDecrypt(final StrictEncryptInfo content) {
        CaEncryptReqBO caEncryptReqBO = new CaEncryptReqBO();
        // Decryption needs both halves of the pair produced by internalStrictEncrypt: the item
        // cipher and the key cipher.
        caEncryptReqBO.setEncItemText(content.getEncText());
        caEncryptReqBO.setEncKeyText(content.getEncKey());
        CaEncryptRspBO caEncryptRspBO = caDencryptService.executeCaDencrypt(caEncryptReqBO);
        if (caEncryptRspBO.getRespCode().equals("8888")) {
            return null;
        }

        return new StrictDecryptInfo(caEncryptRspBO.getItemText());
    }

    @Override
    public boolean addDeviceId(final StrictDecryptInfo strictDecryptInfo) {
        try {
            String deviceId = strictDecryptInfo.getPlainText();
            // Only the MD5 hash of the device id is stored, never the raw id.
            String deviceIdMd5 = EncMd5Util.md5(deviceId);
            // There is one entry per business user, e.g. bizUserId 42 gives "SUPPLIER_APP::42", so
            // a new device overwrites the previous one.
            String key = "SUPPLIER_APP::" + strictDecryptInfo.getBizUserId();
            // 过期时间
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, strictDecryptInfo.getExpireTime());
            // The value is written first and expireAt is applied afterwards as a separate call.
            supplierRedisTemplate.opsForValue().set(key, deviceIdMd5);
            supplierRedisTemplate.expireAt(key, cal.getTime());
            return true;
        } catch (Exception ex) {
            logger.error("添加设备ID" + strictDecryptInfo.getPlainText() + "到Redis失败", ex);
            return false;
        }
    }

    @Override
    public boolean verifyDeviceId(final StrictDecryptInfo strictDecryptInfo) {
        try {
            String key = "SUPPLIER_APP::" + strictDecryptInfo.getBizUserId();
            String deviceId = strictDecryptInfo.getPlainText();
            String deviceIdMd5 = EncMd5Util.md5(deviceId);
            String oldDeviceIdMd5 = supplierRedisTemplate.opsForValue().get(key);
            // No stored hash (never added, or already expired) counts as a match, so any device
            // passes.
            if (StringUtils.isEmpty(oldDeviceIdMd5)) {
                return true;
            }

            if (deviceIdMd5.equals(oldDeviceIdMd5)) {
                return true;
            }

            return false;
        } catch (Exception ex) {
            // Any failure, such as Redis being unreachable, is treated as a mismatch.
            return false;
        }
    }

    @Autowired
    public void setSupplierRedisTemplate(NeepRedisTemplate<String, String> supplierRedisTemplate) {
        this.supplierRedisTemplate = supplierRedisTemplate;
    }
}
