/*
 * Calls the cat probe over HSF and checks its success reply and the ENCTEST value it leaves in
 * Redis with an expiry.
 */
package com.elreno.encrypt.busi.impl.cat;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.cat.CatReqBO;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/** HSF CatSerivce 探活：查库、写Redis缓存（一小时）后答成功 */
class CatSerivceImplTest extends HsfTestSupport {

    @Autowired
    private StringRedisTemplate redis;

    @Test
    void catAnswersSuccessAndCachesTestKey() {
        // Deleting first ensures that the value and TTL seen afterwards come from this call.
        redis.delete("ENCTEST");
        JsonObject rsp = hsf("CatSerivce", "cat", new CatReqBO()).getAsJsonObject();
        assertEquals("0000", rsp.get("respCode").getAsString());
        assertEquals("调试服务成功", rsp.get("respDesc").getAsString());
        assertEquals("ENCTESTVALUE", redis.opsForValue().get("ENCTEST"));
        long ttl = redis.getExpire("ENCTEST");
        // getExpire answers seconds, and a missing key or a key with no expiry gives zero or less,
        // so either case fails here.
        assertTrue(ttl > 0 && ttl <= 3600, "ttl=" + ttl);
    }
}
