// 替身：三未信安CA客户端数字信封接口，SM4会话密钥加密数据，SM2公钥(按密钥索引)加密会话密钥，由BouncyCastle完成
package com.sansec.shca;

import com.sansec.jce.provider.KeyFiles;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.GCMModeCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.BigIntegers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA数字信封：会话密钥密文为SM2(C1C3C2)，数据密文为 12字节IV + SM4/GCM密文
 */
public class AppInterface {

    private static final Logger logger = LoggerFactory.getLogger(AppInterface.class);

    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int IV_LEN = 12;

    /**
     * 数字信封加密
     */
    public EncryptResult encrypt(String bizDocId, byte[] userData, byte[] plainData, String alg, Integer keyIndex, Integer keyType) {
        if (plainData == null) {
            return new EncryptResult(false, "业务数据不能为空", null, null, null);
        }
        if (!"SM2".equalsIgnoreCase(alg)) {
            return new EncryptResult(false, "不支持的算法:" + alg, null, null, null);
        }
        try {
            byte[] sessionKey = new byte[16];
            RANDOM.nextBytes(sessionKey);
            byte[] plainDataCipher = sm4(true, sessionKey, plainData);
            byte[] userDataCipher = (userData == null || userData.length == 0) ? null : sm4(true, sessionKey, userData);

            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            BigInteger d = privateKey(keyIndex);
            sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(SM2_DOMAIN.getG().multiply(d).normalize(), SM2_DOMAIN), RANDOM));
            byte[] keyCipher = sm2.processBlock(sessionKey, 0, sessionKey.length);
            return new EncryptResult(true, null, keyCipher, userDataCipher, plainDataCipher);
        } catch (Exception e) {
            logger.error("数字信封加密失败|bizDocId:{}", bizDocId, e);
            return new EncryptResult(false, "数字信封加密失败:" + e.getMessage(), null, null, null);
        }
    }

    /**
     * 数字信封解密，userDataCipher可为空
     */
    public DecryptResult decrypt(String bizDocId, byte[] keyCipher, byte[] userDataCipher, byte[] plainDataCipher, String alg, Integer keyIndex, Integer keyType) {
        if (keyCipher == null || plainDataCipher == null) {
            return new DecryptResult(false, "密钥密文或业务密文不能为空", null, null);
        }
        if (!"SM2".equalsIgnoreCase(alg)) {
            return new DecryptResult(false, "不支持的算法:" + alg, null, null);
        }
        String step = "密钥密文解密";
        try {
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(false, new ECPrivateKeyParameters(privateKey(keyIndex), SM2_DOMAIN));
            byte[] sessionKey = sm2.processBlock(keyCipher, 0, keyCipher.length);
            step = "业务密文解密";
            byte[] plainData = sm4(false, sessionKey, plainDataCipher);
            step = "用户密文解密";
            byte[] userData = (userDataCipher == null || userDataCipher.length == 0) ? null : sm4(false, sessionKey, userDataCipher);
            return new DecryptResult(true, null, userData, plainData);
        } catch (Exception e) {
            logger.error("数字信封解密失败|bizDocId:{}|{}", bizDocId, step, e);
            return new DecryptResult(false, step + "失败", null, null);
        }
    }

    /**
     * 密钥索引对应的SM2私钥，首次使用时生成
     */
    private static BigInteger privateKey(int keyIndex) {
        BigInteger n = SM2_DOMAIN.getN();
        byte[] d = KeyFiles.loadOrCreate("sm2_" + keyIndex + ".key",
                () -> BigIntegers.asUnsignedByteArray(32, BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.TWO), RANDOM)));
        return new BigInteger(1, d);
    }

    /**
     * SM4/GCM：加密输出 IV + 密文(含认证标签)，解密输入同样格式
     */
    private static byte[] sm4(boolean encrypt, byte[] key, byte[] data) throws InvalidCipherTextException {
        byte[] iv = new byte[IV_LEN];
        if (encrypt) {
            RANDOM.nextBytes(iv);
        } else {
            System.arraycopy(data, 0, iv, 0, IV_LEN);
        }
        GCMModeCipher gcm = GCMBlockCipher.newInstance(new SM4Engine());
        gcm.init(encrypt, new AEADParameters(new KeyParameter(key), 128, iv));
        int inOff = encrypt ? 0 : IV_LEN;
        int outOff = encrypt ? IV_LEN : 0;
        byte[] out = new byte[outOff + gcm.getOutputSize(data.length - inOff)];
        System.arraycopy(iv, 0, out, 0, outOff);
        int len = gcm.processBytes(data, inOff, data.length - inOff, out, outOff);
        gcm.doFinal(out, outOff + len);
        return out;
    }
}
