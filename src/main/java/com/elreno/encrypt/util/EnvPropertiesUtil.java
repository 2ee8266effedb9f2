/*
 * Loads env.properties from the classpath once, when the class is first initialised, and answers
 * key lookups from that cached Properties object; isUseWhiteEdasIp reads the switch that
 * EDASHelper consults.
 */
package com.elreno.encrypt.util;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class EnvPropertiesUtil {
    private static final Logger LOG = LoggerFactory.getLogger(EnvPropertiesUtil.class);
    private static final String USE_WHITE_EDAS_IP = "USE_WHITE_EDAS_IP";
    private static Properties props;

    static {
        loadProps();
    }

    private static void loadProps() {
        LOG.info("开始加载properties文件内容.......");
        try {
            // An IOException here is only logged and props is left unset, so the class still
            // finishes initialising.
            props = PropertiesLoaderUtils.loadProperties(new ClassPathResource("env.properties"));
        } catch (IOException e) {
            LOG.error("加载配置env.properties文件错误：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 根据的key找到value
     *
     * @param keyName 配置文件环境中的key
     * @return
     */
    public static String getPropsValue(String keyName) {
        return props.getProperty(keyName);
    }

    public static boolean isUseWhiteEdasIp(){

        String useWhiteEdasIp = getPropsValue(USE_WHITE_EDAS_IP);
        // Only the exact lowercase string true turns the switch on; a missing key, TRUE or text
        // with extra spaces all give false.
        if(!StringUtils.isEmpty(useWhiteEdasIp) && useWhiteEdasIp.equals("true")){
            return true;
        }

        return false;
    }

}
