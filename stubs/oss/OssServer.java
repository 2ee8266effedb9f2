// 替身：代替阿里云 OSS 服务端。只用 JDK，在 127.0.0.1 上应答 OSS Java SDK 发往 IP 端点的请求（路径即 /key，不含 bucket，同一端点的所有 bucket 共用一个键空间）。
// 运行：java stubs/oss/OssServer.java PORT DIR ACCESS_KEY_ID
// 对象存放在 DIR/data（文件名为 URL 编码后的 key），元数据在 DIR/meta，分片上传在 DIR/uploads/<uploadId>。
// 签名不校验；写明其它 AccessKeyId 的请求一律 403；匿名请求只允许读（GET/HEAD）；预签名 URL 过了 Expires 即 403。

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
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
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OssServer {

    private static Path dataDir, metaDir, uploadDir;
    private static String accessKeyId;
    /** 元数据与数据文件的替换、读取在此锁内成对进行 */
    private static final Object LOCK = new Object();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** 以 OSS 错误返回的异常 */
    static class OssError extends Exception {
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
        dataDir = Files.createDirectories(root.resolve("data"));
        metaDir = Files.createDirectories(root.resolve("meta"));
        uploadDir = Files.createDirectories(root.resolve("uploads"));
        accessKeyId = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
        server.createContext("/", OssServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("OSS 替身已启动: http://127.0.0.1:" + args[0] + " 目录 " + root.toAbsolutePath());
    }

    private static void handle(HttpExchange ex) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        ex.getResponseHeaders().set("Server", "AliyunOSS");
        String method = ex.getRequestMethod();
        String key = ex.getRequestURI().getPath().substring(1);
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            checkAccess(ex, q);
            if (key.isEmpty()) {
                if ("GET".equals(method)) {
                    listObjects(ex, q);
                } else if ("POST".equals(method) && q.containsKey("delete")) {
                    deleteObjects(ex, q);
                } else {
                    throw new OssError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                }
                return;
            }
            String copySource = ex.getRequestHeaders().getFirst("x-oss-copy-source");
            switch (method) {
                case "GET":
                case "HEAD":
                    getObject(ex, key);
                    break;
                case "PUT":
                    if (q.containsKey("uploadId")) {
                        uploadPart(ex, q.get("uploadId"), q.get("partNumber"));
                    } else if (copySource != null) {
                        copyObject(ex, key, copySource);
                    } else {
                        putObject(ex, key);
                    }
                    break;
                case "DELETE":
                    if (q.containsKey("uploadId")) {
                        deleteTree(uploadPath(q.get("uploadId")));
                    } else {
                        synchronized (LOCK) {
                            Files.deleteIfExists(dataDir.resolve(fileName(key)));
                            Files.deleteIfExists(metaDir.resolve(fileName(key)));
                        }
                    }
                    ex.sendResponseHeaders(204, -1);
                    break;
                case "POST":
                    if (q.containsKey("uploads")) {
                        initiateUpload(ex, key, q);
                    } else if (q.containsKey("uploadId")) {
                        completeUpload(ex, key, q);
                    } else {
                        throw new OssError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                    }
                    break;
                default:
                    throw new OssError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } catch (OssError e) {
            sendError(ex, e, requestId, key);
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, new OssError(500, "InternalError", String.valueOf(e)), requestId, key);
        } finally {
            ex.close();
        }
    }

    /** 只认本服务的 AccessKeyId；预签名 URL 过期即拒绝 */
    private static void checkAccess(HttpExchange ex, Map<String, String> q) throws OssError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = null;
        if (auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4) {
            id = auth.substring(4, auth.indexOf(':')).trim();
        } else if (auth != null && auth.startsWith("OSS4-HMAC-SHA256") && auth.contains("Credential=")) {
            id = auth.substring(auth.indexOf("Credential=") + 11).split("/")[0];
        } else if (q.containsKey("OSSAccessKeyId")) {
            id = q.get("OSSAccessKeyId");
        } else if (auth != null) {
            throw new OssError(400, "InvalidArgument", "Authorization header is invalid.");
        }
        if (id == null) {
            String m = ex.getRequestMethod();
            if (!"GET".equals(m) && !"HEAD".equals(m)) {
                throw new OssError(403, "AccessDenied", "You have no right to access this object because of bucket acl.");
            }
        } else if (!id.equals(accessKeyId)) {
            throw new OssError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (q.containsKey("Expires")) {
            long expires;
            try {
                expires = Long.parseLong(q.get("Expires"));
            } catch (NumberFormatException e) {
                throw new OssError(403, "AccessDenied", "Invalid Expires.");
            }
            if (Instant.now().getEpochSecond() > expires) {
                throw new OssError(403, "AccessDenied", "Request has expired.");
            }
        }
    }

    private static void putObject(HttpExchange ex, String key) throws Exception {
        Path tmp = Files.createTempFile(uploadDir, "put", ".tmp");
        String etag = writeBody(ex.getRequestBody(), tmp);
        store(key, tmp, metaFromHeaders(ex, etag, "Normal"));
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.sendResponseHeaders(200, -1);
    }

    private static void getObject(HttpExchange ex, String key) throws Exception {
        Properties meta;
        InputStream in;
        synchronized (LOCK) {
            Path data = dataDir.resolve(fileName(key));
            if (!Files.exists(data)) {
                throw new OssError(404, "NoSuchKey", "The specified key does not exist.");
            }
            meta = loadMeta(key);
            in = Files.newInputStream(data);
        }
        try (in) {
            long size = Long.parseLong(meta.getProperty("Content-Length"));
            long start = 0, end = size - 1;
            int status = 200;
            long[] range = parseRange(ex.getRequestHeaders().getFirst("Range"), size);
            if (range != null) {
                start = range[0];
                end = range[1];
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
            for (String name : meta.stringPropertyNames()) {
                if (!name.equals("Content-Length") && !name.equals("x-last-modified-ms")) {
                    ex.getResponseHeaders().set(name, meta.getProperty(name));
                }
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("x-oss-storage-class", "Standard");
            long length = end - start + 1;
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, length == 0 ? -1 : length);
            in.skipNBytes(start);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[64 * 1024];
            long left = length;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /** 只支持单段 bytes=a-b / a- / -n；无效或越界时按 OSS 默认行为返回整个对象 */
    private static long[] parseRange(String header, long size) {
        if (header == null || !header.startsWith("bytes=") || header.contains(",")) {
            return null;
        }
        String[] p = header.substring(6).trim().split("-", -1);
        try {
            long start, end;
            if (p[0].isEmpty()) {
                long n = Long.parseLong(p[1]);
                start = Math.max(0, size - n);
                end = size - 1;
            } else {
                start = Long.parseLong(p[0]);
                end = p[1].isEmpty() ? size - 1 : Math.min(Long.parseLong(p[1]), size - 1);
            }
            return start <= end && start < size ? new long[] {start, end} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void copyObject(HttpExchange ex, String key, String source) throws Exception {
        // x-oss-copy-source: /bucket/key（key 经 URL 编码）
        String s = source.startsWith("/") ? source.substring(1) : source;
        int slash = s.indexOf('/');
        if (slash < 0) {
            throw new OssError(400, "InvalidArgument", "Copy Source must mention the source bucket and key: /sourcebucket/sourcekey.");
        }
        String srcKey = URLDecoder.decode(s.substring(slash + 1).split("\\?")[0], StandardCharsets.UTF_8);
        Path tmp = Files.createTempFile(uploadDir, "copy", ".tmp");
        Properties meta;
        synchronized (LOCK) {
            Path src = dataDir.resolve(fileName(srcKey));
            if (!Files.exists(src)) {
                Files.delete(tmp);
                throw new OssError(404, "NoSuchKey", "The specified key does not exist.");
            }
            Files.copy(src, tmp, StandardCopyOption.REPLACE_EXISTING);
            meta = loadMeta(srcKey);
        }
        if ("REPLACE".equalsIgnoreCase(ex.getRequestHeaders().getFirst("x-oss-metadata-directive"))) {
            meta = metaFromHeaders(ex, meta.getProperty("ETag").replace("\"", ""), meta.getProperty("x-oss-object-type"));
        }
        store(key, tmp, meta);
        sendXml(ex, 200, "<CopyObjectResult><LastModified>" + ISO.format(Instant.now()) + "</LastModified><ETag>"
                + meta.getProperty("ETag") + "</ETag></CopyObjectResult>");
    }

    private static void listObjects(HttpExchange ex, Map<String, String> q) throws Exception {
        String prefix = q.getOrDefault("prefix", "");
        String marker = q.getOrDefault("marker", "");
        String delimiter = q.getOrDefault("delimiter", "");
        int maxKeys = q.containsKey("max-keys") ? Math.min(1000, Integer.parseInt(q.get("max-keys"))) : 100;
        boolean url = "url".equals(q.get("encoding-type"));
        TreeSet<String> keys = new TreeSet<>();
        try (Stream<Path> files = Files.list(dataDir)) {
            files.forEach(f -> keys.add(URLDecoder.decode(f.getFileName().toString(), StandardCharsets.UTF_8)));
        }
        StringBuilder contents = new StringBuilder();
        StringBuilder prefixes = new StringBuilder();
        TreeSet<String> commonPrefixes = new TreeSet<>();
        int count = 0;
        String last = null;
        boolean truncated = false;
        for (String k : keys.tailSet(marker, false)) {
            if (!k.startsWith(prefix)) {
                continue;
            }
            int d = delimiter.isEmpty() ? -1 : k.indexOf(delimiter, prefix.length());
            String common = d < 0 ? null : k.substring(0, d + delimiter.length());
            if (common != null && commonPrefixes.contains(common)) {
                continue;
            }
            if (count == maxKeys) {
                truncated = true;
                break;
            }
            count++;
            if (common != null) {
                commonPrefixes.add(common);
                prefixes.append("<CommonPrefixes><Prefix>").append(xmlKey(common, url)).append("</Prefix></CommonPrefixes>");
                last = common;
                continue;
            }
            Properties meta;
            synchronized (LOCK) {
                meta = loadMeta(k);
            }
            contents.append("<Contents><Key>").append(xmlKey(k, url)).append("</Key>")
                    .append("<LastModified>").append(ISO.format(Instant.ofEpochMilli(Long.parseLong(meta.getProperty("x-last-modified-ms"))))).append("</LastModified>")
                    .append("<ETag>").append(esc(meta.getProperty("ETag"))).append("</ETag>")
                    .append("<Type>").append(meta.getProperty("x-oss-object-type")).append("</Type>")
                    .append("<Size>").append(meta.getProperty("Content-Length")).append("</Size>")
                    .append("<StorageClass>Standard</StorageClass><Owner><ID>").append(esc(accessKeyId))
                    .append("</ID><DisplayName>").append(esc(accessKeyId)).append("</DisplayName></Owner></Contents>");
            last = k;
        }
        sendXml(ex, 200, "<ListBucketResult><Name></Name><Prefix>" + xmlKey(prefix, url) + "</Prefix><Marker>" + xmlKey(marker, url)
                + "</Marker><MaxKeys>" + maxKeys + "</MaxKeys><Delimiter>" + xmlKey(delimiter, url) + "</Delimiter>"
                + (url ? "<EncodingType>url</EncodingType>" : "")
                + "<IsTruncated>" + truncated + "</IsTruncated>"
                + (truncated ? "<NextMarker>" + xmlKey(last, url) + "</NextMarker>" : "")
                + contents + prefixes + "</ListBucketResult>");
    }

    private static void deleteObjects(HttpExchange ex, Map<String, String> q) throws Exception {
        Element root = parseXml(ex.getRequestBody());
        boolean quiet = "true".equalsIgnoreCase(text(root, "Quiet"));
        boolean url = "url".equals(q.get("encoding-type"));
        StringBuilder deleted = new StringBuilder();
        NodeList objects = root.getElementsByTagName("Object");
        for (int i = 0; i < objects.getLength(); i++) {
            String k = text((Element) objects.item(i), "Key");
            synchronized (LOCK) {
                Files.deleteIfExists(dataDir.resolve(fileName(k)));
                Files.deleteIfExists(metaDir.resolve(fileName(k)));
            }
            if (!quiet) {
                deleted.append("<Deleted><Key>").append(xmlKey(k, url)).append("</Key></Deleted>");
            }
        }
        sendXml(ex, 200, "<DeleteResult>" + (url ? "<EncodingType>url</EncodingType>" : "") + deleted + "</DeleteResult>");
    }

    private static void initiateUpload(HttpExchange ex, String key, Map<String, String> q) throws Exception {
        String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Path dir = Files.createDirectories(uploadPath(uploadId));
        Properties meta = metaFromHeaders(ex, "", "Multipart");
        meta.setProperty("x-upload-key", key);
        try (Writer w = Files.newBufferedWriter(dir.resolve("meta"), StandardCharsets.UTF_8)) {
            meta.store(w, null);
        }
        sendXml(ex, 200, "<InitiateMultipartUploadResult><Bucket></Bucket><Key>" + xmlKey(key, "url".equals(q.get("encoding-type")))
                + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
    }

    private static void uploadPart(HttpExchange ex, String uploadId, String partNumber) throws Exception {
        Path dir = existingUpload(uploadId);
        int n;
        try {
            n = Integer.parseInt(partNumber);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1 || n > 10000) {
            throw new OssError(400, "InvalidArgument", "Part number must be an integer between 1 and 10000, inclusive.");
        }
        Path tmp = Files.createTempFile(dir, "part", ".tmp");
        String etag = writeBody(ex.getRequestBody(), tmp);
        Files.move(tmp, dir.resolve("part-" + n), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(dir.resolve("etag-" + n), etag);
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.sendResponseHeaders(200, -1);
    }

    private static void completeUpload(HttpExchange ex, String key, Map<String, String> q) throws Exception {
        Path dir = existingUpload(q.get("uploadId"));
        Element root = parseXml(ex.getRequestBody());
        NodeList parts = root.getElementsByTagName("Part");
        if (parts.getLength() == 0) {
            throw new OssError(400, "MalformedXML", "The XML you provided was not well-formed or did not validate against our published schema.");
        }
        Path tmp = Files.createTempFile(uploadDir, "complete", ".tmp");
        MessageDigest etags = MessageDigest.getInstance("MD5");
        long size = 0;
        int previous = 0;
        try (OutputStream out = Files.newOutputStream(tmp)) {
            for (int i = 0; i < parts.getLength(); i++) {
                Element part = (Element) parts.item(i);
                int n = Integer.parseInt(text(part, "PartNumber"));
                String etag = text(part, "ETag").replace("\"", "");
                Path file = dir.resolve("part-" + n);
                if (n <= previous) {
                    throw new OssError(400, "InvalidPartOrder", "The list of parts was not in ascending order.");
                }
                if (!Files.exists(file) || !Files.readString(dir.resolve("etag-" + n)).equalsIgnoreCase(etag)) {
                    throw new OssError(400, "InvalidPart", "One or more of the specified parts could not be found or the specified entity tag might not have matched the part's entity tag.");
                }
                previous = n;
                size += Files.copy(file, out);
                etags.update(HexFormat.of().parseHex(etag));
            }
        } catch (OssError e) {
            Files.delete(tmp);
            throw e;
        }
        Properties meta = new Properties();
        try (Reader r = Files.newBufferedReader(dir.resolve("meta"), StandardCharsets.UTF_8)) {
            meta.load(r);
        }
        meta.remove("x-upload-key");
        String etag = HexFormat.of().withUpperCase().formatHex(etags.digest()) + "-" + parts.getLength();
        meta.setProperty("ETag", "\"" + etag + "\"");
        store(key, tmp, meta);
        deleteTree(dir);
        boolean url = "url".equals(q.get("encoding-type"));
        sendXml(ex, 200, "<CompleteMultipartUploadResult>" + (url ? "<EncodingType>url</EncodingType>" : "")
                + "<Location>http://" + ex.getRequestHeaders().getFirst("Host") + "/" + xmlKey(key, true) + "</Location><Bucket></Bucket><Key>"
                + xmlKey(key, url) + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>");
    }

    private static Path existingUpload(String uploadId) throws OssError {
        Path dir = uploadPath(uploadId);
        if (!Files.isDirectory(dir)) {
            throw new OssError(404, "NoSuchUpload", "The specified upload does not exist. The upload ID may be invalid, or the upload may have been aborted or completed.");
        }
        return dir;
    }

    private static Path uploadPath(String uploadId) throws OssError {
        if (uploadId == null || !uploadId.matches("[0-9A-F]{32}")) {
            throw new OssError(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        return uploadDir.resolve(uploadId);
    }

    /** 请求体写入文件，返回大写的 MD5 十六进制 */
    private static String writeBody(InputStream body, Path file) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new DigestInputStream(body, md5)) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        return HexFormat.of().withUpperCase().formatHex(md5.digest());
    }

    /** 保留的请求头：Content-Type 等标准头与全部 x-oss-meta-* */
    private static Properties metaFromHeaders(HttpExchange ex, String etag, String objectType) {
        Properties meta = new Properties();
        ex.getRequestHeaders().forEach((name, values) -> {
            String lower = name.toLowerCase();
            if (lower.startsWith("x-oss-meta-")) {
                meta.setProperty(lower, values.get(0));
            }
        });
        for (String name : new String[] {"Content-Disposition", "Content-Encoding", "Cache-Control", "Expires"}) {
            String v = ex.getRequestHeaders().getFirst(name);
            if (v != null) {
                meta.setProperty(name, v);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        meta.setProperty("Content-Type", type == null || type.isEmpty() ? "application/octet-stream" : type);
        meta.setProperty("ETag", "\"" + etag + "\"");
        meta.setProperty("x-oss-object-type", objectType);
        return meta;
    }

    /** 把临时文件和元数据一起换成对象 key 的内容 */
    private static void store(String key, Path tmp, Properties meta) throws IOException {
        long now = System.currentTimeMillis();
        meta.setProperty("Content-Length", String.valueOf(Files.size(tmp)));
        meta.setProperty("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC)));
        meta.setProperty("x-last-modified-ms", String.valueOf(now));
        String name = fileName(key);
        Path metaTmp = Files.createTempFile(uploadDir, "meta", ".tmp");
        try (Writer w = Files.newBufferedWriter(metaTmp, StandardCharsets.UTF_8)) {
            meta.store(w, null);
        }
        synchronized (LOCK) {
            Files.move(tmp, dataDir.resolve(name), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Files.move(metaTmp, metaDir.resolve(name), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
    }

    private static Properties loadMeta(String key) throws IOException {
        Properties meta = new Properties();
        try (Reader r = Files.newBufferedReader(metaDir.resolve(fileName(key)), StandardCharsets.UTF_8)) {
            meta.load(r);
        }
        return meta;
    }

    /** key 的磁盘文件名：整体 URL 编码，不含路径分隔符 */
    private static String fileName(String key) throws IOException {
        String name = URLEncoder.encode(key, StandardCharsets.UTF_8);
        if (name.isEmpty() || name.equals(".") || name.equals("..") || name.length() > 255) {
            throw new IOException("无法存放的对象名: " + key);
        }
        return name;
    }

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
            throw new OssError(400, "MalformedXML", "The XML you provided was not well-formed or did not validate against our published schema.");
        }
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                List<Path> paths = new ArrayList<>(walk.toList());
                paths.sort(Comparator.reverseOrder());
                for (Path p : paths) {
                    Files.delete(p);
                }
            }
        }
    }

    private static String xmlKey(String key, boolean url) {
        return esc(url ? URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20") : key);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void sendXml(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void sendError(HttpExchange ex, OssError e, String requestId, String key) {
        try {
            // 未读完的请求体丢掉，免得连接上残留数据
            ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
            sendXml(ex, e.status, "<Error><Code>" + e.code + "</Code><Message>" + esc(e.getMessage()) + "</Message><RequestId>"
                    + requestId + "</RequestId><HostId>" + esc(String.valueOf(ex.getRequestHeaders().getFirst("Host")))
                    + "</HostId>" + (key.isEmpty() ? "" : "<Key>" + esc(key) + "</Key>") + "</Error>");
        } catch (IOException ignored) {
            // 客户端已断开
        }
    }
}
