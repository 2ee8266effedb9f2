package com.elreno.encrypt.busi.cat;

import com.elreno.encrypt.busi.bo.cat.CatReqBO;
import com.elreno.encrypt.busi.bo.cat.CatRspBO;

/**
 * 探活服务
 */
public interface CatSerivce {

    /**
     * 探活
     *
     * @param reqBO 入参
     * @return 探活结果
     */
    CatRspBO cat(CatReqBO reqBO);
}
