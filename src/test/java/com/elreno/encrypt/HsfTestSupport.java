/*
 * Base class for integration tests that start the full application on a random port and call its
 * services over HTTP, with the method arguments sent as a JSON array. Subclasses use hsf to post
 * Gson-serialized arguments and get back a parsed JSON tree. They use ossObject to read attachment
 * bytes straight from the local object-store directory. They use awaitRecovered to poll the
 * database until attachments are marked recovered. The fixed annotation properties let every
 * subclass share one Spring context.
 */
package com.elreno.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assertions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 集成测试基类：整个应用连同本机MariaDB、Redis、OSS替身启动，经HSF替身入口调用服务。
 * 所有集成测试共用同一配置，Spring上下文只启动一次。
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "certificate.filter.quotation-ids=" + HsfTestSupport.WHITE_QUOTATION_ID)
public abstract class HsfTestSupport {

    /** 证书中心白名单中的报价单id */
    public static final String WHITE_QUOTATION_ID = "990000001";

    /** OSS替身中私有bucket的对象目录 */
    private static final Path OSS_DIR = Path.of("/var/lib/encrypt-oss/buckets/encrypt-private/data");

    /**
     * One Gson instance serializes the argument array for every call.
     */
    private static final Gson GSON = new Gson();

    @Autowired
    protected TestRestTemplate restTemplate;

    /**
     * 以HSF方式调用服务：POST /hsf/{接口}/{方法}，参数为JSON数组
     */
    protected JsonElement hsf(String service, String method, Object... args) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // TestRestTemplate returns error statuses without throwing, so the body is parsed whatever
        // the status and callers inspect the JSON themselves.
        String body = restTemplate.postForEntity("/hsf/" + service + "/" + method,
                new HttpEntity<>(GSON.toJson(args), headers), String.class).getBody();
        return JsonParser.parseString(body);
    }

    /**
     * OSS替身中附件（upload/目录下）的当前内容
     */
    public static byte[] ossObject(String name) throws Exception {
        // The stored file name is the URL-encoded object key, so "upload/a.pdf" is read from a
        // file named "upload%2Fa.pdf".
        return Files.readAllBytes(OSS_DIR.resolve(URLEncoder.encode("upload/" + name, StandardCharsets.UTF_8)));
    }

    /**
     * 等待附件回收完成（encrypt_item.recovery_flag 为 'Y'），最多20秒
     */
    public static void awaitRecovered(JdbcTemplate jdbc, Iterable<String> names) throws InterruptedException {
        // Names are checked one after another, so the 20-second limit applies to each name
        // separately.
        for (String name : names) {
            String flag = null;
            // Polls every 200 ms up to 100 times, about 20 seconds. queryForObject throws if no
            // row matches, which ends the wait with an error rather than a timeout.
            for (int i = 0; i < 100 && !"Y".equals(flag); i++) {
                Thread.sleep(200);
                flag = jdbc.queryForObject("SELECT recovery_flag FROM encrypt_item WHERE enc_key_text = ?", String.class, name);
            }
            // The name is the assertion message, so a failure shows which attachment never reached
            // Y.
            Assertions.assertEquals("Y", flag, name);
        }
    }
}
