// 替身：厂商公共库 com.elreno.common.cache.service.CacheExecuterService（缓存数据的数据库加载接口）
package com.elreno.common.cache.service;

public interface CacheExecuterService<T> {

    T getParamFromDb(String... key);

    T getInnerParamFromDb(String... key);
}
