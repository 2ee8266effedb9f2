/*
 * Tests the verify-code service over HSF. Saving twice under one business id must soft-delete the
 * first row and leave exactly one live row. Lookups by business id or by primary id return the
 * live code or null. A save without a business id or creator id must fail. Row counts are read
 * straight from certificate_verify_code and filtered by deleted_flag.
 */
package com.elreno.encrypt.busi.impl.certificate;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.certificate.CertificateVerifyCodeBO;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** HSF VerifyCodeService：同一业务ID先逻辑删除旧校验码再新增（deleted_flag 1已删除 2未删除） */
class VerifyCodeServiceImplTest extends HsfTestSupport {

    private static final String SVC = "VerifyCodeService";

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The ciphertext is derived from the plaintext, so after a read-back both fields can be
     * checked against the expected values.
     */
    private static CertificateVerifyCodeBO code(String businessId, String plain, Long userId) {
        CertificateVerifyCodeBO bo = new CertificateVerifyCodeBO();
        bo.setBusinessId(businessId);
        bo.setVerifyCodePlaintext(plain);
        bo.setVerifyCodeCiphertext("cipher-" + plain);
        bo.setCreateUserId(userId);
        return bo;
    }

    /**
     * Pass 2 to count live rows and 1 to count soft-deleted ones.
     */
    private int count(String businessId, int deletedFlag) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM certificate_verify_code WHERE business_id = ? AND deleted_flag = ?",
                Integer.class, businessId, deletedFlag);
    }

    @Test
    void saveTwiceLeavesOneLiveRow() {
        String businessId = "vc-" + System.nanoTime();
        // Each save must answer 1, and the second save must also soft-delete the first row.
        assertEquals(1, hsf(SVC, "saveAfterLogicDelete", code(businessId, "first", 7L)).getAsInt());
        assertEquals(1, hsf(SVC, "saveAfterLogicDelete", code(businessId, "second", 7L)).getAsInt());
        assertEquals(1, count(businessId, 2));
        assertEquals(1, count(businessId, 1));

        // The id of the live row is then passed to getById, so both lookups are tied to the same
        // record.
        JsonObject live = hsf(SVC, "getByBusinessId", businessId).getAsJsonObject();
        assertEquals("second", live.get("verifyCodePlaintext").getAsString());
        JsonObject byId = hsf(SVC, "getById", live.get("id").getAsLong()).getAsJsonObject();
        assertEquals(businessId, byId.get("businessId").getAsString());
        assertEquals("cipher-second", byId.get("verifyCodeCiphertext").getAsString());
    }

    @Test
    void unknownIdsAnswerNull() {
        assertTrue(hsf(SVC, "getByBusinessId", "vc-none-" + System.nanoTime()).isJsonNull());
        assertTrue(hsf(SVC, "getById", -1L).isJsonNull());
    }

    @Test
    void saveWithoutBusinessIdOrCreateUserIdFails() {
        // 缺业务ID时在逻辑删除一步即失败
        JsonObject noBusiness = hsf(SVC, "saveAfterLogicDelete", code(null, "x", 7L)).getAsJsonObject();
        // A service exception comes back as a JSON object that carries the exception class name
        // and its message.
        assertEquals("java.lang.RuntimeException", noBusiness.get("exception").getAsString());
        assertEquals("报价信息hash值删除时，参数不能为空", noBusiness.get("message").getAsString());

        String businessId = "vc-nouser-" + System.nanoTime();
        JsonObject noUser = hsf(SVC, "saveAfterLogicDelete", code(businessId, "x", null)).getAsJsonObject();
        assertEquals("创建人Id不能为空", noUser.get("message").getAsString());
        // With no creator id, no live row may exist for the new business id.
        assertEquals(0, count(businessId, 2));
    }
}
