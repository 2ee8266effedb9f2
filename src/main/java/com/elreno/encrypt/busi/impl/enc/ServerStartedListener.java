/*
 * Receives Spring's ContextRefreshedEvent, fired each time an application context is refreshed,
 * but its handler does nothing.
 */
package com.elreno.encrypt.busi.impl.enc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Spring启动完成后的监听器
 */

public class ServerStartedListener implements ApplicationListener<ContextRefreshedEvent> {

	private static final Logger logger = LoggerFactory.getLogger(ServerStartedListener.class);


	/**
	 * Being synchronized makes concurrent refresh events run through the handler one at a time.
	 */
	@Override
	public synchronized void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
		
	}
}
