/*
 * Wraps attachment bytes as a Spring ByteArrayResource that reports a file name; the constructor
 * also passes the name to the superclass as the resource description. Fastjson's includes list
 * limits JSON output to that name.
 */
package com.elreno.encrypt.busi.bo.enc;

import org.springframework.core.io.ByteArrayResource;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 带文件名的字节数组资源；fastjson 输出时只写文件名（ByteArrayResource 的 getFile/getURL 会抛异常，内容也不应进日志）
 */
@JSONType(includes = {"filename"})
public class MultipartFileResource extends ByteArrayResource {

    /**
     * 文件名
     */
    private final String filename;

    public MultipartFileResource(byte[] content, String filename) {
        super(content, filename);
        this.filename = filename;
    }

    // ByteArrayResource would return null here; this override returns the stored name, which is
    // null when none was given.
    @Override
    public String getFilename() {
        return filename;
    }
}
