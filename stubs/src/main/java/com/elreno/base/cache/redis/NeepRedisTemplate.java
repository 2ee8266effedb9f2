// 替身：厂商公共库 com.elreno.base.cache.redis.NeepRedisTemplate（即 Spring 的 RedisTemplate，由应用配置）
package com.elreno.base.cache.redis;

import org.springframework.data.redis.core.RedisTemplate;

public class NeepRedisTemplate<K, V> extends RedisTemplate<K, V> {
}
