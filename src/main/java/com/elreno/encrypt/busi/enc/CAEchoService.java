package com.elreno.encrypt.busi.enc;

/**
 * 服务器回声服务
 */
public interface CAEchoService {

    /**
     * 获取当前服务器时间戳
     *
     * @return 毫秒时间戳
     */
    Long echo();
}
