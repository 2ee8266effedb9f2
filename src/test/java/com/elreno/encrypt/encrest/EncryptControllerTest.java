/*
 * Exercises EncryptController through HTTP calls on the inherited restTemplate, and once directly
 * in a bare Spring context. The main flow encrypts a document, feeds the three encrypted fields
 * back to /decrypt and expects the original text plus the joined user fields. The refusal cases
 * expect respCode 8888 with the reason in respDesc. The token travels in the authorization header,
 * and the encrypt and decrypt tokens are not interchangeable.
 */
package com.elreno.encrypt.encrest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.elreno.encrypt.HsfTestSupport;
import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.enc.CaDencryptService;
import com.elreno.encrypt.busi.enc.CaEncryptService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * EncryptController：/hello，以及带 authorization token 的 /encrypt、/decrypt。
 */
class EncryptControllerTest extends HsfTestSupport {

    /**
     * Both tokens come from the test context's environment; the refusal test relies on them
     * differing from each other and from the literal wrong.
     */
    @Value("${CA_CENTER_ENCRYPT_TOKEN}")
    private String encryptToken;

    @Value("${CA_CENTER_DECRYPT_TOKEN}")
    private String decryptToken;

    @Test
    void helloAnswersHelloWorld() {
        assertEquals("Hello World", restTemplate.getForObject("/hello", String.class));
    }

    @Test
    void encryptThenDecryptGivesBackTextAndUserInfo() {
        // The nanoTime suffix gives each run its own bizDocId, which must come back unchanged in
        // the response.
        String docId = "ctl" + System.nanoTime();
        JsonObject enc = post("/encrypt", encryptToken, "{\"bizDocId\":\"" + docId + "\",\"itemText\":\"报价 10.5元\","
                + "\"bizOrgId\":\"org\",\"bizUserId\":\"user\",\"bizUserPhone\":\"phone\"}");
        assertEquals("0000", enc.get("respCode").getAsString());
        assertEquals(docId, enc.get("bizDocId").getAsString());
        // Only non-emptiness is checked here; whether the ciphertexts are usable is shown by
        // decrypting them below.
        for (String f : new String[] {"encItemText", "encKeyText", "encUserInfo"}) {
            assertFalse(enc.get(f).getAsString().isEmpty(), f);
        }

        JsonObject dec = post("/decrypt", decryptToken, "{\"bizDocId\":\"" + docId + "\",\"encItemText\":\""
                + enc.get("encItemText").getAsString() + "\",\"encKeyText\":\"" + enc.get("encKeyText").getAsString()
                + "\",\"encUserInfo\":\"" + enc.get("encUserInfo").getAsString() + "\"}");
        assertEquals("0000", dec.get("respCode").getAsString());
        assertEquals("报价 10.5元", dec.get("itemText").getAsString());
        // 用户信息为 机构_用户_电话
        assertEquals("org_user_phone", dec.get("userInfo").getAsString());
    }

    @Test
    void refusesWrongTokenAndIncompleteRequests() {
        // One body carries fields for both endpoints, so in the first two calls only the token can
        // cause the refusal.
        String body = "{\"bizDocId\":\"1\",\"itemText\":\"x\",\"encItemText\":\"x\",\"encKeyText\":\"x\"}";
        assertRefused(post("/encrypt", "wrong", body), "token错误");
        // 加密token不能用于解密
        assertRefused(post("/decrypt", encryptToken, body), "token错误");
        // An itemText of a single space is expected to be treated like a missing one.
        assertRefused(post("/encrypt", encryptToken, "{\"bizDocId\":\"1\",\"itemText\":\" \"}"), "itemText不能为空");
        assertRefused(post("/decrypt", decryptToken, "{\"bizDocId\":\"1\",\"encItemText\":\"x\"}"), "encKeyText不能为空");
    }

    @Test
    void unconfiguredTokensAcceptNoBuiltInDefault() {
        // 未配置 CA_CENTER_ENCRYPT_TOKEN / CA_CENTER_DECRYPT_TOKEN 时，任何token都被拒绝
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
            // Only the controller and Mockito mocks of its two services are registered, without
            // the test's configuration, so the calls exercise the token handling alone.
            ctx.registerBean(CaEncryptService.class, () -> Mockito.mock(CaEncryptService.class));
            ctx.registerBean(CaDencryptService.class, () -> Mockito.mock(CaDencryptService.class));
            ctx.register(EncryptController.class);
            ctx.refresh();
            EncryptController controller = ctx.getBean(EncryptController.class);
            CaEncryptReqBO req = new CaEncryptReqBO();
            req.setBizDocId("1");
            req.setItemText("x");
            req.setEncItemText("x");
            req.setEncKeyText("x");
            // The controller reads the header from the thread-bound request, so each call binds a
            // fresh one first.
            bindAuthorization("ENCRYPT_TOKEN_PLACEHOLDER");
            assertEquals("token错误", controller.encrypt(req).getRespDesc());
            bindAuthorization("DECRYPT_TOKEN_PLACEHOLDER");
            assertEquals("token错误", controller.decrypt(req).getRespDesc());
        } finally {
            // Clears the request bound above so it does not stay attached to this test thread for
            // later tests.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    private static void bindAuthorization(String token) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("authorization", token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    private void assertRefused(JsonObject rsp, String desc) {
        assertEquals("8888", rsp.get("respCode").getAsString());
        assertEquals(desc, rsp.get("respDesc").getAsString());
    }

    /**
     * Sends the JSON with the given token as the authorization header and parses the response
     * body; a body that is not a JSON object makes this throw.
     */
    private JsonObject post(String path, String token, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("authorization", token);
        String body = restTemplate.postForObject(path, new HttpEntity<>(json, headers), String.class);
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
