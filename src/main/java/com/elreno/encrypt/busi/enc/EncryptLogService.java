package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogRspBO;

/**
 * 加密日志服务
 */
public interface EncryptLogService {

    /**
     * 保存加密日志
     *
     * @param encryptLogReqBO 日志信息
     * @return 保存结果
     */
    EncryptLogRspBO executeSaveEncryptLog(EncryptLogReqBO encryptLogReqBO);
}
