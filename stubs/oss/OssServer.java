// 替身：代替阿里云 OSS 服务端。只用 JDK，在 127.0.0.1 上应答 OSS Java SDK 3.17.4 发往 IP 端点的请求。
// 运行：java stubs/oss/OssServer.java PORT DIR ACCESS_KEY_ID
// SDK 对 IP 端点用路径方式访问：/bucket/key。对象存放在 DIR/buckets/<bucket>/data（文件名为 URL 编码后的 key），
// 元数据在 DIR/buckets/<bucket>/meta，分片上传在 DIR/uploads/<uploadId>。bucket 在第一次写入时自动出现。
// 只应答本项目经 SDK 发出的请求：上传、下载、删除、批量删除、按前缀列举、复制、分片上传、预签名下载。
// 签名不校验；没有或不是本服务 AccessKeyId 的请求一律 403；预签名 URL 过了 Expires 即 403。
// 没用 com.sun.net.httpserver：它把应答头名的首字母改成大写，而 SDK 只认小写的 x-oss-meta-*（客户端加密的密钥也放在这里）。

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OssServer {

    private static Path bucketsDir, uploadDir;
    private static String accessKeyId;
    /** 数据文件与元数据文件的替换、读取在此锁内成对进行 */
    private static final Object LOCK = new Object();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String NOT_ALLOWED = "不支持的请求";

    /** 以 OSS 错误返回的异常 */
    static class OssError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        OssError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("用法: java OssServer.java PORT DIR ACCESS_KEY_ID");
            System.exit(2);
        }
        Path root = Path.of(args[1]);
        bucketsDir = Files.createDirectories(root.resolve("buckets"));
        uploadDir = Files.createDirectories(root.resolve("uploads"));
        accessKeyId = args[2];
        ExecutorService pool = Executors.newCachedThreadPool();
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("OSS 替身已启动: http://127.0.0.1:" + args[0] + " 目录 " + root.toAbsolutePath());
            while (true) {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            }
        }
    }

    // ---------------------------------------------------------------- HTTP/1.1（保持连接，支持 chunked 请求体）

    /** 一次请求与它的应答；应答头名按给定的写法原样发出 */
    static class Exchange {
        String method, path, rawQuery;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        InputStream body;
        OutputStream out;
        boolean sent;

        String header(String name) {
            return headers.get(name);
        }

        void send(int status, long length, InputStream content) throws IOException {
            sent = true;
            responseHeaders.put("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.now().atZone(ZoneOffset.UTC)));
            responseHeaders.put("Content-Length", String.valueOf(length));
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            responseHeaders.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (content != null) {
                byte[] buf = new byte[64 * 1024];
                for (long left = length; left > 0; ) {
                    int n = content.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        throw new EOFException("对象文件比记录的长度短");
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
            out.flush();
        }
    }

    private static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                Exchange ex = new Exchange();
                ex.method = parts[0];
                String target = parts.length > 1 ? parts[1] : "/";
                int qm = target.indexOf('?');
                ex.path = URLDecoder.decode((qm < 0 ? target : target.substring(0, qm)).replace("+", "%2B"), StandardCharsets.UTF_8);
                ex.rawQuery = qm < 0 ? null : target.substring(qm + 1);
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        ex.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                boolean chunked = "chunked".equalsIgnoreCase(ex.header("Transfer-Encoding"));
                long length = ex.header("Content-Length") == null ? 0 : Long.parseLong(ex.header("Content-Length"));
                ex.body = new Body(in, chunked, length);
                ex.out = out;
                handle(ex);
                if (!ex.sent) {
                    return;
                }
                // 处理中没读完的请求体读掉，连接才能接着用
                ex.body.transferTo(OutputStream.nullOutputStream());
                if ("close".equalsIgnoreCase(ex.header("Connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // 客户端断开或请求残缺：关掉连接即可
        }
    }

    /** 请求体：按 Content-Length 或 chunked 读出 */
    static class Body extends InputStream {
        private final InputStream in;
        private final boolean chunked;
        private long left;
        private boolean done, inChunk;

        Body(InputStream in, boolean chunked, long length) {
            this.in = in;
            this.chunked = chunked;
            this.left = chunked ? 0 : length;
            this.done = !chunked && length == 0;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (done) {
                return -1;
            }
            if (left == 0) {
                // chunked：上一块之后的 CRLF，再读下一块的长度；长度为 0 的块之后是可有可无的尾部头
                if (inChunk) {
                    readLine(in);
                }
                String size = readLine(in);
                if (size == null) {
                    throw new EOFException();
                }
                left = Long.parseLong(size.split(";")[0].trim(), 16);
                inChunk = true;
                if (left == 0) {
                    for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                        // 丢弃尾部头
                    }
                    done = true;
                    return -1;
                }
            }
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n < 0) {
                throw new EOFException();
            }
            left -= n;
            done = !chunked && left == 0;
            return n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return sb.length() == 0 ? null : sb.toString();
            }
            if (sb.length() > 65536) {
                throw new IOException("请求行或头过长");
            }
            sb.append((char) c);
        }
        int end = sb.length();
        return end > 0 && sb.charAt(end - 1) == '\r' ? sb.substring(0, end - 1) : sb.toString();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    // ---------------------------------------------------------------- OSS 接口

    private static void handle(Exchange ex) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
        ex.responseHeaders.put("x-oss-request-id", requestId);
        String path = ex.path.startsWith("/") ? ex.path.substring(1) : ex.path;
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String method = ex.method;
        try {
            Map<String, String> q = query(ex.rawQuery);
            checkAccess(ex, q);
            if (key.isEmpty()) {
                if ("GET".equals(method)) {
                    listObjects(ex, bucket, q);
                } else if ("POST".equals(method) && q.containsKey("delete")) {
                    deleteObjects(ex, bucket);
                } else {
                    throw new OssError(405, "MethodNotAllowed", NOT_ALLOWED);
                }
                return;
            }
            switch (method) {
                case "GET":
                    getObject(ex, bucket, key);
                    break;
                case "PUT":
                    if (q.containsKey("uploadId")) {
                        uploadPart(ex, q.get("uploadId"), q.get("partNumber"));
                    } else if (ex.header("x-oss-copy-source") != null) {
                        copyObject(ex, bucket, key);
                    } else {
                        putObject(ex, bucket, key);
                    }
                    break;
                case "DELETE":
                    if (q.containsKey("uploadId")) {
                        deleteTree(existingUpload(q.get("uploadId")));
                    } else {
                        delete(bucket, key);
                    }
                    ex.send(204, 0, null);
                    break;
                case "POST":
                    if (q.containsKey("uploads")) {
                        initiateUpload(ex, bucket, key);
                    } else if (q.containsKey("uploadId")) {
                        completeUpload(ex, bucket, key, q.get("uploadId"));
                    } else {
                        throw new OssError(405, "MethodNotAllowed", NOT_ALLOWED);
                    }
                    break;
                default:
                    throw new OssError(405, "MethodNotAllowed", NOT_ALLOWED);
            }
        } catch (OssError e) {
            sendError(ex, e, requestId);
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, new OssError(500, "InternalError", String.valueOf(e)), requestId);
        }
    }

    /** 只认本服务的 AccessKeyId；预签名 URL 过期即拒绝 */
    private static void checkAccess(Exchange ex, Map<String, String> q) throws OssError {
        String auth = ex.header("Authorization");
        String id;
        if (auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4) {
            id = auth.substring(4, auth.indexOf(':')).trim();
        } else {
            id = q.get("OSSAccessKeyId");
        }
        if (id == null) {
            throw new OssError(403, "AccessDenied", "请求没有带 AccessKeyId");
        } else if (!id.equals(accessKeyId)) {
            throw new OssError(403, "InvalidAccessKeyId", "AccessKeyId 不是本服务的");
        }
        if (q.containsKey("Expires")) {
            long expires;
            try {
                expires = Long.parseLong(q.get("Expires"));
            } catch (NumberFormatException e) {
                throw new OssError(403, "AccessDenied", "Expires 不是数字");
            }
            if (Instant.now().getEpochSecond() > expires) {
                throw new OssError(403, "AccessDenied", "签名地址已过期");
            }
        }
    }

    /**
     * Content-MD5 is not checked here, whereas OSS rejects a body whose MD5 differs from that
     * header.
     */
    private static void putObject(Exchange ex, String bucket, String key) throws Exception {
        Path tmp = Files.createTempFile(uploadDir, "put", ".tmp");
        String etag = writeBody(ex.body, tmp);
        store(bucket, key, tmp, metaFromHeaders(ex, etag));
        ex.responseHeaders.put("ETag", "\"" + etag + "\"");
        ex.send(200, 0, null);
    }

    /**
     * A Range header is ignored: the whole object is always sent with 200, whereas OSS answers a
     * valid range with 206 and just those bytes.
     */
    private static void getObject(Exchange ex, String bucket, String key) throws Exception {
        Properties meta;
        InputStream in;
        synchronized (LOCK) {
            Path data = dataFile(bucket, key);
            if (!Files.exists(data)) {
                throw new OssError(404, "NoSuchKey", "对象不存在");
            }
            meta = loadMeta(bucket, key);
            in = Files.newInputStream(data);
        }
        try (in) {
            for (String name : meta.stringPropertyNames()) {
                if (!name.equals("Content-Length") && !name.equals("x-last-modified-ms")) {
                    ex.responseHeaders.put(name, meta.getProperty(name));
                }
            }
            ex.send(200, Long.parseLong(meta.getProperty("Content-Length")), in);
        }
    }

    /**
     * The source's metadata is always carried over and x-oss-metadata-directive is ignored, so a
     * REPLACE copy keeps the old headers; OSS takes the new request headers in that case.
     */
    private static void copyObject(Exchange ex, String bucket, String key) throws Exception {
        // x-oss-copy-source: /源bucket/源key（key 经 URL 编码）
        String source = ex.header("x-oss-copy-source");
        String s = source.startsWith("/") ? source.substring(1) : source;
        int slash = s.indexOf('/');
        if (slash < 0) {
            throw new OssError(400, "InvalidArgument", "复制源应为 /bucket/key");
        }
        String srcBucket = s.substring(0, slash);
        String srcKey = URLDecoder.decode(s.substring(slash + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
        Path tmp = Files.createTempFile(uploadDir, "copy", ".tmp");
        Properties meta;
        synchronized (LOCK) {
            Path src = dataFile(srcBucket, srcKey);
            if (!Files.exists(src)) {
                Files.delete(tmp);
                throw new OssError(404, "NoSuchKey", "对象不存在");
            }
            Files.copy(src, tmp, StandardCopyOption.REPLACE_EXISTING);
            meta = loadMeta(srcBucket, srcKey);
        }
        store(bucket, key, tmp, meta);
        sendXml(ex, 200, "<CopyObjectResult><LastModified>" + ISO.format(Instant.now()) + "</LastModified><ETag>"
                + esc(meta.getProperty("ETag")) + "</ETag></CopyObjectResult>");
    }

    /**
     * Only prefix and max-keys are honoured: marker and delimiter are ignored and a truncated list
     * has no NextMarker. OSS, by contrast, pages on from the marker and groups keys into
     * CommonPrefixes.
     */
    private static void listObjects(Exchange ex, String bucket, Map<String, String> q) throws Exception {
        String prefix = q.getOrDefault("prefix", "");
        int maxKeys;
        try {
            maxKeys = q.containsKey("max-keys") ? Math.min(1000, Integer.parseInt(q.get("max-keys"))) : 100;
        } catch (NumberFormatException e) {
            throw new OssError(400, "InvalidArgument", "max-keys 不是数字");
        }
        TreeSet<String> keys = new TreeSet<>();
        Path data = bucketsDir.resolve(bucket).resolve("data");
        if (Files.isDirectory(data)) {
            try (Stream<Path> files = Files.list(data)) {
                files.forEach(f -> keys.add(URLDecoder.decode(f.getFileName().toString(), StandardCharsets.UTF_8)));
            }
        }
        StringBuilder contents = new StringBuilder();
        int count = 0;
        boolean truncated = false;
        for (String k : keys) {
            if (!k.startsWith(prefix)) {
                continue;
            }
            if (count == maxKeys) {
                truncated = true;
                break;
            }
            Properties meta;
            synchronized (LOCK) {
                if (!Files.exists(dataFile(bucket, k))) {
                    continue;
                }
                meta = loadMeta(bucket, k);
            }
            count++;
            contents.append("<Contents><Key>").append(esc(k)).append("</Key><LastModified>")
                    .append(ISO.format(Instant.ofEpochMilli(Long.parseLong(meta.getProperty("x-last-modified-ms")))))
                    .append("</LastModified><ETag>").append(esc(meta.getProperty("ETag"))).append("</ETag><Size>")
                    .append(meta.getProperty("Content-Length")).append("</Size><Owner><ID>").append(esc(accessKeyId))
                    .append("</ID></Owner></Contents>");
        }
        sendXml(ex, 200, "<ListBucketResult><Name>" + esc(bucket) + "</Name><Prefix>" + esc(prefix) + "</Prefix><MaxKeys>" + maxKeys
                + "</MaxKeys><IsTruncated>" + truncated + "</IsTruncated>" + contents + "</ListBucketResult>");
    }

    /**
     * Every key is echoed as Deleted even when the request sets Quiet, whereas OSS leaves
     * successful deletions out of a quiet reply.
     */
    private static void deleteObjects(Exchange ex, String bucket) throws Exception {
        StringBuilder deleted = new StringBuilder();
        NodeList objects = parseXml(ex.body).getElementsByTagName("Object");
        for (int i = 0; i < objects.getLength(); i++) {
            String k = text((Element) objects.item(i), "Key");
            delete(bucket, k);
            deleted.append("<Deleted><Key>").append(esc(k)).append("</Key></Deleted>");
        }
        sendXml(ex, 200, "<DeleteResult>" + deleted + "</DeleteResult>");
    }

    /** 分片上传开始时的请求头（客户端加密的 x-oss-meta-* 在这里）成为合并后对象的元数据 */
    private static void initiateUpload(Exchange ex, String bucket, String key) throws Exception {
        String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Path dir = Files.createDirectories(uploadDir.resolve(uploadId));
        try (Writer w = Files.newBufferedWriter(dir.resolve("meta"), StandardCharsets.UTF_8)) {
            metaFromHeaders(ex, "").store(w, null);
        }
        sendXml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
    }

    private static void uploadPart(Exchange ex, String uploadId, String partNumber) throws Exception {
        Path dir = existingUpload(uploadId);
        Path tmp = Files.createTempFile(dir, "part", ".tmp");
        String etag = writeBody(ex.body, tmp);
        Files.move(tmp, dir.resolve("part-" + Integer.parseInt(partNumber)), StandardCopyOption.REPLACE_EXISTING);
        ex.responseHeaders.put("ETag", "\"" + etag + "\"");
        ex.send(200, 0, null);
    }

    /** 按请求中列出的分片顺序拼接成对象 */
    private static void completeUpload(Exchange ex, String bucket, String key, String uploadId) throws Exception {
        Path dir = existingUpload(uploadId);
        NodeList parts = parseXml(ex.body).getElementsByTagName("Part");
        Path tmp = Files.createTempFile(uploadDir, "complete", ".tmp");
        MessageDigest etags = MessageDigest.getInstance("MD5");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            for (int i = 0; i < parts.getLength(); i++) {
                Element part = (Element) parts.item(i);
                Path file = dir.resolve("part-" + Integer.parseInt(text(part, "PartNumber")));
                if (!Files.exists(file)) {
                    throw new OssError(400, "InvalidPart", "分片不存在");
                }
                Files.copy(file, out);
                // Part ETags are taken from the request and never compared with the stored parts,
                // whereas OSS refuses a mismatched ETag with InvalidPart.
                etags.update(HexFormat.of().parseHex(text(part, "ETag").replace("\"", "")));
            }
        } catch (Exception e) {
            Files.delete(tmp);
            throw e;
        }
        Properties meta = new Properties();
        try (Reader r = Files.newBufferedReader(dir.resolve("meta"), StandardCharsets.UTF_8)) {
            meta.load(r);
        }
        // 各分片 MD5 拼接后再取 MD5，后缀分片数
        String etag = HexFormat.of().withUpperCase().formatHex(etags.digest()) + "-" + parts.getLength();
        meta.setProperty("ETag", "\"" + etag + "\"");
        store(bucket, key, tmp, meta);
        deleteTree(dir);
        sendXml(ex, 200, "<CompleteMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>");
    }

    private static Path existingUpload(String uploadId) throws OssError {
        if (uploadId == null || !uploadId.matches("[0-9A-F]{32}") || !Files.isDirectory(uploadDir.resolve(uploadId))) {
            throw new OssError(404, "NoSuchUpload", "分片上传不存在或已结束");
        }
        return uploadDir.resolve(uploadId);
    }

    // ---------------------------------------------------------------- 存储

    /** 请求体写入文件，返回大写的 MD5 十六进制 */
    private static String writeBody(InputStream body, Path file) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new DigestInputStream(body, md5)) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        return HexFormat.of().withUpperCase().formatHex(md5.digest());
    }

    /** 要保存的请求头：全部 x-oss-meta-*（头名小写）、Content-Type 与 Content-Disposition */
    private static Properties metaFromHeaders(Exchange ex, String etag) {
        Properties meta = new Properties();
        ex.headers.forEach((name, value) -> {
            if (name.toLowerCase().startsWith("x-oss-meta-")) {
                meta.setProperty(name.toLowerCase(), value);
            }
        });
        if (ex.header("Content-Disposition") != null) {
            meta.setProperty("Content-Disposition", ex.header("Content-Disposition"));
        }
        String type = ex.header("Content-Type");
        meta.setProperty("Content-Type", type == null || type.isEmpty() ? "application/octet-stream" : type);
        meta.setProperty("ETag", "\"" + etag + "\"");
        return meta;
    }

    /** 临时文件和元数据一起成为对象的内容 */
    private static void store(String bucket, String key, Path tmp, Properties meta) throws IOException {
        long now = System.currentTimeMillis();
        meta.setProperty("Content-Length", String.valueOf(Files.size(tmp)));
        meta.setProperty("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC)));
        meta.setProperty("x-last-modified-ms", String.valueOf(now));
        Path metaTmp = Files.createTempFile(uploadDir, "meta", ".tmp");
        try (Writer w = Files.newBufferedWriter(metaTmp, StandardCharsets.UTF_8)) {
            meta.store(w, null);
        }
        Path data = dataFile(bucket, key);
        Path metaFile = metaFile(bucket, key);
        synchronized (LOCK) {
            Files.createDirectories(data.getParent());
            Files.createDirectories(metaFile.getParent());
            Files.move(tmp, data, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Files.move(metaTmp, metaFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
    }

    private static void delete(String bucket, String key) throws IOException {
        synchronized (LOCK) {
            Files.deleteIfExists(dataFile(bucket, key));
            Files.deleteIfExists(metaFile(bucket, key));
        }
    }

    private static Properties loadMeta(String bucket, String key) throws IOException {
        Properties meta = new Properties();
        try (Reader r = Files.newBufferedReader(metaFile(bucket, key), StandardCharsets.UTF_8)) {
            meta.load(r);
        }
        return meta;
    }

    private static Path dataFile(String bucket, String key) throws IOException {
        return bucketsDir.resolve(bucket).resolve("data").resolve(fileName(key));
    }

    private static Path metaFile(String bucket, String key) throws IOException {
        return bucketsDir.resolve(bucket).resolve("meta").resolve(fileName(key));
    }

    /** key 的磁盘文件名：整体 URL 编码，不含路径分隔符 */
    private static String fileName(String key) throws IOException {
        String name = URLEncoder.encode(key, StandardCharsets.UTF_8);
        if (name.isEmpty() || name.equals(".") || name.equals("..") || name.length() > 255) {
            throw new IOException("无法存放的对象名: " + key);
        }
        return name;
    }

    private static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            List<Path> paths = new ArrayList<>(walk.toList());
            paths.sort(Comparator.reverseOrder());
            for (Path p : paths) {
                Files.delete(p);
            }
        }
    }

    // ---------------------------------------------------------------- 小工具

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Element parseXml(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try {
            return f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (org.xml.sax.SAXException e) {
            throw new OssError(400, "MalformedXML", "XML 无法解析");
        }
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void sendXml(Exchange ex, int status, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        ex.responseHeaders.put("Content-Type", "application/xml");
        ex.send(status, bytes.length, new ByteArrayInputStream(bytes));
    }

    private static void sendError(Exchange ex, OssError e, String requestId) throws IOException {
        if (ex.sent) {
            // 应答已发出一部分，只能断开连接
            throw new IOException(e.getMessage());
        }
        ex.responseHeaders.keySet().retainAll(List.of("x-oss-request-id"));
        // 先读掉请求体，客户端写完才能收到错误
        ex.body.transferTo(OutputStream.nullOutputStream());
        sendXml(ex, e.status, "<Error><Code>" + e.code + "</Code><Message>" + esc(e.getMessage()) + "</Message><RequestId>" + requestId
                + "</RequestId></Error>");
    }
}
