/*
 * Tests the text digital envelope and the chunked symmetric file envelope directly on the bridge
 * beans, with no server or database. A small Spring context registers EncryptBridge, DecryptBridge
 * and AppInterface once for the whole class, after the JCE provider is in place, and closes after
 * all tests. Each round trip encrypts through EncryptBridge and copies the response fields into a
 * decrypt request. It then checks that DecryptBridge returns the input. Error cases check code
 * 8888 and the exact message. The builder helpers fill fixed business fields so that only content
 * and ciphertexts vary.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.sansec.jce.provider.SwxaProvider;
import com.sansec.shca.AppInterface;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HexFormat;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * CA数字信封(文本)与对称加密文件信封，不启动服务、不连数据库：
 * 只用一个小Spring上下文把EncryptBridge、DecryptBridge和AppInterface(加密机CA客户端替身)按程序的方式装配起来。
 */
class EnvelopeBridgeTest {

    private static AnnotationConfigApplicationContext ctx;
    private static EncryptBridge encryptBridge;
    private static DecryptBridge decryptBridge;

    @BeforeAll
    static void setUp() {
        // 与EncryptApplication相同：注册加密机JCE提供者
        if (Security.getProvider("SwxaJCE") == null) {
            // The lookup guard adds the provider at most once per JVM.
            Security.addProvider(new SwxaProvider());
        }
        ctx = new AnnotationConfigApplicationContext();
        ctx.register(EncryptBridge.class, DecryptBridge.class);
        // Registered as a plain bean so that the bridges can have it injected.
        ctx.registerBean(AppInterface.class);
        // refresh must come after every registration, and beans are fetched only after it.
        ctx.refresh();
        encryptBridge = ctx.getBean(EncryptBridge.class);
        decryptBridge = ctx.getBean(DecryptBridge.class);
    }

    @AfterAll
    static void tearDown() {
        ctx.close();
    }

    /** 文本信封：加密后解密得回明文和用户信息 org_user_phone；用户信息密文可缺省 */
    @Test
    void textEnvelopeRoundTrip() {
        CaEncryptReqBO req = textRequest("报价明细：单价 12.50 元");
        CaEncryptRspBO enc = encryptBridge.executeCaEncrypt(req);
        assertEquals("0000", enc.getRespCode(), enc.getRespDesc());
        // The key, item and user-info ciphertexts all come from one encrypt call.
        assertFalse(enc.getEncKeyText().isEmpty());
        assertFalse(enc.getEncUserInfo().isEmpty());
        assertNotEquals(req.getItemText(), enc.getEncItemText());

        // The decrypt request repeats the business fields with a null item text, so only the
        // ciphertexts carry the data.
        CaEncryptReqBO decReq = decryptRequest(enc);
        CaEncryptRspBO dec = decryptBridge.executeCaDencrypt(decReq);
        assertEquals("0000", dec.getRespCode(), dec.getRespDesc());
        assertEquals("报价明细：单价 12.50 元", dec.getItemText());
        // The user info is the request's org, user and phone fields joined with underscores: org,
        // user and phone give org_user_phone.
        assertEquals("org_user_phone", dec.getUserInfo());
        // keyText comes back as an empty string, not as the key.
        assertEquals("", dec.getKeyText());
        assertEquals("doc-1", dec.getBizDocId());

        // 不带用户信息密文也能解密，用户信息为空串
        decReq.setEncUserInfo(null);
        dec = decryptBridge.executeCaDencrypt(decReq);
        assertEquals("0000", dec.getRespCode(), dec.getRespDesc());
        assertEquals("报价明细：单价 12.50 元", dec.getItemText());
        assertEquals("", dec.getUserInfo());
    }

    /** 文本信封的错误：缺密钥密文、缺业务密文、密钥密文损坏、加密时业务数据为空，都答8888 */
    @Test
    void textEnvelopeErrors() {
        // A short valid envelope is the base for each broken copy below.
        CaEncryptRspBO enc = encryptBridge.executeCaEncrypt(textRequest("abc"));
        assertEquals("0000", enc.getRespCode(), enc.getRespDesc());

        CaEncryptReqBO noKey = decryptRequest(enc);
        // An empty key ciphertext counts as missing, just like the null item ciphertext below.
        noKey.setEncKeyText("");
        assertResp(decryptBridge.executeCaDencrypt(noKey), "8888", "密钥密文数据不能为空");

        CaEncryptReqBO noItem = decryptRequest(enc);
        noItem.setEncItemText(null);
        assertResp(decryptBridge.executeCaDencrypt(noItem), "8888", "业务密文数据不能为空");

        // 密钥密文损坏：加密机的失败信息原样带回
        byte[] keyCipher = Base64.decodeBase64(enc.getEncKeyText());
        // XOR on the last byte keeps the value valid Base64 but makes the key ciphertext one the
        // device rejects.
        keyCipher[keyCipher.length - 1] ^= 0x5A;
        CaEncryptReqBO damaged = decryptRequest(enc);
        damaged.setEncKeyText(Base64.encodeBase64String(keyCipher));
        CaEncryptRspBO dec = decryptBridge.executeCaDencrypt(damaged);
        assertEquals("8888", dec.getRespCode());
        // The message comes from the device, so only its presence is checked.
        assertFalse(dec.getRespDesc() == null || dec.getRespDesc().isEmpty());

        assertResp(encryptBridge.executeCaEncrypt(textRequest("")), "8888", "业务数据不能为空");
    }

    /** 文件信封：超过一块(1,000,000字节)的内容和短内容，单个与批量解密都得回原字节，摘要随之往返 */
    @Test
    void fileEnvelopeRoundTrip() throws Exception {
        // 2,500,000 bytes span three 1,000,000-byte blocks, while 100 bytes fit in one.
        for (int size : new int[] {2_500_000, 100}) {
            byte[] content = randomBytes(size);
            // Lower-case hex SHA-256 of the plain bytes is what both encrypt and decrypt must
            // report.
            String hash = sha256(content);

            FileCAEncryptRspBO enc = encryptBridge.encryptRawDataBySymmetric(fileRequest(content, null));
            assertEquals("0000", enc.getRespCode(), enc.getRespDesc());
            assertEquals(hash, enc.getHashValue());
            // 密文格式：8字节头(起止位置) + 块数 + 各块(序号,长度) + 数据；2.5MB分3块
            int parts = littleEndianInt(enc.getFileContent(), 8);
            // The block count is ceiling division: (2,500,000 + 999,999) / 1,000,000 = 3 and (100
            // + 999,999) / 1,000,000 = 1. It is read at offset 8, just past the header.
            assertEquals((size + 999_999) / 1_000_000, parts, "size " + size);

            FileCAEncryptReqBO decReq = fileRequest(enc.getFileContent(), enc.getHashValue());
            // Single and batch decrypt must give the same result for the same request.
            for (FileCAEncryptRspBO dec : new FileCAEncryptRspBO[] {
                    decryptBridge.decryptRawDataBySymmetric(decReq),
                    decryptBridge.decryptBatchRawDataBySymmetric(decReq)}) {
                assertEquals("0000", dec.getRespCode(), dec.getRespDesc());
                assertArrayEquals(content, dec.getFileContent(), "size " + size);
                assertEquals(hash, dec.getHashValue());
                // The decrypt reply echoes the given hash and also the hash it computed over its
                // output.
                assertEquals(hash, dec.getDencryptHashValue());
            }
        }
    }

    /** 文件信封的错误：摘要不符、摘要为空、内容为空(加密和解密)都答8888及其信息 */
    @Test
    void fileEnvelopeErrors() {
        byte[] content = randomBytes(300);
        FileCAEncryptRspBO enc = encryptBridge.encryptRawDataBySymmetric(fileRequest(content, null));
        assertEquals("0000", enc.getRespCode(), enc.getRespDesc());

        // Sixty-four zeros form a well-formed hex SHA-256 that in practice never matches random
        // content.
        String wrong = "0".repeat(64);
        FileCAEncryptRspBO dec = decryptBridge.decryptRawDataBySymmetric(fileRequest(enc.getFileContent(), wrong));
        assertResp(dec, "8888", String.format("摘要信息不匹配，原始文件摘要:%s，解密后文件摘要:%s", wrong, enc.getHashValue()));
        // Even on a mismatch the computed hash is returned, which shows that decryption itself
        // completed.
        assertEquals(enc.getHashValue(), dec.getDencryptHashValue());

        assertResp(decryptBridge.decryptRawDataBySymmetric(fileRequest(enc.getFileContent(), "")),
                "8888", "原始文件摘要不能为空");
        // Batch decrypt rejects empty content even when a valid hash is supplied.
        assertResp(decryptBridge.decryptBatchRawDataBySymmetric(fileRequest(new byte[0], enc.getHashValue())),
                "8888", "文件内容为空");
        // Encrypt rejects null content with the same message.
        assertResp(encryptBridge.encryptRawDataBySymmetric(fileRequest(null, null)), "8888", "文件内容为空");
    }

    private static CaEncryptReqBO textRequest(String itemText) {
        CaEncryptReqBO req = new CaEncryptReqBO();
        req.setBizDocId("doc-1");
        req.setBizOrgId("org");
        req.setBizUserId("user");
        req.setBizUserPhone("phone");
        req.setItemText(itemText);
        return req;
    }

    private static CaEncryptReqBO decryptRequest(CaEncryptRspBO enc) {
        // Starts from a text request with null item text, so decryption carries the same business
        // fields as encryption.
        CaEncryptReqBO req = textRequest(null);
        req.setEncKeyText(enc.getEncKeyText());
        req.setEncItemText(enc.getEncItemText());
        req.setEncUserInfo(enc.getEncUserInfo());
        return req;
    }

    private static FileCAEncryptReqBO fileRequest(byte[] content, String hashValue) {
        FileCAEncryptReqBO req = new FileCAEncryptReqBO();
        req.setBizId("biz-1");
        // The id and URL are fixed, so the file checks depend only on content and hash.
        req.setFileUrl("quote/attachment.pdf");
        req.setFileContent(content);
        req.setHashValue(hashValue);
        return req;
    }

    private static void assertResp(CaEncryptRspBO rsp, String code, String desc) {
        assertEquals(code, rsp.getRespCode());
        assertEquals(desc, rsp.getRespDesc());
    }

    private static void assertResp(FileCAEncryptRspBO rsp, String code, String desc) {
        assertEquals(code, rsp.getRespCode());
        assertEquals(desc, rsp.getRespDesc());
    }

    private static byte[] randomBytes(int size) {
        byte[] b = new byte[size];
        new SecureRandom().nextBytes(b);
        return b;
    }

    private static String sha256(byte[] data) throws Exception {
        // Lower-case hex from HexFormat matches the form the bridges report, which the equality
        // checks rely on.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private static int littleEndianInt(byte[] b, int off) {
        // Each byte is masked to 0..255 before shifting, so Java's signed bytes cannot spread ones
        // into higher bits. For example, bytes 03 00 00 00 read as 3.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }
}
