/*
 * Checks that the echo service answers the server's current time in milliseconds.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;

import org.junit.jupiter.api.Test;

/** HSF CAEchoService 回答服务器当前时间戳（JobBalancer 据此选服务器） */
class CAEchoServiceImplTest extends HsfTestSupport {

    @Test
    void echoAnswersCurrentTime() {
        long before = System.currentTimeMillis();
        long ts = hsf("CAEchoService", "echo").getAsLong();
        // Three seconds of slack on each side allow for clock differences and call latency.
        assertTrue(ts >= before - 3000 && ts <= System.currentTimeMillis() + 3000, "ts=" + ts);
    }
}
