/*
 * Runs the FTP branch of FileProcessingEx against an in-memory FTP server whose layout comes from
 * env.properties. The upload, temp and ESB directories exist, and two reply files sit in the ESB
 * download directory. With OSS_NATIVE off and the port pointed at the server, the test uploads,
 * downloads, deletes and exchanges files through the static helpers. It then checks the server's
 * file system directly. setProp changes shared static settings, so finally reloads env.properties
 * before stopping the server.
 */
package com.elreno.encrypt.busi.impl.enc;

import static org.junit.jupiter.api.Assertions.*;

import com.elreno.encrypt.HsfTestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * FileProcessingEx 在 OSS_NATIVE=false 时走 FTP（FtpUtil），ESB 文件交换任何时候都走 FTP。
 * FTP 服务器为 MockFtpServer；setProp 改的是静态设置，测试后用 env.properties 原样恢复。
 */
class FileProcessingExFtpTest extends HsfTestSupport {

    @Autowired
    private FileProcessingEx fileProcessingEx;

    @Test
    void ftpStorageAndEsbExchange(@TempDir Path tmp) throws Exception {
        // The server's directories and account come from the same properties later handed to
        // setProp, so server and client agree.
        Properties env = PropertiesLoaderUtils.loadProperties(new ClassPathResource("env.properties"));
        String root = env.getProperty("FILE_UPLOAD_PATH"), esbUp = env.getProperty("ESB_FTP_UPLOAD"),
                esbDown = env.getProperty("ESB_FTP_DOWLOAD");
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry(root));
        fs.add(new DirectoryEntry(esbUp));
        fs.add(new DirectoryEntry(esbDown));
        // One .xml reply and one .txt reply let listFiles be checked for filtering by suffix.
        fs.add(new FileEntry(esbDown + "reply1.xml", "<reply/>"));
        fs.add(new FileEntry(esbDown + "reply2.txt", "txt"));
        FakeFtpServer ftp = new FakeFtpServer();
        // Port 0 lets the server pick a free port, and the real port is read after start.
        ftp.setServerControlPort(0);
        ftp.setFileSystem(fs);
        ftp.addUserAccount(new UserAccount(env.getProperty("FILE_USER"), env.getProperty("FILE_PWD"), "/"));
        ftp.start();
        try {
            // start can return before the server is listening, so the test waits until isStarted
            // reports true.
            while (!ftp.isStarted()) {
                Thread.sleep(20);
            }
            // Cloned so that only the copy carries the FTP overrides.
            Properties ftpEnv = (Properties) env.clone();
            ftpEnv.setProperty("OSS_NATIVE", "false");
            ftpEnv.setProperty("FILE_PORT", String.valueOf(ftp.getServerControlPort()));
            fileProcessingEx.setProp(ftpEnv);

            byte[] data = ("ftp" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
            File f = FileProcessingExTest.write(tmp, "f" + System.nanoTime() + ".txt", data);
            String name = f.getName();

            // 上传、下载、删除：FTP 路径保留开头的 "/"
            assertEquals(name, FileProcessingEx.upLoadFile(f, "", "CARD_CENTER", false));
            // The uploaded file lands under FILE_UPLOAD_PATH under the name that upLoadFile
            // answered.
            assertArrayEquals(data, content(fs, root + name));
            // Download gives a local file whose bytes must match the upload.
            assertArrayEquals(data, Files.readAllBytes(FileProcessingEx.downloadFile(name, "CARD_CENTER", "").toPath()));
            assertEquals("s.txt", FileProcessingEx.uploadFileByInputStream("s.txt", new ByteArrayInputStream(data), "", "CARD_CENTER", false));
            assertArrayEquals(data, content(fs, root + "s.txt"));
            // 两种按大小选择直传或分片的流上传，在FTP方式下同样上传，返回文件名
            assertEquals("p.txt", FileProcessingEx.uploadFileOfPartByInputStream("p.txt", new ByteArrayInputStream(data), (long) data.length, "", "CARD_CENTER", false, false));
            assertArrayEquals(data, content(fs, root + "p.txt"));
            assertEquals("t.txt", FileProcessingEx.uploadFileOfPartByInputStreamT("t.txt", new ByteArrayInputStream(data), (long) data.length, "", "CARD_CENTER", false, false));
            assertArrayEquals(data, content(fs, root + "t.txt"));
            // After the delete, the file system must no longer hold the path.
            FileProcessingEx.deleteFile(name, "CARD_CENTER", "", false);
            assertFalse(fs.exists(root + name));

            // 临时文件在 FTP 上放到 temp/日期/小时/UUID.扩展名
            String tempUrl = FileProcessingEx.upLoadTempFile(f, "a.doc", false);
            // Cuts the URL at "temp/" so that only the key under the FTP root is matched.
            String tempKey = tempUrl.substring(tempUrl.indexOf("temp/"));
            // The pattern expects an eight-digit date, a two-digit hour, a 36-character lower-case
            // UUID and the extension taken from a.doc.
            assertTrue(tempKey.matches("temp/\\d{8}/\\d{2}/[0-9a-f-]{36}\\.doc"), tempUrl);
            // The key sits under "/", which is the account's home directory on the server.
            assertArrayEquals(data, content(fs, "/" + tempKey));

            // ESB：上传到上传目录；下载目录按后缀列出，按名取回
            FileProcessingEx.upLoadFileToEsb(f);
            // ESB upload keeps the local file name inside ESB_FTP_UPLOAD.
            assertArrayEquals(data, content(fs, esbUp + name));
            // Only reply1.xml ends in .xml, so reply2.txt must be filtered out.
            assertEquals(List.of("reply1.xml"), FileProcessingEx.listFiles(".xml"));
            assertEquals("<reply/>", Files.readString(FileProcessingEx.downLoadFileFromEsb("reply1.xml").toPath()));
        } finally {
            // Reloaded from the classpath, so the static settings match the file again even when
            // an assertion failed midway.
            fileProcessingEx.setProp(PropertiesLoaderUtils.loadProperties(new ClassPathResource("env.properties")));
            ftp.stop();
        }
    }

    private static byte[] content(UnixFakeFileSystem fs, String path) throws Exception {
        // Fails with the missing path as the message before the cast below could throw.
        assertTrue(fs.exists(path), path);
        // try-with-resources closes the entry's stream after all its bytes are read.
        try (InputStream in = ((FileEntry) fs.getEntry(path)).createInputStream()) {
            return in.readAllBytes();
        }
    }
}
