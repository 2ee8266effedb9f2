/*
 * Builds one validation message listing which named bean properties are null or blank, reading
 * them by name through Spring's BeanWrapper.
 */
package com.elreno.encrypt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 入参属性空值校验工具
 */
public class EncPropNullCheckUtil {

    private EncPropNullCheckUtil() {
    }

    /**
     * 按属性名读取对象属性，找出为null或空白的属性
     *
     * @param bean 待校验对象
     * @param propertyNameToLabel 属性名 -> 属性中文名称
     * @return 例如“业务单据id、业务实体id不能为空”；没有空属性时返回null
     */
    public static String checkNullProps(Object bean, Map<String, String> propertyNameToLabel) {
        // A null bean gets a fixed message, so a null return still means that every property was
        // present.
        if (bean == null) {
            return "入参不能为空";
        }
        // With no properties named, nothing can be empty, so the method reports success.
        if (propertyNameToLabel == null || propertyNameToLabel.isEmpty()) {
            return null;
        }
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        List<String> labels = new ArrayList<>();
        // Labels are collected in the map's iteration order, so an ordered map such as
        // LinkedHashMap gives a stable message order.
        for (Map.Entry<String, String> entry : propertyNameToLabel.entrySet()) {
            // 不可读的属性按空值处理
            Object value = wrapper.isReadableProperty(entry.getKey()) ? wrapper.getPropertyValue(entry.getKey()) : null;
            // Only CharSequence values get the blank test; a non-string value such as 0 or an
            // empty list counts as present.
            if (value == null || (value instanceof CharSequence && StringUtils.isBlank((CharSequence) value))) {
                labels.add(entry.getValue());
            }
        }
        if (labels.isEmpty()) {
            return null;
        }
        // For example, with bizDocId null and bizUserId "  " labelled 单据ID and 用户ID, this returns
        // "单据ID、用户ID不能为空".
        return String.join("、", labels) + "不能为空";
    }
}
