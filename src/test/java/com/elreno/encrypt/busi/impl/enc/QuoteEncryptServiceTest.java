package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteReqBO;
import com.elreno.encrypt.busi.enc.DencryptService;
import com.elreno.encrypt.busi.enc.EncryptService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 报价加密/解密经HSF入口：EncryptService.executeQuoteEncrypt、getQuotationHash，DencryptService.executeQuoteDencrypt。
 */
class QuoteEncryptServiceTest extends HsfTestSupport {

    private static final String REQ = "{\"bizDataStatus\":\"1\",\"bizSystemCode\":\"1\",\"bizDocType\":\"1\","
            + "\"bizDocId\":\"%s\",\"bizDocRelId\":\"7001\",\"bizOrgId\":\"%s\",\"bizUserId\":\"%s\","
            + "\"bizUserPhone\":\"13800000000\",\"encMode\":\"1\",\"encTimestamp\":\"1700000000000\","
            + "\"encQuoteBO\":{\"encQuoteItemBOList\":["
            + "{\"quoteItemId\":\"1\",\"quoteItemPrice\":\"%s\",\"quoteItemAmount\":\"100\",\"quoteItemLimitPrice\":\"12\",\"quoteItemLimitAmount\":\"120\"},"
            + "{\"quoteItemId\":\"2\",\"quoteItemPrice\":\"20\",\"quoteItemAmount\":\"200\",\"quoteItemLimitPrice\":\"22\",\"quoteItemLimitAmount\":\"220\"}]}}";

    private static final String ALREADY_QUOTED = "已报价的项目，报价截止前只能通过撤回查看报价信息";

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private EncryptService encryptService;

    @Autowired
    private DencryptService dencryptService;

    @Autowired
    private PlatformTransactionManager transactionManager;

    /** 供应商（机构300、用户400）的报价请求；bizDocId 即报价单id，须为数字 */
    private static JsonObject req(String docId, String userId, String price) {
        return JsonParser.parseString(String.format(REQ, docId, "300", userId, price)).getAsJsonObject();
    }

    private static String newDocId() {
        return "8" + System.nanoTime();
    }

    private JsonObject encrypt(JsonObject req) {
        return hsf("EncryptService", "executeQuoteEncrypt", req).getAsJsonObject();
    }

    private JsonObject decrypt(JsonObject req) {
        return hsf("DencryptService", "executeQuoteDencrypt", req).getAsJsonObject();
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void encryptSealsQuoteAndResealInvalidatesTheOldMain() {
        String docId = newDocId();
        assertEquals("0000", encrypt(req(docId, "400", "10")).get("respCode").getAsString());
        String firstMain = jdbc.queryForObject("SELECT enc_main_id FROM encrypt_main WHERE biz_doc_id = ?", String.class, docId);
        assertEquals(1, count("SELECT COUNT(*) FROM encrypt_item WHERE enc_main_id = ?", firstMain));
        assertEquals(1, count("SELECT COUNT(*) FROM encrypt_log WHERE biz_doc_id = ? AND enc_main_id = ?"
                + " AND enc_oper_type = 1 AND enc_oper_result = 1", docId, firstMain));

        // 同一报价单再次加密：原主单置为无效(2)，只剩一条有效主单(1)
        assertEquals("0000", encrypt(req(docId, "400", "11")).get("respCode").getAsString());
        assertEquals(2, count("SELECT biz_data_status FROM encrypt_main WHERE enc_main_id = ?", firstMain));
        assertEquals(1, count("SELECT COUNT(*) FROM encrypt_main WHERE biz_doc_id = ? AND biz_data_status = 1"
                + " AND enc_main_id <> ?", docId, firstMain));
    }

    @Test
    void encryptWithoutBizDocIdAnswers8888() {
        JsonObject req = req("0", "400", "10");
        req.remove("bizDocId");
        JsonObject rsp = encrypt(req);
        assertEquals("8888", rsp.get("respCode").getAsString());
        assertTrue(rsp.get("respDesc").getAsString().contains("业务单据id"), rsp.toString());
    }

    @Test
    void secondRequestWaitsUntilTheFirstCommits() {
        String docId = newDocId();
        EncryptQuoteReqBO first = new Gson().fromJson(req(docId, "400", "10"), EncryptQuoteReqBO.class);
        // 第一个请求的事务提交前，同一报价单的第二个请求到达
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            assertEquals("0000", encryptService.executeQuoteEncrypt(first).getRespCode());
            JsonObject second = CompletableFuture.supplyAsync(() -> encrypt(req(docId, "400", "11"))).join();
            assertEquals("并发操作失败 请重试", second.get("respDesc").getAsString());
        });
        assertEquals(1, count("SELECT COUNT(*) FROM encrypt_main WHERE biz_doc_id = ? AND biz_data_status = 1", docId));
        assertEquals("0000", encrypt(req(docId, "400", "11")).get("respCode").getAsString());
    }

    @Test
    void userInfoCheckTellsAnotherUserNothingOfTheOwner() {
        Object target = AopTestUtils.getTargetObject(dencryptService);
        ReflectionTestUtils.setField(target, "caUserInfoCheck", true);
        try {
            String docId = newDocId();
            encrypt(req(docId, "400", "10"));
            // 同一机构的另一用户
            JsonObject rsp = decrypt(req(docId, "401", "10"));
            assertEquals("仅限提交报价的用户帐号查看", rsp.get("message").getAsString());
        } finally {
            ReflectionTestUtils.setField(target, "caUserInfoCheck", false);
        }
    }

    @Test
    void decryptGivesSealedQuoteBackToItsSupplierOnly() {
        String docId = newDocId();
        JsonObject req = req(docId, "400", "10");
        encrypt(req);
        JsonObject rsp = decrypt(req);
        assertEquals("0000", rsp.get("respCode").getAsString());
        assertEquals(req.get("encQuoteBO"), rsp.get("encQuoteBO"));

        // 从未加密的单据、其他供应商（机构301）的请求：都查不到数据
        JsonObject other = req(docId, "400", "10");
        other.addProperty("bizOrgId", "301");
        for (JsonObject nothing : new JsonObject[] {req(newDocId(), "400", "10"), other}) {
            JsonObject r = decrypt(nothing);
            assertEquals("0000", r.get("respCode").getAsString());
            assertEquals("未查询到有效加密数据", r.get("respDesc").getAsString());
            assertFalse(r.has("encQuoteBO"));
        }
    }

    @Test
    void whiteListedQuotationStaysClosedUntilQuoteEndDate() {
        String id = WHITE_QUOTATION_ID;
        jdbc.update("DELETE i FROM encrypt_item i JOIN encrypt_main m ON i.enc_main_id = m.enc_main_id WHERE m.biz_doc_id = ?", id);
        jdbc.update("DELETE FROM encrypt_main WHERE biz_doc_id = ?", id);
        jdbc.update("DELETE FROM tb_iqr_quotation WHERE quotation_id = ?", Long.valueOf(id));
        JsonObject supplier = req(id, "400", "10");
        JsonObject buyer = req(id, "1", "10");
        assertEquals("0000", encrypt(supplier).get("respCode").getAsString());

        // 未提交(doc_status 1)的报价单，截止前供应商可查看
        jdbc.update("INSERT INTO tb_iqr_quotation (quotation_id, doc_status, node_status, quote_end_date, bidding_end_time)"
                + " VALUES (?, 1, 1, NOW() + INTERVAL 1 HOUR, NULL)", Long.valueOf(id));
        assertEquals("0000", decrypt(supplier).get("respCode").getAsString());

        // 已提交(doc_status 2)，截止前供应商与采购方都不能查看
        jdbc.update("UPDATE tb_iqr_quotation SET doc_status = 2 WHERE quotation_id = ?", Long.valueOf(id));
        for (JsonObject r : new JsonObject[] {decrypt(supplier), decrypt(buyer)}) {
            assertEquals("8888", r.get("respCode").getAsString());
            assertEquals(ALREADY_QUOTED, r.get("respDesc").getAsString());
        }
        // 50条以上明细的询价单再次加密需先解密补全价格：解密被拒时不加密，原报价保持有效
        JsonArray items = new JsonArray();
        for (int i = 0; i < 50; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("quoteItemId", String.valueOf(i));
            items.add(item);
        }
        JsonObject reseal = req(id, "400", "10");
        reseal.getAsJsonObject("encQuoteBO").add("encQuoteItemBOList", items);
        assertEquals("8888", encrypt(reseal).get("respCode").getAsString());

        // 截止后可查看
        jdbc.update("UPDATE tb_iqr_quotation SET quote_end_date = NOW() - INTERVAL 1 HOUR WHERE quotation_id = ?", Long.valueOf(id));
        JsonObject rsp = decrypt(supplier);
        assertEquals("0000", rsp.get("respCode").getAsString());
        assertEquals(supplier.get("encQuoteBO"), rsp.get("encQuoteBO"));
    }

    @Test
    void quotationHashIsTheValidMainsHash() {
        String docId = newDocId();
        encrypt(req(docId, "400", "10"));
        encrypt(req(docId, "400", "11"));
        String valid = jdbc.queryForObject("SELECT biz_text_hash FROM encrypt_main WHERE biz_doc_id = ? AND biz_data_status = 1", String.class, docId);
        String old = jdbc.queryForObject("SELECT biz_text_hash FROM encrypt_main WHERE biz_doc_id = ? AND biz_data_status = 2", String.class, docId);
        assertNotEquals(old, valid);

        JsonObject hashReq = new JsonObject();
        hashReq.addProperty("quotationId", docId);
        assertEquals(valid, hsf("EncryptService", "getQuotationHash", hashReq).getAsJsonObject().get("quotationHash").getAsString());

        // quotationId为空：抛出BusinessException
        hashReq.addProperty("quotationId", " ");
        JsonObject err = hsf("EncryptService", "getQuotationHash", hashReq).getAsJsonObject();
        assertEquals("com.elreno.common.exception.BusinessException", err.get("exception").getAsString());
        assertEquals("quotationId 参数为空，校验不通过", err.get("message").getAsString());
    }
}
