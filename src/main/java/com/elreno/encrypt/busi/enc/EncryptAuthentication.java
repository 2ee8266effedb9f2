package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.StrictDecryptInfo;
import com.elreno.encrypt.busi.bo.enc.StrictEncryptInfo;

/**
 * 加密认证服务
 */
public interface EncryptAuthentication {

    /**
     * 生成密钥
     */
    String generateKey();

    /**
     * 解密
     */
    String decrypt(String cipherText);

    /**
     * 加密
     */
    String encrypt(String content);

    /**
     * 结构化数据加密
     */
    StrictEncryptInfo strictEncrypt(StrictDecryptInfo content);

    /**
     * 结构化数据解密
     */
    StrictDecryptInfo strictDecrypt(StrictEncryptInfo content);

    /**
     * 删除Redis中的加密信息
     */
    void deleteEncryptInfoFromCache(String tokenId);

    /**
     * 判断Redis中是否存在令牌
     */
    boolean hasToken(String tokenId);

    /**
     * 从Redis加载并解密信息
     */
    StrictDecryptInfo loadEncryptInfoFromCache(StrictEncryptInfo encryptInfo);

    /**
     * 加密信息并保存到Redis
     */
    StrictEncryptInfo saveDecryptInfoToCache(StrictDecryptInfo decryptInfo);

    /**
     * 删除内存中的加密信息
     */
    void deleteEncryptInfoFromMemory(String tokenId);

    /**
     * 加密信息并保存到内存
     */
    StrictEncryptInfo saveDecryptInfoToMemory(StrictDecryptInfo decryptInfo);

    /**
     * 从内存加载并解密信息
     */
    StrictDecryptInfo loadEncryptInfoFromMemory(StrictEncryptInfo encryptInfo);

    /**
     * 登记设备ID
     */
    boolean addDeviceId(StrictDecryptInfo strictDecryptInfo);

    /**
     * 校验设备ID
     */
    boolean verifyDeviceId(StrictDecryptInfo strictDecryptInfo);
}
