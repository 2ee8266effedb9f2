// 替身：厂商公共库 com.elreno.base.file.oss.OssUtil（经阿里云 OSS SDK 访问 OSS）
package com.elreno.base.file.oss;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.AbortMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.DeleteObjectsRequest;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.UploadPartRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 替身：代替厂商共享库中的 OSS 工具类，经阿里云 OSS SDK 完成上传、下载、删除、复制与签名。
 * 对象 key 一律去掉开头的 "/"：配置的目录（如 "/upload/"）以 "/" 开头，而 OSS 的 key 不能以 "/" 开头。
 */
public class OssUtil {

    private static final Logger logger = LoggerFactory.getLogger(OssUtil.class);

    /** 分片上传每片大小：10MB */
    private static final int PART_SIZE = 10 * 1024 * 1024;

    /** 一次批量删除的 key 数上限（OSS 规定 1000） */
    private static final int DELETE_LIMIT = 1000;

    /** 按端点和 AccessKey 缓存客户端（OSS 客户端线程安全，bucket 由每次请求指定） */
    private static final Map<String, OSS> CLIENTS = new ConcurrentHashMap<>();

    public static OSS getOssclient(OssConfig config) {
        String id = config.getEndpoint() + "|" + config.getAccessKeyId() + "|" + config.getAccessKeySecret();
        return CLIENTS.computeIfAbsent(id,
                k -> new OSSClientBuilder().build(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret()));
    }

    /**
     * 以流的形式读取对象，调用方负责关闭
     */
    public static InputStream downloadFileInByName(String key, OssConfig config) {
        return getOssclient(config).getObject(config.getBucketName(), objectKey("", key)).getObjectContent();
    }

    /**
     * 下载对象到本地临时目录，文件名取 key 的最后一段
     */
    public static File downloadFile(String key, OssConfig config) {
        String objectKey = objectKey("", key);
        return downloadFileNewName(objectKey.substring(objectKey.lastIndexOf('/') + 1), objectKey, config);
    }

    /**
     * 下载对象到本地临时目录，并以指定的 name 命名
     */
    public static File downloadFileNewName(String name, String key, OssConfig config) {
        File dir;
        try {
            dir = Files.createTempDirectory("oss").toFile();
        } catch (IOException e) {
            throw new RuntimeException("创建本地临时目录失败", e);
        }
        File file = new File(dir, name);
        try {
            getOssclient(config).getObject(new GetObjectRequest(config.getBucketName(), objectKey("", key)), file);
        } catch (RuntimeException e) {
            logger.error("从OSS下载文件失败，key:{}", key, e);
            file.delete();
            dir.delete();
            throw e;
        }
        logger.info("从OSS下载文件完成，key:{}，本地文件:{}", key, file.getAbsolutePath());
        return file;
    }

    /**
     * 以 dir + uqFileKey 为 key 上传流，fileName（原文件名）记入 Content-Disposition
     */
    public static void uploadFileByInputStream(String uqFileKey, String fileName, OssConfig config, InputStream in, String dir) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentDisposition("attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
        putObject(config, objectKey(dir, uqFileKey), in, metadata);
    }

    /**
     * 以 dir + fileName 为 key 上传流
     */
    public static void uploadFileByInputStream(String fileName, OssConfig config, InputStream in, String dir) {
        putObject(config, objectKey(dir, fileName), in, new ObjectMetadata());
    }

    /**
     * 以 dir + 文件名 为 key 上传本地文件
     */
    public static void uploadFile(File file, OssConfig config, String dir) {
        String key = objectKey(dir, file.getName());
        getOssclient(config).putObject(config.getBucketName(), key, file);
        logger.info("文件上传OSS完成，bucket:{}，key:{}，大小:{}", config.getBucketName(), key, file.length());
    }

    /**
     * 批量删除对象，每批至多 1000 个；列表为空时什么也不做
     */
    public static void deleteFiles(List<String> keys, OssConfig config) {
        List<String> objectKeys = new ArrayList<>();
        for (String key : keys) {
            objectKeys.add(objectKey("", key));
        }
        for (int from = 0; from < objectKeys.size(); from += DELETE_LIMIT) {
            List<String> batch = objectKeys.subList(from, Math.min(from + DELETE_LIMIT, objectKeys.size()));
            getOssclient(config).deleteObjects(new DeleteObjectsRequest(config.getBucketName()).withKeys(batch).withQuiet(true));
        }
        logger.info("OSS批量删除完成，bucket:{}，共{}个", config.getBucketName(), objectKeys.size());
    }

    public static void deleteFile(String key, OssConfig config) {
        getOssclient(config).deleteObject(config.getBucketName(), objectKey("", key));
        logger.info("OSS删除文件完成，bucket:{}，key:{}", config.getBucketName(), key);
    }

    public static BufferedInputStream getObject(OssConfig config, String key) {
        return new BufferedInputStream(downloadFileInByName(key, config));
    }

    /**
     * 经（已签名的）URL 读取对象
     */
    public static OSSObject getObject(OssConfig config, URL url) {
        Map<String, String> headers = new HashMap<>();
        return getOssclient(config).getObject(url, headers);
    }

    public static void copyOssFile(OssConfig config, String srcBucket, String srcKey, String destBucket, String destKey) {
        getOssclient(config).copyObject(srcBucket, objectKey("", srcKey), destBucket, objectKey("", destKey));
        logger.info("OSS复制文件完成，{}/{} -> {}/{}", srcBucket, srcKey, destBucket, destKey);
    }

    /**
     * 为 url 路径所指的对象生成 GET 签名地址，seconds 秒后失效
     */
    public static String generatePresignedUrl(OssConfig config, String url, long seconds) {
        String path;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            throw new RuntimeException("OSS地址不正确:" + url, e);
        }
        // 路径中的 "+" 是字面字符，不是空格
        String key = objectKey("", URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8));
        Date expiration = new Date(System.currentTimeMillis() + seconds * 1000);
        return getOssclient(config).generatePresignedUrl(config.getBucketName(), key, expiration).toString();
    }

    /**
     * 分片上传：以 dir + fileName 为 key，从流中依次读出每片（10MB）上传，最后合并；失败时取消本次上传
     */
    public void uploadFileByPart(String fileName, OssConfig config, InputStream in, Long size, String dir) throws IOException {
        OSS client = getOssclient(config);
        String bucket = config.getBucketName();
        String key = objectKey(dir, fileName);
        String uploadId = client.initiateMultipartUpload(new InitiateMultipartUploadRequest(bucket, key)).getUploadId();
        logger.info("开始分片上传，key:{}，文件大小:{}，uploadId:{}", key, size, uploadId);
        try {
            List<PartETag> partETags = new ArrayList<>();
            while (true) {
                byte[] part = in.readNBytes(PART_SIZE);
                // 空流也要上传一个空分片，否则无法合并
                if (part.length == 0 && !partETags.isEmpty()) {
                    break;
                }
                UploadPartRequest request = new UploadPartRequest(bucket, key, uploadId, partETags.size() + 1,
                        new ByteArrayInputStream(part), part.length);
                partETags.add(client.uploadPart(request).getPartETag());
                if (part.length < PART_SIZE) {
                    break;
                }
            }
            client.completeMultipartUpload(new CompleteMultipartUploadRequest(bucket, key, uploadId, partETags));
            logger.info("分片上传完成，key:{}，分片数:{}", key, partETags.size());
        } catch (IOException | RuntimeException e) {
            logger.error("分片上传失败，取消本次上传，key:{}", key, e);
            try {
                client.abortMultipartUpload(new AbortMultipartUploadRequest(bucket, key, uploadId));
            } catch (RuntimeException ex) {
                logger.error("取消分片上传失败，uploadId:{}", uploadId, ex);
            }
            throw e;
        }
    }

    private static void putObject(OssConfig config, String key, InputStream in, ObjectMetadata metadata) {
        getOssclient(config).putObject(config.getBucketName(), key, in, metadata);
        logger.info("文件上传OSS完成，bucket:{}，key:{}", config.getBucketName(), key);
    }

    /** 目录与文件名拼成对象 key，去掉开头的 "/" */
    private static String objectKey(String dir, String name) {
        String key = (dir == null ? "" : dir) + name;
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return key;
    }
}
