/*
 * Echo endpoint that returns the current server time in milliseconds and logs it at error level
 * together with the local IP from the request context utility.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.enc.CAEchoService;
import com.taobao.hsf.util.RequestCtxUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CAEchoServiceImpl implements CAEchoService {
    private static final Logger logger = LoggerFactory.getLogger(CAEchoServiceImpl.class);

    @Override
    public Long echo() {
        Long ts = System.currentTimeMillis();

        logger.error("获取当前服务器时间戳 | ts:{} | local Ip:{}",ts,RequestCtxUtil.getLocalIp());

        return ts;
    }
}
