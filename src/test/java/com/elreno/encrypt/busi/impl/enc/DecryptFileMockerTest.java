/*
 * Runs the mocker end to end. It encrypts one random file three times into the object store, then
 * recovers the copies by name and expects the original bytes back. Database rows for document
 * 30001 are cleared first. The recovery-validation switch and the async decryptor's temp path are
 * shared singletons, so finally puts both back.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elreno.encrypt.HsfTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DecryptFileMocker：把一个文件加密N次(固定报价单30001、机构20001、用户898823)，名字逗号分隔写入文件；
 * 再按名字随机分组回收解密。回收请求不带quotationIds，测试期间以 setDisableValidateRecovery(true) 关掉回收校验。
 */
class DecryptFileMockerTest extends HsfTestSupport {

    @Autowired
    private DecryptFileMocker mocker;
    @Autowired
    private DencryptServiceImpl dencryptService;
    @Autowired
    private QuotationValidatorImpl quotationValidator;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void generatesEncryptedCopiesAndRecoversThemByName(@TempDir Path dir) throws Exception {
        // 清掉以前运行留下的30001主单与明细
        jdbc.update("DELETE i FROM encrypt_item i JOIN encrypt_main m ON i.enc_main_id = m.enc_main_id WHERE m.biz_doc_id = '30001'");
        // Items are deleted before mains because the item delete finds its rows through the join
        // on encrypt_main.
        jdbc.update("DELETE FROM encrypt_main WHERE biz_doc_id = '30001'");
        // 2500 random bytes make it practically impossible for a stored ciphertext to equal the
        // plaintext.
        byte[] plain = new byte[2500];
        ThreadLocalRandom.current().nextBytes(plain);
        Path plainFile = Files.write(dir.resolve("offer.pdf"), plain);
        Path out = dir.resolve("names.txt");

        mocker.generateFiles(3, plainFile.toString(), out.toString());
        List<String> names = List.of(Files.readString(out).split(","));
        // Three distinct names show that each encryption produced its own object.
        assertEquals(3, new HashSet<>(names).size(), names.toString());
        for (String name : names) {
            assertTrue(name.endsWith(".pdf"), name);
            // Stored bytes that differ from the plain file show that each object holds ciphertext.
            assertFalse(Arrays.equals(plain, ossObject(name)), name);
        }
        // 同一报价单的后续加密追加到同一有效主单下
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM encrypt_item i JOIN encrypt_main m ON i.enc_main_id = m.enc_main_id"
                + " WHERE m.biz_doc_id = '30001' AND m.biz_org_id = '20001' AND m.biz_user_id = '898823'", Integer.class));

        // Saved so that finally can restore whatever decryptFiles may set.
        String tempPath = dencryptService.getAsyncFileDecrypt().getTempPath();
        quotationValidator.setDisableValidateRecovery(true);
        try {
            // scope 3：每组1至2个名字（名字少于scope则什么也不做）；folder只在模拟模式下写副本
            mocker.decryptFiles(out.toString(), 3, dir.resolve("mock").toString());
            // Recovery completes asynchronously, so the test waits for each item's flag before it
            // reads the objects.
            awaitRecovered(jdbc, names);
            for (String name : names) {
                // Recovery writes the decrypted bytes back under the same object key.
                assertArrayEquals(plain, ossObject(name), name);
            }
        } finally {
            quotationValidator.setDisableValidateRecovery(false);
            dencryptService.getAsyncFileDecrypt().setTempPath(tempPath);
        }
    }
}
