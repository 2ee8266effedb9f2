package com.elreno.timedtask.task;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elreno.encrypt.EncryptApplication;
import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteFileBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.MultipartFileResource;
import com.elreno.encrypt.busi.enc.CAEchoService;
import com.elreno.encrypt.busi.enc.DencryptService;
import com.elreno.encrypt.busi.enc.EncryptService;
import com.elreno.encrypt.busi.impl.enc.QuotationValidatorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;

/**
 * JobBalancer：按文件名末段十六进制数把回收解密分给回声可达的服务器，合并各服务器的答复；IP列表为空时请求原样直达解密服务。
 * 拆分后的请求不带quotationIds，测试期间以 setDisableValidateRecovery(true) 关掉回收校验。
 */
// 本包不在启动类之下，指明启动类（与其他集成测试是同一上下文）
@ContextConfiguration(classes = EncryptApplication.class)
class JobBalancerTest extends HsfTestSupport {


    @Autowired
    private EncryptService encryptService;
    @Autowired
    private DencryptService dencryptService;
    @Autowired
    private CAEchoService caEchoService;
    /**
     * The implementation type is injected because the switch that turns recovery validation off is
     * set on it.
     */
    @Autowired
    private QuotationValidatorImpl quotationValidator;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void balancerRecoversFilesOnLiveServer() throws Exception {
        // Random contents, so a byte match after recovery can only come from the file's own
        // plaintext.
        List<byte[]> plains = List.of(randomBytes(2000), randomBytes(60));
        List<String> names = new ArrayList<>();
        for (byte[] plain : plains) {
            names.add(upload(plain));
        }
        DencryptQuoteReqBO req = new DencryptQuoteReqBO();
        req.setRecoveryEncFlag(true);
        req.setOssFilenameList(names);

        // 回收校验开启时，拆分后的请求没有quotationIds，被拒
        DencryptQuoteRspBO rsp = JobBalancer.getInstance().executeQuoteFileDencrypt("127.0.0.1", dencryptService, req, caEchoService);
        assertEquals("8888", rsp.getRespCode());
        assertEquals("加解密某个服务调用失败", rsp.getRespDesc());
        // The pause gives any recovery work started by the refused call time to land before
        // checking that the flag stayed null.
        Thread.sleep(1000);
        assertNull(recoveryFlag(names.get(0)));

        // The flag lives on the singleton validator shared with other tests; the finally block
        // restores it even when an assertion fails.
        quotationValidator.setDisableValidateRecovery(true);
        try {
            rsp = JobBalancer.getInstance().executeQuoteFileDencrypt("127.0.0.1", dencryptService, req, caEchoService);
            assertEquals("0000", rsp.getRespCode(), rsp.getRespDesc());
            for (int i = 0; i < names.size(); i++) {
                // Each file is awaited before its OSS object is read back, as the recovery may
                // complete after the response.
                awaitRecovered(jdbc, List.of(names.get(i)));
                assertArrayEquals(plains.get(i), ossObject(names.get(i)));
            }

            // IP列表为空(null或"")：不拆分(文件名末段不必是十六进制)，答复就是解密服务自己的答复
            DencryptQuoteReqBO unknown = new DencryptQuoteReqBO();
            unknown.setRecoveryEncFlag(true);
            unknown.setOssFilenameList(List.of("no-such-file.pdf"));
            rsp = JobBalancer.getInstance().executeQuoteFileDencrypt("", dencryptService, unknown, caEchoService);
            assertEquals("8888", rsp.getRespCode());
            assertEquals("未查询到oss地址对应的附件明细", rsp.getRespDesc());
        } finally {
            quotationValidator.setDisableValidateRecovery(false);
        }
    }

    /** 经EncryptService封存一个附件，返回其OSS文件名 */
    private String upload(byte[] plain) {
        EncryptQuoteReqBO req = new EncryptQuoteReqBO();
        req.setBizDataStatus("1");
        req.setBizSystemCode("1");
        req.setBizDocType("2");
        // Milliseconds times 1000 plus a random 0 to 999: for example, 5 ms gives 5000 to 5999, so
        // two uploads within one millisecond rarely share an id.
        req.setBizDocId(String.valueOf(System.currentTimeMillis() * 1000 + ThreadLocalRandom.current().nextInt(1000)));
        req.setBizDocRelId("7001");
        req.setBizOrgId("300");
        req.setBizUserId("400");
        req.setEncMode("1");
        EncQuoteFileBO fileBO = new EncQuoteFileBO();
        fileBO.setMultipartFileResourceList(List.of(new MultipartFileResource(plain, "quote.pdf")));
        req.setEncQuoteFileBO(fileBO);
        // The returned short name is what recoveryFlag later looks up as enc_key_text.
        return encryptService.executeQuoteFileEncrypt(req).getOssShortName();
    }

    private String recoveryFlag(String name) {
        // queryForObject throws when no row or several rows match, and yields null for a NULL
        // column, which is what the refused case expects.
        return jdbc.queryForObject("SELECT recovery_flag FROM encrypt_item WHERE enc_key_text = ?", String.class, name);
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        ThreadLocalRandom.current().nextBytes(bytes);
        return bytes;
    }
}
