/*
 * Checks that the exception-code lookups return the outer and inner codes for an id stored under
 * center 14. They must return empty maps for an unknown id and for an id stored only under another
 * center. Rows are inserted directly and removed in finally, so a failed run leaves nothing
 * behind.
 */
package com.elreno.encrypt.aop.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** 按异常ID（第一个key）查加密中心（14）的对外、对内异常码 */
class EncryptExceptionInfoServiceImplTest extends HsfTestSupport {

    @Autowired
    private EncryptExceptionInfoServiceImpl service;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void looksUpOuterAndInnerCodesOfCenter14() {
        // nanoTime makes the id unique per run, so earlier leftovers cannot collide.
        String id = "EX" + System.nanoTime();
        String otherCenterId = id + "-15";
        String sql = "INSERT INTO exception_code (exception_id, service_center, inner_code, inner_code_msg,"
                + " outer_code, outer_code_desc) VALUES (?, ?, ?, ?, ?, ?)";
        jdbc.update(sql, id, "14", "IN01", "内部描述", "OUT01", "对外描述");
        // This row exists only to show that an id stored under center 15 yields an empty map.
        jdbc.update(sql, otherCenterId, "15", "IN02", "他中心", "OUT02", "他中心");
        try {
            Map<String, String> outer = service.getParamFromDb(id);
            assertEquals("OUT01", outer.get("outerCode"));
            assertEquals("对外描述", outer.get("outerCodeDesc"));
            Map<String, String> inner = service.getInnerParamFromDb(id);
            assertEquals("IN01", inner.get("innerCode"));
            assertEquals("内部描述", inner.get("innerCodeDesc"));

            assertTrue(service.getParamFromDb("EX-unknown-" + id).isEmpty());
            assertTrue(service.getInnerParamFromDb(otherCenterId).isEmpty(), "其他中心的异常码不应查到");
        } finally {
            // Both ids are deleted even when an assertion fails.
            jdbc.update("DELETE FROM exception_code WHERE exception_id IN (?, ?)", id, otherCenterId);
        }
    }
}
