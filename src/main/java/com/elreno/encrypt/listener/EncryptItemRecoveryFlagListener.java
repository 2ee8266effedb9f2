/*
 * Spring component that receives EncryptRecoveryFlagEvent and runs its SQL through the injected
 * JdbcTemplate, logging the statement before the update and the affected row count after.
 */
package com.elreno.encrypt.listener;

import com.elreno.encrypt.event.EncryptRecoveryFlagEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class EncryptItemRecoveryFlagListener implements ApplicationListener<EncryptRecoveryFlagEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptItemRecoveryFlagListener.class);

    /**
     * JdbcTemplate
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public void onApplicationEvent(EncryptRecoveryFlagEvent event) {
        String exeSql = event.getExeSql();
        LOGGER.info("监听器执行更新回收报价解密文件的标识脚本：{}", exeSql);
        try {
            // The string is run as given, with no bind parameters, and the return value is the
            // number of rows changed.
            int updateCount = jdbcTemplate.update(exeSql);
            LOGGER.info("监听器执行更新回收报价解密文件的标识脚本：{}，更新条数：{}", exeSql, updateCount);
        } catch (Exception e) {
            LOGGER.error("监听器执行更新回收报价解密文件的标识异常脚本：{}", exeSql, e);
        }
    }

}
