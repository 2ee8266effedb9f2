/*
 * Builds 19-digit numeric ids from the current millisecond, a random two-digit node fixed per
 * process and a four-digit counter within that millisecond. One class-wide lock keeps the shared
 * lastTime and sequence consistent.
 */
package com.elreno.encrypt.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 主键生成器：19位数字串 = 13位毫秒时间 + 2位节点号 + 4位序号，可按Long解析，单进程内递增不重复
 */
public class SequenceGenerator {

    /**
     * 每毫秒最大序号
     */
    private static final int MAX_SEQUENCE = 9999;

    /**
     * 节点号，启动时随机取值，降低多台服务器之间的冲突
     */
    private static final int NODE = ThreadLocalRandom.current().nextInt(100);

    /**
     * Last millisecond written into an id; it can run ahead of the wall clock.
     */
    private static long lastTime = -1L;

    private static int sequence = 0;

    private SequenceGenerator() {
    }

    /**
     * 生成主键
     *
     * @return 数字串主键
     */
    public static synchronized String generateId() {
        long now = System.currentTimeMillis();
        if (now <= lastTime) {
            // 同一毫秒内或时钟回拨：沿用上次时间，序号用完后借用下一毫秒
            now = lastTime;
            sequence++;
            if (sequence > MAX_SEQUENCE) {
                // After 9999 ids at time T, the next id uses T+1 with sequence 0.
                now = lastTime + 1;
                sequence = 0;
            }
        } else {
            sequence = 0;
        }
        lastTime = now;
        return String.format("%013d%02d%04d", now, NODE, sequence);
    }
}
