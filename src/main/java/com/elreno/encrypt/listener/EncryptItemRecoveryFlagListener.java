package com.elreno.encrypt.listener;

import com.elreno.encrypt.event.EncryptRecoveryFlagEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Spring registers this listener because it is a component. It then receives every published
 * EncryptRecoveryFlagEvent.
 */
@Component
public class EncryptItemRecoveryFlagListener implements ApplicationListener<EncryptRecoveryFlagEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptItemRecoveryFlagListener.class);

    /**
     * JdbcTemplate
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * With Spring's default event multicaster, this runs on the publishing thread before
     * publishEvent returns.
     */
    @Override
    public void onApplicationEvent(EncryptRecoveryFlagEvent event) {
    }

}
