package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;

/**
 * 报价附件回收查询服务
 */
public interface DencryptFileService {

    /**
     * 判断报价附件是否已全部回收
     *
     * @param dencryptQuoteReqBO 入参
     * @return 查询结果
     */
    DencryptQuoteRspBO isAllFileRecover(DencryptQuoteReqBO dencryptQuoteReqBO);
}
