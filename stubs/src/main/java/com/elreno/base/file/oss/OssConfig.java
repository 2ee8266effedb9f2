// 替身：厂商公共库 com.elreno.base.file.oss.OssConfig（OSS 连接配置）
package com.elreno.base.file.oss;

/**
 * 替身：代替厂商共享库中的 OSS 连接配置（端点、AccessKey、bucket 与对外访问地址）。
 */
public class OssConfig {

    private final String endpoint;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String bucketName;
    /** 对外访问地址，拼接对象路径后即为文件地址 */
    private final String accessUrl;

    public OssConfig(String endpoint, String accessKeyId, String accessKeySecret, String bucketName, String accessUrl) {
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.bucketName = bucketName;
        this.accessUrl = accessUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getAccessUrl() {
        return accessUrl;
    }
}
