// 替身：厂商公共库 com.elreno.base.mq.MqCunsumer（消息消费者接口，由进程内的 MqProducer 投递）
package com.elreno.base.mq;

import com.elreno.common.bo.MqSubScribeSingleBO;

/**
 * 消息消费者：subscribe() 声明订阅的 topic 和 tag，execute() 处理收到的消息
 */
public interface MqCunsumer {

    MqSubScribeSingleBO subscribe();

    void execute(String tag, Object msg);
}
