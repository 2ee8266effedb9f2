/*
 * Tells Gson to skip any field named encQuoteSubitemBOList, matched by name alone in any class,
 * and never skips a whole class.
 */
package com.elreno.encrypt.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 序列化排除属性：子项信息 encQuoteSubitemBOList
 */
public class SubitemExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getName().equals("encQuoteSubitemBOList");
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
