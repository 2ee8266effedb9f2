// 替身：厂商公共库 com.elreno.common.bo.MqSubScribeSingleBO（消息订阅信息）
package com.elreno.common.bo;

import lombok.Data;

/**
 * 消息订阅信息
 */
@Data
public class MqSubScribeSingleBO {

    private String topic;

    private String consumerId;

    private String tag;
}
