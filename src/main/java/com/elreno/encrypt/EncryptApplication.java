/*
 * Boots the Spring application, scanning components under com.elreno and MyBatis mappers in the
 * dao package. Before that, a static block registers a SwxaProvider unless a JCE provider named
 * SwxaJCE is already installed. Three beans are defined: an AppInterface, a FileProcessingEx
 * filled from env.properties on the classpath, and a NeepRedisTemplate bound to the
 * auto-configured connection factory with string serializers throughout.
 */
package com.elreno.encrypt;

import com.elreno.base.cache.redis.NeepRedisTemplate;
import com.elreno.encrypt.busi.impl.enc.FileProcessingEx;
import com.sansec.jce.provider.SwxaProvider;
import com.sansec.shca.AppInterface;

import java.io.IOException;
import java.security.Security;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * 加密中心启动类
 */
@SpringBootApplication(scanBasePackages = "com.elreno")
@MapperScan("com.elreno.encrypt.dao")
public class EncryptApplication {

    private static final Logger logger = LoggerFactory.getLogger(EncryptApplication.class);

    static {
        // 注册加密机JCE提供者
        if (Security.getProvider("SwxaJCE") == null) {
            // The static block runs once, when the class loads and before main starts Spring, so
            // beans built later can already find the provider; the name check skips adding a
            // second one.
            Security.addProvider(new SwxaProvider());
        }
    }

    public static void main(String[] args) {
        SpringApplication.run(EncryptApplication.class, args);
        // This runs only after run returns, that is, once the context has started; a startup
        // failure throws out of run and skips this line.
        logger.info("加密中心启动完成");
    }

    /**
     * CA数字信封接口
     */
    @Bean
    public AppInterface appInterface() {
        return new AppInterface();
    }

    /**
     * 文件处理，配置取自env.properties（其静态close()只关闭SSH会话，不作为销毁方法）
     */
    @Bean(destroyMethod = "")
    public FileProcessingEx fileProcessingEx() throws IOException {
        FileProcessingEx fileProcessingEx = new FileProcessingEx();
        // loadProperties throws IOException if env.properties is not on the classpath, which fails
        // this bean and so the whole startup.
        fileProcessingEx.setProp(PropertiesLoaderUtils.loadProperties(new ClassPathResource("env.properties")));
        return fileProcessingEx;
    }

    /**
     * 供应商Redis模板，键值均为字符串
     */
    @Bean
    public NeepRedisTemplate<String, String> supplierRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        NeepRedisTemplate<String, String> template = new NeepRedisTemplate<>();
        template.setConnectionFactory(redisConnectionFactory);
        StringRedisSerializer serializer = new StringRedisSerializer();
        // Keys, values, hash keys and hash values share one string serializer, so entries are
        // stored as plain UTF-8 strings.
        template.setKeySerializer(serializer);
        template.setValueSerializer(serializer);
        template.setHashKeySerializer(serializer);
        template.setHashValueSerializer(serializer);
        return template;
    }
}
