/*
 * Writes a byte array to a path, creating any missing parent directories first.
 */
package com.elreno.encrypt.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 文件读写工具
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * 把字节内容写入文件，目录不存在时先创建，已有文件被覆盖
     *
     * @param path 文件路径
     * @param data 文件内容
     * @throws IOException 写入失败
     */
    public static void writeByteArrayToFile(String path, byte[] data) throws IOException {
        Path file = Paths.get(path);
        // The path is made absolute before its parent is taken, so a bare name like out.bin gets
        // the working directory as its parent; the null check covers a root path.
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // Files.write with no options creates the file, or truncates and overwrites an existing
        // one.
        Files.write(file, data);
    }
}
