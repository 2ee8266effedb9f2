// 替身：三未信安加密机内部密钥存储，密钥以文件形式保存在密钥目录
package com.sansec.jce.provider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密钥目录：系统属性sansec.key.dir，其次环境变量SANSEC_KEY_DIR，否则为工作目录下的keys
 */
public final class KeyFiles {

    private static final Logger logger = LoggerFactory.getLogger(KeyFiles.class);

    private KeyFiles() {
    }

    /**
     * 读取密钥文件，不存在时用maker生成并保存
     */
    public static synchronized byte[] loadOrCreate(String fileName, Supplier<byte[]> maker) {
        Path file = keyDir().resolve(fileName);
        try {
            if (Files.exists(file)) {
                return Files.readAllBytes(file);
            }
            Files.createDirectories(file.getParent());
            byte[] key = maker.get();
            Path temp = Files.createTempFile(file.getParent(), fileName, ".tmp");
            Files.write(temp, key);
            Files.move(temp, file, StandardCopyOption.ATOMIC_MOVE);
            logger.info("生成内部密钥文件:{}", file);
            return key;
        } catch (IOException e) {
            throw new UncheckedIOException("密钥文件读写失败:" + file, e);
        }
    }

    private static Path keyDir() {
        String dir = System.getProperty("sansec.key.dir");
        if (dir == null || dir.isEmpty()) {
            dir = System.getenv("SANSEC_KEY_DIR");
        }
        if (dir == null || dir.isEmpty()) {
            dir = "keys";
        }
        return Paths.get(dir).toAbsolutePath();
    }
}
