/*
 * Decryption service that hands both certificate decryption and file decryption requests to
 * DecryptBridge, so any real work happens in the bridge. It extends CABaseService but calls none
 * of its framing or chunk helpers here.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.busi.enc.CaDencryptService;
import com.sansec.shca.AppInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数字证书解密实现类
 */
@Service
public class CaDencryptServiceImpl extends CABaseService implements CaDencryptService {
    private static final Logger logger = LoggerFactory.getLogger(CaDencryptServiceImpl.class);

    @Autowired
    private AppInterface appInterface;

    @Autowired
    private DecryptBridge decryptBridge;

    @Override
    public CaEncryptRspBO executeCaDencrypt(CaEncryptReqBO caEncryptReqBO) {
        return decryptBridge.executeCaDencrypt(caEncryptReqBO);
    }

    /**
     * The overload taking a string request and a symmetric key always throws RuntimeException, so
     * callers must use the BO-based method.
     */
    public String executeCaDencrypt(String caEncryptReqBO,String symmkey) {
        throw new RuntimeException("数字证书加密接口未实现");
    }

    /**
     * 文件解密接口
     */
    public FileCAEncryptRspBO decryptRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO){
        // Passes the file request to the bridge as is and returns the bridge's response unchanged.
        return decryptBridge.decryptRawDataBySymmetric(fileCAEncryptReqBO);
    }

}
