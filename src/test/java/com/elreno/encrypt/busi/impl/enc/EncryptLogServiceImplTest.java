/*
 * Saves one encryption log over HSF, then reads the row back by its unique biz_doc_id to check the
 * stored result code, the description and a filled create_time.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** HSF EncryptLogService 保存加密日志 */
class EncryptLogServiceImplTest extends HsfTestSupport {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void saveWritesOneLogRow() {
        String bizDocId = "log-" + System.nanoTime();
        EncryptLogReqBO req = new EncryptLogReqBO();
        req.setBizDocId(bizDocId);
        // Result code 2 is sent with a failure description, and the row must keep both exactly as
        // given.
        req.setEncOperResult(2);
        req.setEncOperResultDesc("解密失败");
        assertEquals("0000", hsf("EncryptLogService", "executeSaveEncryptLog", req)
                .getAsJsonObject().get("respCode").getAsString());

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM encrypt_log WHERE biz_doc_id = ?", bizDocId);
        assertNotNull(row.get("create_time"));
        // The driver may return the column as any Number subtype, so it is compared as an int.
        assertEquals(2, ((Number) row.get("enc_oper_result")).intValue());
        assertEquals("解密失败", row.get("enc_oper_result_desc"));
    }
}
