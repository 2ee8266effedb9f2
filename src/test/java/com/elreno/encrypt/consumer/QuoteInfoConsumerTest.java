/*
 * Verifies that a pushed quote message reaches QuoteInfoConsumer. It attaches a logback
 * ListAppender to that consumer's logger, calls the HSF service, then polls the captured events
 * for up to ten seconds. A match is a log line containing this run's inquiryIdSeq as JSON, paired
 * with the next later event on the same thread, whose text must be 消费完成. If none turns up in time,
 * done stays null and the final assertion fails.
 */
package com.elreno.encrypt.consumer;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.QuoteInfoMessageReqBO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** HSF QuoteInfoMessageService 推送报价信息，经进程内MQ由 QuoteInfoConsumer 在另一线程消费 */
class QuoteInfoConsumerTest extends HsfTestSupport {

    @Test
    void pushedMessageIsConsumed() throws Exception {
        Logger logger = (Logger) LoggerFactory.getLogger(QuoteInfoConsumer.class);
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        logger.addAppender(appender);
        try {
            // nanoTime makes the sequence number differ from earlier pushes, so an old message in
            // the log cannot satisfy the search.
            long inquiryIdSeq = System.nanoTime();
            QuoteInfoMessageReqBO req = new QuoteInfoMessageReqBO();
            req.setInquiryIdSeq(inquiryIdSeq);
            assertEquals("0000", hsf("QuoteInfoMessageService", "executePushQuoteInfoMessage", req)
                    .getAsJsonObject().get("respCode").getAsString());

            // 消费者先记录消息内容（含本次的询价单序号），解析成功后在同一线程记录“消费完成”
            long deadline = System.currentTimeMillis() + 10_000;
            String done = null;
            while (done == null && System.currentTimeMillis() < deadline) {
                List<ILoggingEvent> events;
                // The consumer thread appends while this loop reads; copying under the appender's
                // own lock gives a stable snapshot to scan.
                synchronized (appender) {
                    events = new ArrayList<>(appender.list);
                }
                for (int i = 0; i < events.size() && done == null; i++) {
                    String msg = events.get(i).getFormattedMessage();
                    if (!msg.contains("\"inquiryIdSeq\":" + inquiryIdSeq)) {
                        continue;
                    }
                    // Takes the first later event logged by the same thread, whatever it says, and
                    // stops there.
                    for (int j = i + 1; j < events.size(); j++) {
                        if (events.get(j).getThreadName().equals(events.get(i).getThreadName())) {
                            done = events.get(j).getFormattedMessage();
                            break;
                        }
                    }
                }
                Thread.sleep(50);
            }
            assertEquals("消费完成", done);
        } finally {
            // Detaching keeps the appender from collecting events for later tests that share this
            // logger.
            logger.detachAppender(appender);
        }
    }
}
