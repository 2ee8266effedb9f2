/*
 * Inserts bare encrypt_item rows and checks that the single, plain and batch update methods set
 * recovery_flag to Y only on the rows passed in. It also checks that publishing a recovery-flag
 * event makes its listener run the event's SQL. Every row id starts with a per-instance prefix, so
 * the cleanup after each test deletes only that test's rows.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.event.EncryptRecoveryFlagEvent;
import com.elreno.encrypt.po.EncryptItemPO;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;

/** 回收标识的三种更新方式，以及回收标识事件由监听器执行其SQL */
class EncryptItemAtomServiceTest extends HsfTestSupport {

    /**
     * JUnit creates a fresh instance for each test, so each test gets its own prefix.
     */
    private final String prefix = "atom-" + System.nanoTime() + "-";

    @Autowired
    private EncryptItemAtomService atomService;
    @Autowired
    private ApplicationEventPublisher publisher;
    @Autowired
    private JdbcTemplate jdbc;

    private String insertItem(String suffix) {
        // recovery_flag is left unset here, and the untouched row later proves that it reads null.
        jdbc.update("INSERT INTO encrypt_item (enc_item_id, enc_main_id) VALUES (?, ?)", prefix + suffix, prefix + "main");
        return prefix + suffix;
    }

    private String flag(String id) {
        return jdbc.queryForObject("SELECT recovery_flag FROM encrypt_item WHERE enc_item_id = ?", String.class, id);
    }

    private static EncryptItemPO po(String id, String flag) {
        EncryptItemPO po = new EncryptItemPO();
        po.setEncItemId(id);
        po.setRecoveryFlag(flag);
        return po;
    }

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM encrypt_item WHERE enc_item_id LIKE ?", prefix + "%");
    }

    @Test
    void updateMethodsSetRecoveryFlag() {
        String single = insertItem("single");
        String plain = insertItem("plain");
        String batch1 = insertItem("batch1");
        String batch2 = insertItem("batch2");
        String untouched = insertItem("untouched");

        atomService.updateEncryptItemRecoveryFlag(po(single, "Y"));
        // A null flag on the PO shows that updateRecoveryFlag and updateBatchRecoveryFlag write Y
        // themselves.
        atomService.updateRecoveryFlag(po(plain, null));
        atomService.updateBatchRecoveryFlag(Arrays.asList(po(batch1, null), po(batch2, null)));

        assertEquals("Y", flag(single));
        assertEquals("Y", flag(plain));
        assertEquals("Y", flag(batch1));
        assertEquals("Y", flag(batch2));
        // Shows that the updates change only the ids they were given.
        assertNull(flag(untouched), "未列入的明细不应被回收");
    }

    @Test
    void recoveryFlagEventRunsItsStatement() {
        String id = insertItem("event");
        // The flag is read right after publishing, so this check relies on the listener having
        // finished by then.
        publisher.publishEvent(new EncryptRecoveryFlagEvent(id,
                "update encrypt_item set recovery_flag = 'Y' where enc_item_id='" + id + "' AND recovery_flag IS NULL"));
        assertEquals("Y", flag(id));

        // 监听器吞掉执行失败的SQL，不影响发布方
        assertDoesNotThrow(() -> publisher.publishEvent(new EncryptRecoveryFlagEvent(id, "update no_such_table set x = 1")));
    }
}
