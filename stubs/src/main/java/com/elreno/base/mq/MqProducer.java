// 替身：厂商公共库 com.elreno.base.mq.MqProducer（进程内消息代理：把消息异步投递给订阅了该 topic 和 tag 的 MqCunsumer bean）
package com.elreno.base.mq;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import com.elreno.common.bo.MqSubScribeSingleBO;

/**
 * 消息生产者（进程内代理）。
 * 每条消息在投递线程池中交给每个 subscribe() 的 topic 和 tag 都与之相同的 MqCunsumer bean。
 */
@Component
public class MqProducer implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(MqProducer.class);

    private static final AtomicInteger THREAD_NO = new AtomicInteger();

    /** 投递线程池（守护线程） */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "mq-deliver-" + THREAD_NO.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private static volatile ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        MqProducer.context = applicationContext;
    }

    /**
     * 发送消息，返回消息id
     */
    public static String sendMsgHaveReturn(String topic, String tag, String body) {
        if (context == null) {
            throw new RuntimeException("消息代理未初始化，无法发送消息：topic=" + topic + "，tag=" + tag);
        }
        String msgId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Map<String, MqCunsumer> consumers = context.getBeansOfType(MqCunsumer.class);
        int count = 0;
        for (Map.Entry<String, MqCunsumer> entry : consumers.entrySet()) {
            String beanName = entry.getKey();
            MqCunsumer consumer = entry.getValue();
            MqSubScribeSingleBO sub = consumer.subscribe();
            if (sub == null || !topic.equals(sub.getTopic()) || !tag.equals(sub.getTag())) {
                continue;
            }
            count++;
            EXECUTOR.execute(() -> {
                logger.info("投递消息：消息id={}，topic={}，tag={}，消费者={}({})", msgId, topic, tag, beanName, sub.getConsumerId());
                try {
                    consumer.execute(tag, body);
                    logger.info("消息消费完成：消息id={}，消费者={}", msgId, beanName);
                } catch (Exception e) {
                    logger.error("消息消费出错：消息id={}，消费者={}", msgId, beanName, e);
                }
            });
        }
        if (count == 0) {
            logger.warn("消息无订阅者：消息id={}，topic={}，tag={}", msgId, topic, tag);
        } else {
            logger.info("消息已发送：消息id={}，topic={}，tag={}，订阅者{}个", msgId, topic, tag, count);
        }
        return msgId;
    }
}
