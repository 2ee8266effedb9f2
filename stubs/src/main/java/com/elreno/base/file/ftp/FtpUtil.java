// 替身：厂商公共库 com.elreno.base.file.ftp.FtpUtil（通过 commons-net 访问 FTP 服务器）
package com.elreno.base.file.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FTP文件工具（被动模式、二进制传输）。
 * 路径以 "/" 结尾表示目录，否则表示远程文件。
 */
public class FtpUtil {

    private static final Logger logger = LoggerFactory.getLogger(FtpUtil.class);

    /**
     * 下载远程文件到本地临时目录，本地文件名与远程文件名相同
     */
    public static File downloadFile(String path, FtpConfig ftpConfig) {
        FTPClient ftp = connect(ftpConfig);
        File localFile = null;
        try {
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            localFile = new File(Files.createTempDirectory("ftp").toFile(), fileName);
            boolean ok;
            try (OutputStream out = new FileOutputStream(localFile)) {
                ok = ftp.retrieveFile(path, out);
            }
            if (!ok) {
                deleteLocal(localFile);
                throw new RuntimeException("FTP下载文件失败：" + path + "，应答：" + ftp.getReplyString());
            }
            logger.info("FTP下载文件成功：{} -> {}", path, localFile.getAbsolutePath());
            return localFile;
        } catch (IOException e) {
            deleteLocal(localFile);
            logger.error("FTP下载文件出错：{}", path, e);
            throw new RuntimeException("FTP下载文件出错：" + path, e);
        } finally {
            close(ftp);
        }
    }

    /**
     * 上传本地文件：dir 以 "/" 结尾时上传到该目录下（沿用本地文件名），否则 dir 即远程文件路径
     */
    public static void uploadFile(File file, FtpConfig ftpConfig, String dir) {
        String remotePath = dir.endsWith("/") ? dir + file.getName() : dir;
        try (InputStream in = new FileInputStream(file)) {
            store(remotePath, ftpConfig, in);
        } catch (IOException e) {
            logger.error("FTP上传文件出错：{}", remotePath, e);
            throw new RuntimeException("FTP上传文件出错：" + remotePath, e);
        }
    }

    /**
     * 以流的方式上传文件到 dir 目录下，文件名为 fileName（流由调用方关闭）
     */
    public static void uploadFileByInputStream(String fileName, FtpConfig ftpConfig, InputStream inputStream, String dir) {
        String remotePath = (dir.endsWith("/") ? dir : dir + "/") + fileName;
        store(remotePath, ftpConfig, inputStream);
    }

    /**
     * 列出目录下以 suffix 结尾的文件名
     */
    public static List<String> listFiles(String dir, String suffix, FtpConfig ftpConfig) {
        FTPClient ftp = connect(ftpConfig);
        try {
            List<String> names = new ArrayList<String>();
            for (FTPFile f : ftp.listFiles(dir)) {
                if (f != null && f.isFile() && (suffix == null || f.getName().endsWith(suffix))) {
                    names.add(f.getName());
                }
            }
            logger.info("FTP列出目录{}下以{}结尾的文件{}个", dir, suffix, names.size());
            return names;
        } catch (IOException e) {
            logger.error("FTP列出文件出错：{}", dir, e);
            throw new RuntimeException("FTP列出文件出错：" + dir, e);
        } finally {
            close(ftp);
        }
    }

    /**
     * 删除远程文件
     */
    public static boolean deleteFile(String path, FtpConfig ftpConfig) {
        FTPClient ftp = connect(ftpConfig);
        try {
            boolean ok = ftp.deleteFile(path);
            if (ok) {
                logger.info("FTP删除文件成功：{}", path);
            } else {
                logger.warn("FTP删除文件失败：{}，应答：{}", path, ftp.getReplyString());
            }
            return ok;
        } catch (IOException e) {
            logger.error("FTP删除文件出错：{}", path, e);
            throw new RuntimeException("FTP删除文件出错：" + path, e);
        } finally {
            close(ftp);
        }
    }

    /**
     * 把流写到远程文件，缺少的上级目录逐级创建
     */
    private static void store(String remotePath, FtpConfig ftpConfig, InputStream in) {
        FTPClient ftp = connect(ftpConfig);
        try {
            int idx = remotePath.lastIndexOf("/");
            if (idx > 0) {
                makeDirs(ftp, remotePath.substring(0, idx));
            }
            if (!ftp.storeFile(remotePath, in)) {
                throw new RuntimeException("FTP上传文件失败：" + remotePath + "，应答：" + ftp.getReplyString());
            }
            logger.info("FTP上传文件成功：{}", remotePath);
        } catch (IOException e) {
            logger.error("FTP上传文件出错：{}", remotePath, e);
            throw new RuntimeException("FTP上传文件出错：" + remotePath, e);
        } finally {
            close(ftp);
        }
    }

    /**
     * 逐级创建目录（已存在的目录创建失败，忽略）
     */
    private static void makeDirs(FTPClient ftp, String dirPath) throws IOException {
        StringBuilder path = new StringBuilder(dirPath.startsWith("/") ? "/" : "");
        for (String part : dirPath.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            path.append(part);
            ftp.makeDirectory(path.toString());
            path.append("/");
        }
    }

    /**
     * 连接并登录FTP服务器，被动模式、二进制传输
     */
    private static FTPClient connect(FtpConfig ftpConfig) {
        FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("UTF-8");
        Integer timeOut = ftpConfig.getTimeOut();
        if (timeOut != null && timeOut > 0) {
            ftp.setConnectTimeout(timeOut);
            ftp.setDefaultTimeout(timeOut);
            ftp.setDataTimeout(Duration.ofMillis(timeOut));
        }
        int port = ftpConfig.getPort() == null ? FTP.DEFAULT_PORT : ftpConfig.getPort();
        try {
            ftp.connect(ftpConfig.getHost(), port);
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException("服务器拒绝连接，应答：" + ftp.getReplyString());
            }
            if (!ftp.login(ftpConfig.getUser(), ftpConfig.getPwd())) {
                throw new IOException("登录失败，应答：" + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            return ftp;
        } catch (IOException e) {
            close(ftp);
            logger.error("连接FTP服务器出错：{}:{}", ftpConfig.getHost(), port, e);
            throw new RuntimeException("连接FTP服务器出错：" + ftpConfig.getHost() + ":" + port, e);
        }
    }

    /**
     * 下载失败时删除本地临时文件及其临时目录
     */
    private static void deleteLocal(File localFile) {
        if (localFile != null) {
            localFile.delete();
            localFile.getParentFile().delete();
        }
    }

    private static void close(FTPClient ftp) {
        if (ftp.isConnected()) {
            try {
                ftp.logout();
            } catch (IOException e) {
                logger.warn("FTP退出登录出错", e);
            }
            try {
                ftp.disconnect();
            } catch (IOException e) {
                logger.warn("FTP断开连接出错", e);
            }
        }
    }
}
