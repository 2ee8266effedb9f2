/*
 * Encryption service that hands both certificate encryption and file encryption requests to
 * EncryptBridge, so any real work happens in the bridge. It extends CABaseService without calling
 * its framing or parallel helpers here.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.busi.enc.CaEncryptService;
import com.sansec.shca.AppInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数字证书加密实现类
 */
@Service
public class CaEncryptServiceImpl extends CABaseService implements CaEncryptService {
    private static final Logger logger = LoggerFactory.getLogger(CaEncryptServiceImpl.class);

    @Autowired
    private AppInterface appInterface;


    @Autowired
    private EncryptBridge encryptBridge;


    /**
     * 数字证书加密接口
     */
    @Override
    public CaEncryptRspBO executeCaEncrypt(CaEncryptReqBO caEncryptReqBO){
        return encryptBridge.executeCaEncrypt(caEncryptReqBO);
    }

    /**
     * The string overload always throws RuntimeException, so only the BO-based executeCaEncrypt
     * does any work.
     */
    public String executeCaEncrypt(String caEncryptReqBO) {
   throw new RuntimeException("数字证书加密接口未实现");
    }

    /**
     * 文件加密接口
     */
    @Override
    public FileCAEncryptRspBO encryptRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO){
        // Passes the file request to the bridge as is and returns its response unchanged.
        return encryptBridge.encryptRawDataBySymmetric(fileCAEncryptReqBO);
    }



}
