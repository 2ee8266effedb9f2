package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteFileBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.MultipartFileResource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 报价附件经HSF入口：加密封存到OSS(EncryptService.executeQuoteFileEncrypt)、供应商单个下载解密、
 * 开标后回收(就地解密，DencryptService/DencryptFileService)、文件对称信封(CaEncryptService/CaDencryptService)。
 */
class QuoteFileServiceTest extends HsfTestSupport {

    private static final Gson GSON = new Gson();

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private DencryptServiceImpl dencryptService;
    @Autowired
    private FileProcessingEx fileProcessingEx;

    @Test
    void encryptSealsEachAttachmentIntoOss() throws Exception {
        String docId = newDocId();
        byte[] a = randomBytes(3000);
        byte[] b = "报价附件说明".getBytes(StandardCharsets.UTF_8);
        JsonObject rsp = encrypt(docId, file(a, "a.pdf"), file(b, "b.txt"));
        assertEquals("0000", rsp.get("respCode").getAsString(), rsp.toString());

        List<Map<String, Object>> rows = items(docId);
        assertEquals(2, rows.size());
        for (Map<String, Object> row : rows) {
            String name = (String) row.get("oss_file_name");
            byte[] plain = DigestUtils.sha256Hex(a).equals(row.get("enc_item_hash")) ? a : b;
            assertEquals(DigestUtils.sha256Hex(plain), row.get("enc_item_hash"));
            assertEquals(name, row.get("enc_key_text"));
            assertTrue(((String) row.get("enc_item_text")).endsWith("/" + name), row.toString());
            assertNull(row.get("recovery_flag"));
            // OSS中存的是密文，不是原文件
            assertFalse(Arrays.equals(plain, ossObject(name)), name);
            // 答复的ossShortName是第一个附件的名字
            if (plain == a) {
                assertEquals(name, rsp.get("ossShortName").getAsString());
                assertTrue(name.endsWith(".pdf"));
            }
        }
        assertFalse(rows.get(0).get("oss_file_name").equals(rows.get(1).get("oss_file_name")));
    }

    @Test
    void encryptRefusesFileWithoutExtensionAndEmptyList() {
        String docId = newDocId();
        JsonObject rsp = encrypt(docId, file(randomBytes(10), "readme"));
        assertEquals("8888", rsp.get("respCode").getAsString());
        assertEquals("readme文件后缀名缺失", rsp.get("respDesc").getAsString());

        rsp = encrypt(docId);
        assertEquals("8888", rsp.get("respCode").getAsString());
        assertEquals("待加密附件数据为空", rsp.get("respDesc").getAsString());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM encrypt_main WHERE biz_doc_id = ?", Integer.class, docId));
    }

    @Test
    void supplierDownloadDecryptsOneAttachment() {
        String docId = newDocId();
        byte[] plain = randomBytes(5000);
        String name = encrypt(docId, file(plain, "quote.xlsx")).get("ossShortName").getAsString();

        DencryptQuoteReqBO req = decryptReq(docId);
        req.setOssFilename(name);
        JsonObject rsp = decrypt(req);
        assertEquals("0000", rsp.get("respCode").getAsString(), rsp.get("respDesc").toString());
        assertArrayEquals(plain, firstFile(rsp));

        // 没有这个附件
        req.setOssFilename("no-such-" + name);
        rsp = decrypt(req);
        assertEquals("8888", rsp.get("respCode").getAsString());
        assertEquals("未查询到oss地址对应的附件明细", rsp.get("respDesc").getAsString());
    }

    @Test
    void recoveryAfterDeadlineDecryptsInPlace() throws Exception {
        String docId = newDocId();
        byte[] a = randomBytes(4000);
        byte[] b = randomBytes(70);
        encrypt(docId, file(a, "a.pdf"), file(b, "b.doc"));
        List<String> names = new ArrayList<>();
        items(docId).forEach(r -> names.add((String) r.get("oss_file_name")));
        insertQuotation(docId, "NOW() - INTERVAL 1 HOUR");
        try {
            DencryptQuoteReqBO req = recoveryReq(docId, names);
            assertEquals("8888", hsf("DencryptFileService", "isAllFileRecover", req).getAsJsonObject().get("respCode").getAsString());

            // 异步解密：立即答0000，随后OSS中的对象被替换为原文件，明细回收标识置Y
            assertEquals("0000", decrypt(req).get("respCode").getAsString());
            awaitRecovered(jdbc, names);
            for (Map<String, Object> row : items(docId)) {
                byte[] plain = DigestUtils.sha256Hex(a).equals(row.get("enc_item_hash")) ? a : b;
                assertArrayEquals(plain, ossObject((String) row.get("oss_file_name")));
            }
            // 回收入库后，解密缓存不再留着这些文件（含密文与明文）
            Field cacheField = AsyncFileDecrypt.class.getDeclaredField("cache");
            cacheField.setAccessible(true);
            Map<?, ?> cache = (Map<?, ?>) cacheField.get(null);
            for (int i = 0; i < 25 && names.stream().anyMatch(cache::containsKey); i++) {
                Thread.sleep(200);
            }
            assertFalse(names.stream().anyMatch(cache::containsKey), cache.keySet().toString());
            JsonObject all = hsf("DencryptFileService", "isAllFileRecover", req).getAsJsonObject();
            assertEquals("0000", all.get("respCode").getAsString());
            assertEquals("ossFilenameList中所有文件都已回收", all.get("respDesc").getAsString());
        } finally {
            jdbc.update("DELETE FROM tb_iqr_quotation WHERE quotation_id = ?", Long.valueOf(docId));
        }
    }

    @Test
    void recoveryFailsWhileUploadFailsAndRetriesAfterward() throws Exception {
        String docId = newDocId();
        byte[] plain = randomBytes(800);
        String name = encrypt(docId, file(plain, "a.pdf")).get("ossShortName").getAsString();
        insertQuotation(docId, "NOW() - INTERVAL 1 HOUR");
        Properties env = PropertiesLoaderUtils.loadProperties(new ClassPathResource("env.properties"));
        Properties otherKey = (Properties) env.clone();
        otherKey.setProperty("OSS_ACCESSKEY", "other-ak");
        AsyncFileDecrypt asyncFileDecrypt = dencryptService.getAsyncFileDecrypt();
        asyncFileDecrypt.setAsync(false);
        try {
            // 解密后的上传被OSS拒绝（下载走解密任务自己的OSS设置，照常）：不标记回收
            fileProcessingEx.setProp(otherKey);
            assertEquals("8888", decrypt(recoveryReq(docId, List.of(name))).get("respCode").getAsString());
            assertNull(jdbc.queryForObject("SELECT recovery_flag FROM encrypt_item WHERE enc_key_text = ?", String.class, name));

            // 上传恢复后再次回收：不被当作处理中，完成回收
            fileProcessingEx.setProp(env);
            JsonObject rsp = decrypt(recoveryReq(docId, List.of(name)));
            assertEquals("0000", rsp.get("respCode").getAsString(), rsp.toString());
            assertEquals("Y", jdbc.queryForObject("SELECT recovery_flag FROM encrypt_item WHERE enc_key_text = ?", String.class, name));
            assertArrayEquals(plain, ossObject(name));
        } finally {
            fileProcessingEx.setProp(env);
            asyncFileDecrypt.setAsync(true);
            jdbc.update("DELETE FROM tb_iqr_quotation WHERE quotation_id = ?", Long.valueOf(docId));
        }
    }

    @Test
    void recoveryBeforeDeadlineIsRefused() throws Exception {
        String docId = newDocId();
        String name = encrypt(docId, file(randomBytes(100), "a.pdf")).get("ossShortName").getAsString();
        insertQuotation(docId, "NOW() + INTERVAL 1 HOUR");
        try {
            JsonObject rsp = decrypt(recoveryReq(docId, List.of(name)));
            assertEquals("8888", rsp.get("respCode").getAsString());
            assertEquals("报价已提交，禁止报价相关附件", rsp.get("respDesc").getAsString());
            Thread.sleep(1000);
            assertNull(jdbc.queryForObject("SELECT recovery_flag FROM encrypt_item WHERE enc_key_text = ?", String.class, name));
        } finally {
            jdbc.update("DELETE FROM tb_iqr_quotation WHERE quotation_id = ?", Long.valueOf(docId));
        }
    }

    @Test
    void caFileEnvelopeRoundTripOverHsf() {
        byte[] plain = randomBytes(1500);
        FileCAEncryptReqBO req = new FileCAEncryptReqBO();
        req.setFileContent(plain);
        JsonObject enc = hsf("CaEncryptService", "encryptRawDataBySymmetric", req).getAsJsonObject();
        assertEquals("0000", enc.get("respCode").getAsString());
        byte[] sealed = GSON.fromJson(enc.get("fileContent"), byte[].class);
        assertFalse(Arrays.equals(plain, sealed));

        req.setFileContent(sealed);
        req.setHashValue(enc.get("hashValue").getAsString());
        JsonObject dec = hsf("CaDencryptService", "decryptRawDataBySymmetric", req).getAsJsonObject();
        assertEquals("0000", dec.get("respCode").getAsString());
        assertArrayEquals(plain, GSON.fromJson(dec.get("fileContent"), byte[].class));
    }

    // ---- 请求与查验 ----

    private static String newDocId() {
        return String.valueOf(System.currentTimeMillis() * 1000 + ThreadLocalRandom.current().nextInt(1000));
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        ThreadLocalRandom.current().nextBytes(bytes);
        return bytes;
    }

    private static MultipartFileResource file(byte[] content, String name) {
        return new MultipartFileResource(content, name);
    }

    private JsonObject encrypt(String docId, MultipartFileResource... files) {
        EncryptQuoteReqBO req = new EncryptQuoteReqBO();
        req.setBizDataStatus("1");
        req.setBizSystemCode("1");
        req.setBizDocType("2");
        req.setBizDocId(docId);
        req.setBizDocRelId("7001");
        req.setBizOrgId("300");
        req.setBizUserId("400");
        req.setEncMode("1");
        EncQuoteFileBO fileBO = new EncQuoteFileBO();
        fileBO.setMultipartFileResourceList(Arrays.asList(files));
        req.setEncQuoteFileBO(fileBO);
        return hsf("EncryptService", "executeQuoteFileEncrypt", req).getAsJsonObject();
    }

    private static DencryptQuoteReqBO decryptReq(String docId) {
        DencryptQuoteReqBO req = new DencryptQuoteReqBO();
        req.setBizDataStatus("1");
        req.setBizSystemCode("1");
        req.setBizDocType("2");
        req.setBizDocId(docId);
        req.setBizDocRelId("7001");
        req.setBizOrgId("300");
        req.setBizUserId("400");
        req.setEncMode("1");
        return req;
    }

    private static DencryptQuoteReqBO recoveryReq(String docId, List<String> names) {
        DencryptQuoteReqBO req = decryptReq(docId);
        req.setRecoveryEncFlag(true);
        req.setOssFilenameList(names);
        req.setQuotationIds(docId);
        return req;
    }

    private JsonObject decrypt(DencryptQuoteReqBO req) {
        return hsf("DencryptService", "executeQuoteFileDencrypt", req).getAsJsonObject();
    }

    private static byte[] firstFile(JsonObject rsp) {
        JsonObject file = rsp.getAsJsonObject("encQuoteFileBO").getAsJsonArray("multipartFileResourceList").get(0).getAsJsonObject();
        return GSON.fromJson(file.get("byteArray"), byte[].class);
    }

    /** 已提交(doc_status 2)的报价单，截止时间(报价截止与询比价结束)由SQL表达式给出 */
    private void insertQuotation(String docId, String deadline) {
        jdbc.update("INSERT INTO tb_iqr_quotation (quotation_id, doc_status, node_status, quote_end_date, bidding_end_time)"
                + " VALUES (?, 2, 1, " + deadline + ", " + deadline + ")", Long.valueOf(docId));
    }

    private List<Map<String, Object>> items(String docId) {
        return jdbc.queryForList("SELECT i.* FROM encrypt_item i JOIN encrypt_main m ON i.enc_main_id = m.enc_main_id"
                + " WHERE m.biz_doc_id = ?", docId);
    }
}
