// 替身：厂商公共库 com.elreno.common.cache.service.CacheService（Redis 缓存，过期时间以分钟计）
package com.elreno.common.cache.service;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 缓存服务（Redis）
 */
@Service
public class CacheService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 写入缓存
     * @param expireMinutes 过期时间（分钟）
     */
    public void put(String key, String value, int expireMinutes) {
        stringRedisTemplate.opsForValue().set(key, value, expireMinutes, TimeUnit.MINUTES);
    }

    /**
     * 读取缓存，不存在时返回null
     */
    public Object get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }
}
