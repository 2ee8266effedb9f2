/*
 * Recovers encrypted files in batches. send drops items that are already recovered or already in
 * flight, then hands the rest to an AssemblingTask, which runs on the thread pool or inline and
 * splits the items into batches of fileBatchCount. Each batch goes through DownloadTask (parallel
 * OSS download, copy to disk, hash check), DecryptTask (one file at a time through the CA service)
 * and UploadTask (parallel upload), and then one batch update of the recovery flag. A static
 * ConcurrentHashMap keyed by encKeyText holds one DecryptFilePO per file, so stages and concurrent
 * requests reuse results and skip files already in progress. Use the service constructor and set
 * fileBatchCount before calling send.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.aliyun.oss.OSS;
import com.elreno.base.file.oss.OssConfig;
import com.elreno.base.file.oss.OssUtil;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.constant.ConstantEnc;
import com.elreno.encrypt.po.DecryptFilePO;
import com.elreno.encrypt.po.EncryptItemPO;
import com.elreno.encrypt.util.FileHelper;
import com.elreno.encrypt.util.HashHelper;
import com.elreno.encrypt.util.IpUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class AsyncFileDecrypt {
    private static final Logger logger = LoggerFactory.getLogger(AsyncFileDecrypt.class);
    /**
     * Static, so every instance and every request share one map. An entry is put when a download
     * starts and is reused by the later stages. It is removed when that file fails a stage, after
     * its recovery flag is saved, or when send sees the item already recovered. clearCache empties
     * the whole map when a batch-level step throws.
     */
    private static final ConcurrentHashMap<String, DecryptFilePO> cache = new ConcurrentHashMap<String, DecryptFilePO>();
    private DencryptServiceImpl dencryptService;

    private AtomicLong buffSize = new AtomicLong(0);

    private ThreadPoolTaskExecutor executor;
    /**
     * Each of these codes is passed as logType and stored as encOperResult of the saved log entry,
     * so each entry records which stage produced it and whether that stage succeeded.
     */
    private static final Integer DOWNLOAD_FILE_SUCCESS = 11;
    private static final Integer DECRYPT_DOWNLOAD_SINGLE_FILE_FAILURE = 12;
    private static final Integer DECRYPT_DO_FILE_SUCCESS = 13;
    private static final Integer DECRYPT_SINGLE_FILE_SUCCESS = 17;

    private static final Integer DECRYPT_DO_SINGLE_FILE_FAILURE = 14;
    private static final Integer DECRYPT_FILE_FAILURE = 15;
    private static final Integer DECRYPT_UPLOAD_SINGLE_FILE_FAILURE = 16;
    private static final Integer DECRYPT_UPLOAD_SINGLE_FILE_SUCCESS = 18;
    private static final Integer UPDATE_DB_SUCCESS = 19;

    //test mock code
    private String tempPath = "d:\\test";
    /**
     * Batch size that splitList uses to cut the item list. Zero keeps everything in one batch. It
     * is unboxed to int when a task runs, so it must be set before send schedules work.
     */
    private Integer fileBatchCount;

    public Integer getFileBatchCount() {
        return fileBatchCount;
    }

    public void setFileBatchCount(Integer fileBatchCount) {
        this.fileBatchCount = fileBatchCount;
    }

    private Integer DownloadFileTaskCount = 32;

    /**
     * Directory that receives a copy of each downloaded encrypted file, named by its encKeyText. A
     * file with the same name is overwritten.
     */
    private String encryptFilesDir;

    public Integer getDownloadFileTaskCount() {
        return DownloadFileTaskCount;
    }

    public void setDownloadFileTaskCount(Integer downloadFileTaskCount) {
        DownloadFileTaskCount = downloadFileTaskCount;
    }

    public String getEncryptFilesDir() {
        return encryptFilesDir;
    }

    public void setEncryptFilesDir(String encryptFilesDir) {
        this.encryptFilesDir = encryptFilesDir;
    }

    /**
     * When true, the download and upload stages also write the raw bytes under tempPath, in its
     * download and upload subfolders, through FileHelper.
     */
    private boolean useMocking = false;

    public void setUseMocking(boolean useMocking) {
        this.useMocking = useMocking;
    }

    /**
     * True makes send queue the work on the executor and return at once. False runs the whole
     * pipeline on the caller's thread and returns its real result.
     */
    private boolean async = true;
    private OssConfig ossConfig;
    private OSS ossClient;
    /**
     * Resolved lazily by LogInfo.getEncReqIp and then shared by every instance. Only a null or
     * empty value triggers a new lookup.
     */
    private static String localIp;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Carries the per-file fields (message, size in KB, elapsed milliseconds, run timestamp) that
     * the stages pass into logEx.
     */
    private class LogInfo {
        private String msg;
        private Integer encFileSize;
        private Integer encElapseTime;
        private String encReqIp;
        private long timestamp;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Integer getEncFileSize() {
            return encFileSize;
        }

        public void setEncFileSize(Integer encFileSize) {
            this.encFileSize = encFileSize;
        }

        public Integer getEncElapseTime() {
            return encElapseTime;
        }

        public void setEncElapseTime(Integer encElapseTime) {
            this.encElapseTime = encElapseTime;
        }

        public String getEncReqIp() {
            if (localIp == null || localIp.isEmpty()) {
                localIp = getLocalIp();
            }
            return localIp;
        }

        public void setEncReqIp(String encReqIp) {
            this.encReqIp = encReqIp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Leaves dencryptService, executor and the OSS settings null, so send and every task need the
     * other constructor.
     */
    public AsyncFileDecrypt() {

    }

    /**
     * Builds a private pool for AssemblingTask runs and reads the OSS configuration once. Both are
     * kept for the life of this object.
     */
    public AsyncFileDecrypt(DencryptServiceImpl dencryptService) {
        this.dencryptService = dencryptService;
        executor = new ThreadPoolTaskExecutor();
        int core = Runtime.getRuntime().availableProcessors();
        //实际使用中需要根据情况进行调整
        executor.setCorePoolSize(core);
        //实际使用中需要根据情况进行调整
        executor.setMaxPoolSize(core * 2 + 1);
        // The pool is sized from the CPU count. With 8 processors it has 8 core threads, at most
        // 17 threads and room for 32 queued runs. Idle threads, core ones included, end after 300
        // seconds.
        executor.setQueueCapacity(core * 4);
        //可空闲时间设定  设定执行任务最晚多久离开
        executor.setKeepAliveSeconds(300);
        executor.setThreadNamePrefix("decryptfile-");

        //设置空闲线程终止策略
        executor.setAllowCoreThreadTimeOut(true);
        //抛弃
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        // The pool must be initialized before execute is called, otherwise it rejects tasks.
        executor.initialize();
        // This ossConfig is the configuration that DownloadTask.download passes to OssUtil for
        // every file.
        ossConfig = FileProcessingEx.getOssConfig(false);
        ossClient = OssUtil.getOssclient(ossConfig);
    }

    /**
     * Filters the request's items, then starts or runs the recovery pipeline. The response tells
     * whether work was started or done, not the outcome of each file.
     */
    public DencryptQuoteRspBO send(
            DencryptQuoteReqBO dencryptQuoteReqBO,
            List<EncryptItemPO> eizList
    ) {

        Long begin = System.currentTimeMillis();

        logger.error("启动批量解密报价文件| 服务器IP:{}   | timestamp:{} | async:{}| 文件个数:{} | 文件名:{} | 缓存对象个数:{}", getLocalIp(), begin, async, eizList.size(), toFileNameList(eizList), cache.size());
        String bizDocId = dencryptQuoteReqBO.getBizDocId();
        String bizDocRelId = dencryptQuoteReqBO.getBizDocRelId();
        DencryptQuoteRspBO dencryptQuoteRspBO = new DencryptQuoteRspBO();
        // The failure code stays unless one of the branches below replaces it.
        dencryptQuoteRspBO.setRespCode("8888");
        dencryptQuoteRspBO.setRespDesc("获取加密中心附件明细失败");

        // 处理重复调用，只把未在缓存中的文件放入新列表
        List<EncryptItemPO> newList = new ArrayList<EncryptItemPO>();
        boolean processing = false;
        // Items with a null or empty encKeyText are ignored completely: they are neither queued
        // nor counted as in progress.
        for (int i = 0; i < eizList.size(); i++) {
            EncryptItemPO encryptItemPO = eizList.get(i);
            String fileName = encryptItemPO.getEncKeyText();
            if (fileName != null && !fileName.isEmpty()) {

                // An item already marked "Y" needs no work. Its cache entry is dropped so that a
                // stale DecryptFilePO is not reused.
                if (encryptItemPO.getRecoveryFlag() != null && encryptItemPO.getRecoveryFlag().equals("Y")) {
                    removeCache(encryptItemPO.getEncKeyText());
                    //已回收的文件，删除之前缓存的数据
                } else {
                    // An encKeyText already in the cache belongs to a run still in progress, so it
                    // is not queued a second time.
                    if (cache.containsKey(fileName)) {
                        processing = true;
                    } else {
                        newList.add(encryptItemPO);
                    }
                }
            }
        }

        // Nothing new to do. If any item is still in flight the caller gets the failure code,
        // meaning it is not finished yet. If none is in flight, every item was already recovered
        // and the call succeeds.
        if (newList.size() == 0) {
            if (processing) {
                logger.error("文件解密正在执行 | 文件个数:{} | 文件名:{}", eizList.size(), toFileNameList(eizList));
                return dencryptQuoteRspBO;
            } else {
                dencryptQuoteRspBO.setRespCode("0000");
                dencryptQuoteRspBO.setRespDesc("获取加密中心附件明细成功");
                logger.error("解密标志位已经全部标识 | 文件个数:{} | 文件名:{}", eizList.size(), toFileNameList(eizList));
                return dencryptQuoteRspBO;
            }
        }

        // begin becomes the run timestamp that every stage writes into its log lines and log
        // entries, which links them to this call.
        AssemblingTask assemblingTask = new AssemblingTask(
                dencryptQuoteReqBO,
                newList,
                begin
        );

        // 同步返回解密信息或者异步解密
        if (async) {
            // The response is set to "0000" as soon as the task is handed over. When both the pool
            // and its queue are full, DiscardPolicy drops the task without throwing, and the
            // caller still receives "0000".
            executor.execute(assemblingTask);
            dencryptQuoteRspBO.setRespCode("0000");
        } else {
            // In synchronous mode the caller gets AssemblingTask's combined result, which is
            // "8888" if any batch failed.
            dencryptQuoteRspBO = assemblingTask.executeTask();
        }
        return dencryptQuoteRspBO;
    }

    /**
     * Empties the map for every request in flight, not only the caller's batch. Those files will
     * be downloaded again on a later send.
     */
    private void clearCache() {
        cache.clear();
    }

    /**
     * Logs with zero size and zero elapsed time, for outcomes that have neither.
     */
    private void log(Integer logType, DencryptQuoteReqBO dencryptQuoteReqBO, EncryptItemPO encryptItemPO, String msg) {
        Integer encFileSize = 0;
        Integer encElapseTime = 0;
        log(logType, dencryptQuoteReqBO, encryptItemPO, msg, encFileSize, encElapseTime);
    }

    /**
     * The long difference widens to float, so Math.round returns an int elapsed time in
     * milliseconds.
     */
    private void log(Integer logType, DencryptQuoteReqBO dencryptQuoteReqBO, EncryptItemPO encryptItemPO, String msg, Long begin) {
        Integer encFileSize = 0;
        // The overload below also returns early, before logging, when the request or item is null.
        Integer encElapseTime = Math.round(System.currentTimeMillis() - begin);
        log(logType, dencryptQuoteReqBO, encryptItemPO, msg, encFileSize, encElapseTime);
    }

    private void log(Integer logType, DencryptQuoteReqBO dencryptQuoteReqBO, EncryptItemPO encryptItemPO, String msg, Long begin, Integer encFileSize) {
        if (dencryptQuoteReqBO == null || encryptItemPO == null) {
            return;
        }
        Integer encElapseTime = Math.round(System.currentTimeMillis() - begin);
        log(logType, dencryptQuoteReqBO, encryptItemPO, msg, encFileSize, encElapseTime);

    }

    /**
     * Builds one decryption log entry from the request and the item and saves it through the log
     * service. Any failure while building or saving is caught and only written to the logger, so
     * logging never interrupts decryption.
     */
    private void log(Integer logType, DencryptQuoteReqBO dencryptQuoteReqBO, EncryptItemPO encryptItemPO, String msg, Integer encFileSize, Integer encElapseTime) {
        try {
            EncryptLogReqBO encryptLogReqBO = new EncryptLogReqBO();
            // copyProperties copies only properties whose names match and whose types are
            // assignable. The String request fields that the log stores as numbers are parsed and
            // set one by one below.
            BeanUtils.copyProperties(dencryptQuoteReqBO, encryptLogReqBO);
            String encMainId = encryptItemPO.getEncMainId();
            String encItemId = encryptItemPO.getEncItemId();
            encryptLogReqBO.setEncMainId(encMainId);
            encryptLogReqBO.setEncFileSize(encFileSize);
            encryptLogReqBO.setEncElapseTime(encElapseTime);
            List<String> encItemIdList = new ArrayList<String>();
            // The log entry records the single item id. A blank id is left unset.
            if (!StringUtils.isBlank(encItemId)) {
                encItemIdList.add(encItemId);
                encryptLogReqBO.setEncItemIdList(encItemId);
            }
            String bizDocType = dencryptQuoteReqBO.getBizDocType();
            // A non-numeric value throws NumberFormatException. The catch below swallows it, so no
            // entry is saved for that call.
            if (bizDocType != null) {
                encryptLogReqBO.setBizDocType(Integer.parseInt(bizDocType));
            }

            String bizSystemCode = dencryptQuoteReqBO.getBizSystemCode();
            if (bizSystemCode != null) {
                encryptLogReqBO.setBizSystemCode(Integer.parseInt(bizSystemCode));
            }

            String encMode = dencryptQuoteReqBO.getEncMode();
            if (encMode != null) {
                encryptLogReqBO.setEncMode(Integer.parseInt(encMode));
            }

            String encTimestamp = dencryptQuoteReqBO.getEncTimestamp();
            if (encTimestamp != null) {
                encryptLogReqBO.setEncTimestamp(Long.parseLong(encTimestamp));
            }


            encryptLogReqBO.setEncOperType(ConstantEnc.ENC_OPER_TYPE_DECODE);
            encryptLogReqBO.setEncOperResult(logType);
            encryptLogReqBO.setEncOperResultDesc(msg);
            this.dencryptService.getEncryptLogService().executeSaveEncryptLog(encryptLogReqBO);
        } catch (Exception ex) {
            logger.error("日志记录异常:", ex);
        }
    }

    /**
     * Used for the batch database-update record. The caller fills in the result code, timestamp
     * and description, and only the operation type is added here.
     */
    private void logEx(EncryptLogReqBO encryptLogReqBO) {
        try {
            encryptLogReqBO.setEncOperType(ConstantEnc.ENC_OPER_TYPE_DECODE);
            this.dencryptService.getEncryptLogService().executeSaveEncryptLog(encryptLogReqBO);
        } catch (Exception ex) {
            logger.error("日志记录异常:", ex);
        }
    }


    /**
     * Same mapping as log, but size, elapsed time, message and request IP come from the LogInfo.
     */
    private void logEx(Integer logType, DencryptQuoteReqBO dencryptQuoteReqBO, EncryptItemPO encryptItemPO, LogInfo logInfo) {
        try {
            EncryptLogReqBO encryptLogReqBO = new EncryptLogReqBO();
            BeanUtils.copyProperties(dencryptQuoteReqBO, encryptLogReqBO);
            String encMainId = encryptItemPO.getEncMainId();
            String encItemId = encryptItemPO.getEncItemId();
            encryptLogReqBO.setEncReqIp(logInfo.getEncReqIp());
            encryptLogReqBO.setEncMainId(encMainId);
            encryptLogReqBO.setEncFileSize(logInfo.getEncFileSize());
            encryptLogReqBO.setEncElapseTime(logInfo.getEncElapseTime());
            // This timestamp is replaced further down when the request carries its own
            // encTimestamp. Requests built by createDencryptQuoteReqBO carry none, so their
            // entries keep the run timestamp.
            encryptLogReqBO.setEncTimestamp(logInfo.getTimestamp());
            List<String> encItemIdList = new ArrayList<String>();
            if (!StringUtils.isBlank(encItemId)) {
                encItemIdList.add(encItemId);
                encryptLogReqBO.setEncItemIdList(encItemId);
            }
            String bizDocType = dencryptQuoteReqBO.getBizDocType();
            if (bizDocType != null) {
                encryptLogReqBO.setBizDocType(Integer.parseInt(bizDocType));
            }

            String bizSystemCode = dencryptQuoteReqBO.getBizSystemCode();
            if (bizSystemCode != null) {
                encryptLogReqBO.setBizSystemCode(Integer.parseInt(bizSystemCode));
            }

            String encMode = dencryptQuoteReqBO.getEncMode();
            if (encMode != null) {
                encryptLogReqBO.setEncMode(Integer.parseInt(encMode));
            }

            String encTimestamp = dencryptQuoteReqBO.getEncTimestamp();
            if (encTimestamp != null) {
                encryptLogReqBO.setEncTimestamp(Long.parseLong(encTimestamp));
            }


            encryptLogReqBO.setEncOperType(ConstantEnc.ENC_OPER_TYPE_DECODE);
            encryptLogReqBO.setEncOperResult(logType);
            encryptLogReqBO.setEncOperResultDesc(logInfo.getMsg());

            this.dencryptService.getEncryptLogService().executeSaveEncryptLog(encryptLogReqBO);
        } catch (Exception ex) {
            logger.error("日志记录异常:", ex);
        }
    }

    /**
     * Returns false instead of throwing when the file cannot be opened or written, so downloadFile
     * can record the reason on the entry.
     */
    private boolean writeByteArrayToFile(String fileName, byte[] byteArray) {
        String filePath = this.encryptFilesDir + File.separator + fileName;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(filePath));
            fileOutputStream.write(byteArray);
            // Closing inside the try makes a failing close return false. The finally block closes
            // again, which is a no-op for FileOutputStream, and it also covers the paths where
            // write threw.
            fileOutputStream.close();
            return true;
        } catch (IOException ex) {
            logger.error("保存加密文件失败:" + filePath, ex);
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                    logger.error("关闭加密文件流失败:" + filePath, ex);
                }
            }
        }
    }

    private String getLocalIp() {
        try {
            Inet4Address current = IpUtils.getLocalIp4Address().get();
            return current.toString().replaceAll("/", "");
        } catch (Exception ex) {
            logger.error("获取本地服务IP地址失败", ex);
            return "0.0.0.0";
        }
    }

    /**
     * Joins the file names with commas for log lines. A null or empty list gives "".
     */
    private String toFileNameListEx(List<DecryptFilePO> list) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(list)) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(list.get(i).getFileName());
            }
            return builder.toString();
        } else {
            return "";
        }
    }


    /**
     * Joins ossFileName values, not the encKeyText cache keys, and is used only for log text. A
     * null or empty list gives "".
     */
    private String toFileNameList(List<EncryptItemPO> list) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(list)) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(list.get(i).getOssFileName());
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Removing an absent key changes nothing, so this is safe to call on any failure path.
     */
    private void removeCache(String key) {
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
    }

    /**
     * Rebuilds a request holding only bizDocId, bizDocRelId and the OSS file-name list. Log
     * entries written from the decrypt and upload stages therefore have no document type, system
     * code, mode or request timestamp.
     */
    private DencryptQuoteReqBO createDencryptQuoteReqBO(
            DecryptFilePO decryptFilePO
    ) {
        DencryptQuoteReqBO dencryptQuoteReqBO = new DencryptQuoteReqBO();
        dencryptQuoteReqBO.setBizDocId(decryptFilePO.getBizDocId());
        dencryptQuoteReqBO.setOssFilenameList(decryptFilePO.getOssFilenameList());
        dencryptQuoteReqBO.setBizDocRelId(decryptFilePO.getBizDocRelId());
        return dencryptQuoteReqBO;
    }

    /**
     * First pipeline stage. It downloads every item of one batch in parallel and returns one
     * DecryptFilePO per item, with failed items included.
     */
    private class DownloadTask {
        private DencryptQuoteReqBO dencryptQuoteReqBO;
        private List<EncryptItemPO> eizList;
        private long timestamp;

        public DownloadTask(
                DencryptQuoteReqBO dencryptQuoteReqBO,
                List<EncryptItemPO> eizList,
                long timestamp
        ) {
            this.dencryptQuoteReqBO = dencryptQuoteReqBO;
            this.eizList = eizList;
            this.timestamp = timestamp;
        }


        /**
         * Produces the cache entry for one item. It reuses a cached entry that already holds
         * encrypted bytes, and otherwise downloads, saves to disk and compares hashes. Failures
         * are recorded on the entry rather than thrown.
         */
        private DecryptFilePO downloadFile(
                EncryptItemPO encryptItemPO,
                DencryptQuoteReqBO dencryptQuoteReqBO,
                long timestamp) {
            Long start = System.currentTimeMillis();

            DecryptFilePO decryptFilePO = new DecryptFilePO();
            decryptFilePO.setEncryptItemPO(encryptItemPO);
            String attachmentUrl = encryptItemPO.getEncItemText();
            String encItemHash = encryptItemPO.getEncItemHash();
            String bizDocId = dencryptQuoteReqBO.getBizDocId();
            String bizDocRelId = dencryptQuoteReqBO.getBizDocRelId();
            String fileName = encryptItemPO.getEncKeyText();
            decryptFilePO.setBizDocId(bizDocId);
            decryptFilePO.setBizDocRelId(bizDocRelId);
            decryptFilePO.setOssFilenameList(dencryptQuoteReqBO.getOssFilenameList());
            String encItemId = encryptItemPO.getEncItemId();
            String encMainId = encryptItemPO.getEncMainId();

            // A cached entry with encrypted content is returned as the same instance another run
            // may still be using. A cached entry without content is kept as decryptFilePO and
            // filled again below.
            if (cache.containsKey(fileName)) {
                decryptFilePO = cache.get(fileName);
                if (!decryptFilePO.isEncryptEmpty()) {
                    logger.error("文件已经保存存在缓存 | 线程ID:{} | 时间戳:{} | 回收报价原附件地址:{} | encItemId:{} | encMainId:{} | decryptFilePOHashCode:{} ",
                            Thread.currentThread().getId(),
                            timestamp,
                            fileName,
                            encItemId,
                            encMainId,
                            decryptFilePO.hashCode()
                    );
                    return decryptFilePO;
                }
            }

            String signedUrl = "";
            String encryptHash = "";
            byte[] fileContent = null;
            InputStream in = null;
            try {
                // The entry goes into the cache before the download, so concurrent calls see this
                // file as in progress. On the failure returns it stays there with its error
                // message.
                cache.put(fileName, decryptFilePO);
                in = download(attachmentUrl, bizDocId, bizDocRelId, encryptItemPO);
                // Any of these three early returns hands the entry back with only its error
                // message, and no log entry is written for it.
                if (in == null) {
                    decryptFilePO.setErrorMsg("从OSS下载文件失败");
                    return decryptFilePO;
                }

                fileContent = DencryptServiceImpl.inputStreamToByteArray(in);
                if (fileContent == null || fileContent.length == 0) {
                    decryptFilePO.setErrorMsg("输入流转成字节流失败");
                    return decryptFilePO;
                }
                if (useMocking) {
                    FileHelper.writeByteArrayToFile(tempPath + File.separator + "download" + File.separator + fileName, fileContent);
                }

                // The disk copy must succeed, or the file is reported as failed even though its
                // bytes were downloaded.
                if (!writeByteArrayToFile(fileName, fileContent)) {
                    decryptFilePO.setErrorMsg("已下载的OSS文件写入磁盘失败");
                    return decryptFilePO;
                }

                //校验HASH
                encryptHash = HashHelper.hashBytes(fileContent);
                // Integer division runs before Math.round, so the size is truncated to whole KB.
                // 1500 bytes gives 1 and anything under 1024 bytes gives 0.
                int fileSize = Math.round(fileContent.length / 1024);
                // The downloaded bytes already match the stored hash, so they are stored as both
                // the encrypted and the decrypted buffer and flagged as uploaded. DecryptTask and
                // UploadTask then return this entry unchanged, and the item is still counted as
                // recovered.
                if (encItemHash.equals(encryptHash)) {
                    //不需要重复上传
                    decryptFilePO.setUploaded(true);
                    decryptFilePO.setFileUrl(signedUrl);
                    decryptFilePO.setError(false);
                    decryptFilePO.setFileName(fileName);
                    decryptFilePO.setFileSize(fileSize);
                    decryptFilePO.setEncryptedBuff(fileContent);
                    decryptFilePO.setDecryptedBuff(fileContent);
                    cache.put(fileName, decryptFilePO);
                    return decryptFilePO;
                } else {
                    Long end = System.currentTimeMillis();
                    decryptFilePO.setEncryptedBuff(fileContent);
                    decryptFilePO.setFileUrl(signedUrl);
                    decryptFilePO.setFileName(fileName);
                    decryptFilePO.setError(false);
                    decryptFilePO.setFileSize(fileSize);
                    cache.put(fileName, decryptFilePO);
                    LogInfo logInfo = new LogInfo();
                    logInfo.setMsg(fileName);
                    logInfo.setEncElapseTime((int) (System.currentTimeMillis() - start));
                    logInfo.setEncFileSize(fileSize);
                    logInfo.setTimestamp(timestamp);
                    logEx(DOWNLOAD_FILE_SUCCESS, dencryptQuoteReqBO, decryptFilePO.getEncryptItemPO(), logInfo);
                    logger.error("DownloadTask完成下载单个文件 | 线程ID:{} |  时间戳:{} |文件名:{}|文件大小:{}KB |耗时:{} | encItemId:{} | encMainId:{} | decryptFilePOHashCode:{}",
                            Thread.currentThread().getId(),
                            timestamp,
                            encryptItemPO.getEncKeyText(),
                            fileSize,
                            end - start,
                            encItemId,
                            encMainId,
                            decryptFilePO.hashCode()
                    );
                    return decryptFilePO;
                }
            } catch (Exception ex) {
                // A malformed URL from download, or any other exception here, ends up in this
                // catch. The failure is written to both the logger and the log service, and the
                // entry is returned.
                String msg = "下载文件异常";
                logger.error(msg, ex);
                decryptFilePO.setErrorMsg("下载文件抛出异常:" + ex.getMessage());
                LogInfo logInfo = new LogInfo();
                logInfo.setMsg(ex.toString() + ":" + decryptFilePO.getFileName());
                logInfo.setEncElapseTime(0);
                logInfo.setEncFileSize(0);
                logInfo.setTimestamp(this.timestamp);
                logEx(DECRYPT_DOWNLOAD_SINGLE_FILE_FAILURE, dencryptQuoteReqBO, decryptFilePO.getEncryptItemPO(), logInfo);
                return decryptFilePO;
            } finally {
                // The OSS stream is closed on every path, after its bytes have been read into
                // memory.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                        logger.error("关闭OSS响应流失败", ex);
                    }
                }
            }
        }

        /**
         * Turns the stored attachment URL into an object key by taking its path without the
         * leading "/". A path of "/dir/file.bin" becomes "dir/file.bin", and any query string is
         * dropped.
         */
        private InputStream download(
                String attachmentUrl,
                String bizDocId,
                String bizDocRelId,
                EncryptItemPO encryptItemPO) {
            try {
                URL url = new URL(attachmentUrl);
                //去掉/
                String filePath = url.getPath().substring(1);
                logger.error("OSS文件下载 | filePath:{} | attachmentUrl:{}", filePath, attachmentUrl);
                return OssUtil.downloadFileInByName(filePath, ossConfig);

            } catch (MalformedURLException ex) {
                logger.error("OSS地址不正确" + attachmentUrl, ex);
                throw new RuntimeException("OSS地址不正确:" + attachmentUrl);
            }

        }

        /**
         * Runs downloadFile for every item and returns the entries in input order, or null if the
         * parallel run itself throws.
         */
        public List<DecryptFilePO> executeTask() {
            Long topStart = System.currentTimeMillis();
            String bizDocId = dencryptQuoteReqBO.getBizDocId();
            String bizDocRelId = dencryptQuoteReqBO.getBizDocRelId();
            List<DecryptFilePO> params = null;
            try {
                logger.error("DownloadTask开始批量下载报价文件 | 时间戳:{} | bizDocId:{} | bizDocRelId:{} | 文件个数:{}", timestamp, bizDocId, bizDocRelId, eizList.size());
                // 自定义32核心线程数 运行下载文件并且收集执行结果
                ForkJoinPool customThreadPool = new ForkJoinPool(32);
                // A parallel stream started from inside this dedicated 32-thread ForkJoinPool runs
                // its work in that pool rather than the common pool. get waits for all downloads
                // to finish.
                params = customThreadPool.submit(() -> eizList.parallelStream()
                        .map(x -> downloadFile(x, dencryptQuoteReqBO, timestamp))
                        .collect(Collectors.toList())).get();
                customThreadPool.shutdown();
            } catch (Exception ex) {
                String msg = "下载附件发生异常";
                logger.error(msg, ex);
                // The failure is logged against the first item only, and the whole shared cache is
                // cleared. params is still null at this point, so the caller treats the batch as
                // failed.
                log(DECRYPT_FILE_FAILURE, dencryptQuoteReqBO, eizList.get(0), msg + ":" + ex.getMessage());
                clearCache();
                return params;
            }
            Long end = System.currentTimeMillis();

            //stream()生产stream类方法
            //mapToInt将stream转换为intstream
            //sum是intstream的方法
            int sum = params.stream().mapToInt(DecryptFilePO::getFileSize).sum();
            logger.error("DownloadTask完成所有文件下载 | 线程ID:{} |时间戳:{}| 耗时:{} | bizDocId:{} | bizDocRelId:{} | 文件个数:{} | 文件大小:{}KB",
                    Thread.currentThread().getId(),
                    timestamp,
                    end - topStart,
                    bizDocId,
                    bizDocRelId,
                    eizList.size(),
                    sum
            );
            return params;
        }

    }

    public AtomicLong getBuffSize() {
        return buffSize;
    }

    public void setBuffSize(AtomicLong buffSize) {
        this.buffSize = buffSize;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * Drives one send call. It splits the items into batches, runs each batch through download,
     * decrypt, upload and the flag update, and folds the batch results into one response.
     */
    private class AssemblingTask implements Runnable {
        private DencryptQuoteReqBO dencryptQuoteReqBO;
        private List<EncryptItemPO> eizList;
        private long timestamp;

        public AssemblingTask(
                DencryptQuoteReqBO dencryptQuoteReqBO,
                List<EncryptItemPO> eizList,
                long timestamp
        ) {
            this.dencryptQuoteReqBO = dencryptQuoteReqBO;
            this.eizList = eizList;
            this.timestamp = timestamp;
        }

        public DencryptQuoteReqBO getDencryptQuoteReqBO() {
            return dencryptQuoteReqBO;
        }

        public void setDencryptQuoteReqBO(DencryptQuoteReqBO dencryptQuoteReqBO) {
            this.dencryptQuoteReqBO = dencryptQuoteReqBO;
        }

        public List<EncryptItemPO> getEizList() {
            return eizList;
        }

        public void setEizList(List<EncryptItemPO> eizList) {
            this.eizList = eizList;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Cuts the list into consecutive chunks of scope items. With 5 items and scope 2 the
         * result is [2, 2, 1]. A list shorter than scope, or a scope of 0, is returned as a single
         * chunk.
         */
        private List<List<EncryptItemPO>> splitList(List<EncryptItemPO> eizList, int scope) {
            List<List<EncryptItemPO>> list = new ArrayList<List<EncryptItemPO>>();
            // 数据的个数未达到scope
            if (eizList.size() < scope || scope == 0) {
                list.add(eizList);
                return list;
            }
            int count = scope;// 子大小
            int size = eizList.size();
            for (int i = 0; i < size; ) {
                List<EncryptItemPO> innerList = new ArrayList<EncryptItemPO>();
                for (int k = 0; k < count && k + i < size; k++) {
                    innerList.add(eizList.get(k + i));
                }
                i += count;
                list.add(innerList);
            }
            return list;
        }


        /**
         * Runs one batch through the stages in order. Each stage works on the previous stage's
         * output, and an empty or null result from any stage ends the batch with "8888".
         */
        private DencryptQuoteRspBO executeDecrypt(List<EncryptItemPO> childList) {
            String bizDocId = dencryptQuoteReqBO.getBizDocId();
            String bizDocRelId = dencryptQuoteReqBO.getBizDocRelId();

            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("加密中心附件解密失败");

            // 从oss下载文件
            DownloadTask downloadTask = new DownloadTask(
                    dencryptQuoteReqBO,
                    childList,
                    timestamp
            );
            // Failed downloads are still in this list, so it is empty only when the parallel run
            // threw or the batch itself was empty.
            List<DecryptFilePO> decryptFilePOList = downloadTask.executeTask();
            logger.error("0-开始批量文件处理| 线程ID:{} | 时间戳:{} |文件数量:{} | 文件列表:{} ",
                    Thread.currentThread().getId(),
                    timestamp,
                    childList.size(),
                    toFileNameList(childList)
            );
            if (decryptFilePOList == null || decryptFilePOList.size() == 0) {
                logger.error("批量文件下载失败 | 线程ID:{} | 时间戳:{} |文件数量:{} | 文件列表:{} ",
                        Thread.currentThread().getId(),
                        timestamp,
                        childList.size(),
                        toFileNameList(childList)
                );
                return rspBO;
            }

            logger.error("1-批量文件下载成功 | 线程ID:{} | 时间戳:{} |文件数量:{} | 文件列表:{} ",
                    Thread.currentThread().getId(),
                    timestamp,
                    decryptFilePOList.size(),
                    toFileNameListEx(decryptFilePOList)
            );

            // DecryptTask drops entries that failed or were already recovered, so this list can be
            // shorter than the download list.
            DecryptTask decryptTask = new DecryptTask(
                    decryptFilePOList, timestamp
            );
            decryptFilePOList = decryptTask.executeTask();
            if (decryptFilePOList == null || decryptFilePOList.size() == 0) {
                logger.error("批量文件解密失败 | 线程ID:{} |时间戳:{} |文件数量:{} |文件列表:{}  ",
                        Thread.currentThread().getId(),
                        timestamp,
                        childList.size(),
                        toFileNameList(childList)
                );
                return rspBO;
            }

            logger.error("2-批量文件解密成功 | 线程ID:{} | 时间戳:{} |文件数量:{} | 文件列表:{} ",
                    Thread.currentThread().getId(),
                    timestamp,

                    decryptFilePOList.size(),
                    toFileNameListEx(decryptFilePOList)
            );

            UploadTask uploadTask = new UploadTask(
                    decryptFilePOList, timestamp
            );
            List<EncryptItemPO> encryptItemList = uploadTask.executeTask();
            // UploadTask returns one item per file, including "N" items, so this is empty only
            // when the upload run threw or nothing reached it.
            if (encryptItemList == null || encryptItemList.size() == 0) {
                logger.error("批量文件上传失败 | 线程ID:{} |时间戳:{} |文件数量:{} |文件列表:{}  ",
                        Thread.currentThread().getId(),
                        timestamp,
                        childList.size(),
                        toFileNameList(childList)
                );
                return rspBO;
            }

            logger.error("3-批量文件上传成功 | 线程ID:{} | 时间戳:{} |文件数量:{} ",
                    Thread.currentThread().getId(),
                    timestamp,
                    encryptItemList.size(),
                    toFileNameList(childList)
            );

            // Only items whose upload was counted as done ("Y") are persisted. Items flagged "N"
            // have had their cache entry dropped, so a later send call can retry them.
            List<EncryptItemPO> updatedItemList = encryptItemList.stream().filter(x -> {
                // uploadFile sets a flag on every path before returning, so the flag is never null
                // here.
                if (x.getRecoveryFlag().equals("Y")) {
                    return true;
                }
                return false;
            }).collect(Collectors.toList());


            // The batch counts as a success only if at least one item was saved as recovered and
            // the update did not throw.
            if (updateBatchRecoveryFlag(updatedItemList, timestamp) == true) {
                rspBO.setRespCode("0000");
                rspBO.setRespDesc("加密中心附件解密成功");

                // This entry has no request or item fields; only the run timestamp and the number
                // of updated records identify it.
                EncryptLogReqBO encryptLogReqBO = new EncryptLogReqBO();
                encryptLogReqBO.setEncOperResult(UPDATE_DB_SUCCESS);
                encryptLogReqBO.setEncTimestamp(timestamp);
                encryptLogReqBO.setEncOperResultDesc("更新记录数:" + updatedItemList.size());
                logEx(encryptLogReqBO);
            }


            logger.error("4-批量更新文件回收标志位 | 线程ID:{} | 时间戳:{} |记录数量:{} | 文件列表:{} ",
                    Thread.currentThread().getId(),
                    timestamp,
                    updatedItemList.size(),
                    toFileNameList(updatedItemList)
            );

            return rspBO;
        }


        private void clearCacheAfterDBPersisted(List<EncryptItemPO> encryptItemPOList, long timestamp) {
            // Entries are dropped once the update is persisted, in async mode too; later send
            // calls read the items as recovered ("Y") and skip them.
            //小批量成功后才清理缓存
            for (EncryptItemPO encryptItemPO : encryptItemPOList) {
                if (cache.containsKey(encryptItemPO.getEncKeyText())) {
                    cache.remove(encryptItemPO.getEncKeyText());
                }
            }
            logger.error("清除缓存数据 | 线程ID:{}| 时间戳:{} | 文件数量:{} | 文件名:{}", Thread.currentThread().getId(), timestamp, encryptItemPOList.size(), toFileNameList(encryptItemPOList));
        }


        /**
         * Saves the recovery flags for the batch and then releases the cache entries of those
         * files. An empty list returns false without touching the database.
         */
        private boolean updateBatchRecoveryFlag(List<EncryptItemPO> updateBatchList, long timestamp) {
            try {
                if (!CollectionUtils.isNotEmpty(updateBatchList)) {
                    return false;
                }
                // Each item carries only encItemId, recoveryFlag and encKeyText, as built in
                // uploadFile.
                dencryptService.getEncryptItemAtomService().updateBatchRecoveryFlag(updateBatchList);

                logger.error("AssemblingTask完成数据库标志位更新 | 线程ID:{}| 时间戳:{} |updateBatchList:{} ",
                        Thread.currentThread().getId(),
                        timestamp,
                        updateBatchList
                );

                // Entries are released only after the update returns, so a send arriving in
                // between still treats the files as in progress.
                clearCacheAfterDBPersisted(updateBatchList, timestamp);

                return true;
            } catch (Exception ex) {
                // A database failure clears the cache of every request, not only the entries of
                // this batch.
                clearCache();
                logger.error("更新数据库异常:" + timestamp, ex);
                return false;
            }
        }

        /**
         * Returns the response of the last batch, with its code forced to "8888" if any earlier
         * batch failed.
         */
        public DencryptQuoteRspBO executeTask() {
            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("加密中心附件解密");

            Long start = System.currentTimeMillis();
            String bizDocId = dencryptQuoteReqBO.getBizDocId();
            String bizDocRelId = dencryptQuoteReqBO.getBizDocRelId();

            boolean error = false;
            logger.error("开始批量解密报价文件 | timestamp:{} | 线程ID:{} |bizDocId:{} | bizDocRelId:{} | 文件个数:{}", timestamp, Thread.currentThread().getId(), bizDocId, bizDocRelId, eizList.size());

            // The configured count is unboxed here, so it must be set before the task runs.
            List<List<EncryptItemPO>> list = splitList(eizList, getFileBatchCount());
            for (int i = 0; i < list.size(); i++) {
                List<EncryptItemPO> childList = list.get(i);
                rspBO = executeDecrypt(childList);
                //解析异常 一个批次没有成功处理，就算失败
                if (rspBO.getRespCode().equals("8888")) {
                    error = true;
                }
            }

            if (error) {
                rspBO.setRespCode("8888");
            }

            if (rspBO.getRespCode().equals("8888")) {
                // Milliseconds are divided as longs before rounding, so the seconds are truncated:
                // 2999 ms is logged as 2.
                logger.error("***批量解密报价文件失败 | timestamp:{} | 线程ID:{} | bizDocId:{} | bizDocRelId:{} | 文件个数:{} | 耗费时间(秒):{}", timestamp, Thread.currentThread().getId(), bizDocId, bizDocRelId, eizList.size(), Math.round((System.currentTimeMillis() - start) / 1000));
            } else {
                logger.error("批量解密报价文件成功 | timestamp:{} | 线程ID:{} | bizDocId:{} | bizDocRelId:{} | 文件个数:{} | 耗费时间(秒):{}", timestamp, Thread.currentThread().getId(), bizDocId, bizDocRelId, eizList.size(), Math.round((System.currentTimeMillis() - start) / 1000));
            }
            return rspBO;

        }

        /**
         * Entry point when send hands the task to the executor. The response is discarded there,
         * so only the logs and log entries record the outcome.
         */
        @Override
        public void run() {
            executeTask();
        }
    }

    /**
     * Second pipeline stage. It decrypts the downloaded entries one after another and keeps only
     * those that now hold plaintext or were already handled.
     */
    private class DecryptTask {
        private List<DecryptFilePO> params;
        private long timestamp;

        public DecryptTask(List<DecryptFilePO> params, long timestamp) {
            this.params = params;
            this.timestamp = timestamp;
        }

        /**
         * Sends the encrypted bytes together with the expected hash and the document id to the CA
         * service. The response counts as usable only if it is non-null, has content and has code
         * "0000". A failure is logged and the raw response, possibly null, is returned.
         */
        private FileCAEncryptRspBO decryptFile(DecryptFilePO decryptFilePO, DecryptBridge caDencryptService) {

            FileCAEncryptReqBO caEncryptReqBO = new FileCAEncryptReqBO();
            caEncryptReqBO.setFileContent(decryptFilePO.getEncryptedBuff());
            caEncryptReqBO.setFileUrl(decryptFilePO.getFileName());
            caEncryptReqBO.setHashValue(decryptFilePO.getEncryptItemPO().getEncItemHash());
            caEncryptReqBO.setBizId(decryptFilePO.getBizDocId());

            FileCAEncryptRspBO fileCAEncryptRspBO = caDencryptService.decryptBatchRawDataBySymmetric(caEncryptReqBO);

            String bizDocId = decryptFilePO.getBizDocId();
            String bizDocRelId = decryptFilePO.getBizDocRelId();
            String ossFileName = decryptFilePO.getEncryptItemPO().getEncKeyText();

            if (fileCAEncryptRspBO != null && fileCAEncryptRspBO.getFileContent() != null &&
                    "0000".equals(fileCAEncryptRspBO.getRespCode())) {
                return fileCAEncryptRspBO;
            } else {
                // The size logged here is the byte length of the encrypted input, not of the
                // decrypted result.
                logger.error("回收报价文件解密异常，附件文件名:{}, bizDocId:{},bizDocRelId:{},isError:{},fileContentSize:{}", ossFileName, bizDocId, bizDocRelId, decryptFilePO.isError(), caEncryptReqBO.getFileContent().length);
                LogInfo logInfo = new LogInfo();
                logInfo.setMsg("回收报价文件解密异常:" + ossFileName);
                logInfo.setEncElapseTime(0);
                logInfo.setEncFileSize(0);
                logInfo.setTimestamp(timestamp);
                logEx(DECRYPT_DO_SINGLE_FILE_FAILURE, createDencryptQuoteReqBO(decryptFilePO), decryptFilePO.getEncryptItemPO(), logInfo);
                return fileCAEncryptRspBO;
            }
        }

        /**
         * Wraps executeTask so that one failing file cannot stop the loop. Any exception drops
         * that file's cache entry, writes a failure entry and returns null, and the caller
         * discards that file.
         */
        private DecryptFilePO executeTaskNoExp(DecryptFilePO decryptFilePO, long timestamp) {
            String ossFileName = decryptFilePO.getEncryptItemPO().getEncKeyText();
            try {
                return executeTask(decryptFilePO, timestamp);
            } catch (Exception ex) {
                logger.error("解密任务执行失败 | 线程ID:{}  |  时间戳:{} |文件名:{} ", Thread.currentThread().getId(), timestamp, ossFileName);
                logger.error("解密任务执行异常", ex);
                decryptFilePO.setErrorMsg("解密异常");
                removeCache(ossFileName);
                LogInfo logInfo = new LogInfo();
                logInfo.setMsg(ex.toString() + ":" + ossFileName);
                logInfo.setEncElapseTime(0);
                logInfo.setEncFileSize(0);
                logInfo.setTimestamp(this.timestamp);
                logEx(DECRYPT_DO_SINGLE_FILE_FAILURE, createDencryptQuoteReqBO(decryptFilePO), decryptFilePO.getEncryptItemPO(), logInfo);
                return null;
            }
        }

        /**
         * Decides per file, in this order: reuse a cached plaintext, pass through an uploaded
         * entry, drop recovered, errored or empty entries, or decrypt. Every dropped file also
         * loses its cache entry, so a later send can retry it.
         */
        private DecryptFilePO executeTask(DecryptFilePO decryptFilePO, long timestamp) {
            Long fileStart = System.currentTimeMillis();
            FileCAEncryptRspBO fileCAEncryptRspBO = null;

            String fileName = decryptFilePO.getEncryptItemPO().getEncKeyText();
            int fileSize = 0;

            EncryptItemPO encryptItemPO = decryptFilePO.getEncryptItemPO();
            String encItemId = encryptItemPO.getEncItemId();
            String encMainId = encryptItemPO.getEncMainId();


            // The cached instance replaces the one passed in, so the checks below read the shared
            // copy.
            if (cache.containsKey(fileName)) {
                decryptFilePO = cache.get(fileName);
                if (!decryptFilePO.isDecryptEmpty()) {
                    logger.error("DecryptTask附件无需再次解密 | 线程ID:{} | 时间戳:{} | encItemId:{} | encMainId:{} | fileName:{} | decryptFilePOHashCode:{}",
                            Thread.currentThread().getId(),
                            timestamp,
                            encItemId,
                            encMainId,
                            fileName,
                            decryptFilePO.hashCode()
                    );
                    return decryptFilePO;
                }
            }


            // Entries whose downloaded bytes already matched the hash are marked uploaded, so they
            // skip decryption here.
            if (decryptFilePO.isUploaded()) {
                logger.error("DecryptTask文件已经解密上传过 | 线程ID:{} | 时间戳:{} | encItemId:{} | encMainId:{} | fileName:{} | decryptFilePOHashCode:{}",
                        Thread.currentThread().getId(),
                        timestamp,
                        encItemId,
                        encMainId,
                        fileName,
                        decryptFilePO.hashCode()
                );
                return decryptFilePO;
            }

            if (decryptFilePO.isRecovery()) {
                logger.error("DecryptTask附件无需再次回收 | 线程ID:{} | 时间戳:{}| encItemId:{} | encMainId:{} | fileName:{} | decryptFilePOHashCode:{}",
                        Thread.currentThread().getId(),
                        timestamp,
                        encItemId,
                        encMainId,
                        fileName,
                        decryptFilePO.hashCode()
                );
                removeCache(fileName);
                return null;
            }

            if (decryptFilePO.isError()) {
                logger.error("DecryptTask附件发生错误 | 线程ID:{} | 时间戳:{} |encItemId:{} | encMainId:{} | fileName:{} | errorMsg:{}| decryptFilePOHashCode:{}",
                        Thread.currentThread().getId(),
                        timestamp,
                        encItemId,
                        encMainId,
                        fileName,
                        decryptFilePO.getErrorMsg(),
                        decryptFilePO.hashCode()
                );
                removeCache(fileName);
                return null;
            }

            if (decryptFilePO.isEncryptEmpty()) {
                logger.error("DecryptTask附件内容为空 | 线程ID:{} |时间戳:{} | encItemId:{} | encMainId:{} | fileName:{}| decryptFilePOHashCode:{}",
                        Thread.currentThread().getId(),
                        timestamp,
                        encItemId,
                        encMainId,
                        fileName,
                        decryptFilePO.hashCode()
                );
                removeCache(fileName);
                return null;
            }

            String ossFileName = decryptFilePO.getEncryptItemPO().getEncKeyText();

            fileCAEncryptRspBO = decryptFile(decryptFilePO, dencryptService.getCaDencryptService());
            // Decryption succeeded. The plaintext is stored on the same DecryptFilePO, which
            // UploadTask reads next.
            if (fileCAEncryptRspBO.getRespCode().equals("0000")) {
                fileSize = decryptFilePO.getFileSize();
                decryptFilePO.setDecryptedBuff(fileCAEncryptRspBO.getFileContent());
                LogInfo logInfo = new LogInfo();
                logInfo.setMsg(ossFileName);
                long elapseTime = (System.currentTimeMillis() - fileStart);
                logInfo.setEncElapseTime((int) elapseTime); //毫秒
                logInfo.setEncFileSize(fileSize);
                logInfo.setTimestamp(timestamp);
                logEx(DECRYPT_SINGLE_FILE_SUCCESS, createDencryptQuoteReqBO(decryptFilePO), decryptFilePO.getEncryptItemPO(), logInfo);

                logger.error("DecryptTask完成单个文件解密| 线程ID:{}  | 时间戳:{}| 文件名:{} |文件大小:{}KB |耗费时间:{} | encItemId:{} | encMainId:{} | | decryptFilePOHashCode:{}",
                        Thread.currentThread().getId(),
                        timestamp,
                        ossFileName,
                        fileSize,
                        elapseTime,
                        encItemId,
                        encMainId,
                        decryptFilePO.hashCode()
                );
                return decryptFilePO;
            } else {
                // Failed decryptions return null, so the file drops out of the batch and out of
                // the database update.
                decryptFilePO.setErrorMsg("文件解密失败");
                logger.error("DecryptTask单个文件解密失败| 线程ID:{}  | 时间戳:{}| 文件名:{} | encItemId:{} | encMainId:{} ",
                        Thread.currentThread().getId(),
                        timestamp,
                        ossFileName,
                        encItemId,
                        encMainId);
                removeCache(fileName);
                return null;
            }
        }

        /**
         * Processes the entries sequentially on the calling thread, unlike the parallel download
         * and upload stages. Null results are left out of the returned list.
         */
        private List<DecryptFilePO> executeTask() {
            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("加密中心附件解密");
            List<DecryptFilePO> result = new ArrayList<DecryptFilePO>();
            Long start = System.currentTimeMillis();

            long fileSize = 0;
            int len = params.size();
            for (int i = 0; i < len; i++) {
                DecryptFilePO decryptFilePO = executeTaskNoExp(params.get(i), timestamp);
                if (decryptFilePO != null) {
                    // The summed sizes are the whole-KB values set during download.
                    fileSize += decryptFilePO.getFileSize();
                    result.add(decryptFilePO);
                }
            }
            //fileSize批量文件总大小

            int fileCount = params.size();

            Long end = System.currentTimeMillis();

            // fileSize is already a sum of KB values, so dividing again by 1024 reports roughly MB
            // under a "KB" label.
            int allSize = Math.round(fileSize / 1024);
            logger.error("DecryptTask完成所有文件解密 | 线程ID:{} | 时间戳:{} |文件数量:{} | 耗时:{} | 共处理文件大小:{}KB  ",
                    Thread.currentThread().getId(),
                    timestamp,
                    fileCount,
                    end - start,
                    allSize
            );
            rspBO.setRespCode("0000");
            return result;
        }
    }

    /**
     * Third pipeline stage. It uploads the decrypted buffers in parallel and returns the slimmed
     * item records used for the database update.
     */
    private class UploadTask {
        private List<DecryptFilePO> params;
        private long timestamp;

        public UploadTask(List<DecryptFilePO> params, long timestamp) {
            this.params = params;
            this.timestamp = timestamp;

        }

        /**
         * Returns an update record flagged "Y" when the file is uploaded or already counted as
         * uploaded, and "N" on any failure. It never returns null.
         */
        private EncryptItemPO uploadFile(DecryptFilePO decryptFilePO) {
            Long topStart = System.currentTimeMillis();

            String ossFileName = decryptFilePO.getFileName();
            byte[] buffer = decryptFilePO.getDecryptedBuff();
            // Only the item id, the flag and the file name are copied into the update record.
            // These are the only values passed to the batch update.
            EncryptItemPO updateItemPO = new EncryptItemPO();

            EncryptItemPO encryptItemPO = decryptFilePO.getEncryptItemPO();
            String encItemId = encryptItemPO.getEncItemId();
            String encMainId = encryptItemPO.getEncMainId();

            updateItemPO.setEncItemId(encryptItemPO.getEncItemId());
            updateItemPO.setRecoveryFlag("Y");//默认替换
            updateItemPO.setEncKeyText(ossFileName);

            try {
                // An entry already uploaded, including files whose hash matched on download, keeps
                // "Y" without a second upload.
                if (cache.containsKey(ossFileName)) {
                    decryptFilePO = cache.get(ossFileName);
                    if (decryptFilePO.isUploaded()) {
                        logger.error("UploadTask附件无需再次上传 | 线程ID:{} | 时间戳:{} | encItemId:{} | encMainId:{} | fileName:{} |  decryptFilePOHashCode:{}",
                                Thread.currentThread().getId(),
                                timestamp,
                                encItemId,
                                encMainId,
                                ossFileName,
                                decryptFilePO.hashCode()
                        );
                        return updateItemPO;
                    }
                }

                // Files that failed or produced no plaintext are returned with "N", so the
                // recovery-flag filter leaves them out of the database update. Their cache entry
                // is dropped so that a later send can retry them.
                if (decryptFilePO.isError() || decryptFilePO.isDecryptEmpty()) {
                    updateItemPO.setRecoveryFlag("N");
                    removeCache(ossFileName);
                    return updateItemPO;
                }

                if (useMocking) {
                    FileHelper.writeByteArrayToFile(tempPath + File.separator + "upload" + File.separator + ossFileName, buffer);
                }

                // The decrypted bytes are uploaded under the same file name they were downloaded
                // with. An empty returned path counts as failure.
                String ossPath = FileProcessingEx.uploadFileByInputStream(ossFileName, new ByteArrayInputStream(buffer), null, "", false);
                if (StringUtils.isEmpty(ossPath)) {
                    logger.error("UploadTask上传文件失败 | 线程ID:{}  | 时间戳:{}| 文件名:{} |  encItemId:{} | encMainId:{} |decryptFilePOHashCode:{}",
                            Thread.currentThread().getId(),
                            timestamp,
                            ossFileName,
                            encItemId,
                            encMainId,
                            decryptFilePO.hashCode()
                    );
                    updateItemPO.setRecoveryFlag("N");//文件检查失败
                    removeCache(ossFileName);
                    return updateItemPO;
                }

                // Marking the entry as uploaded lets a repeated pass, while the entry is still
                // cached, skip the upload.
                decryptFilePO.setUploaded(true);
                // Integer division first, so 2047 bytes is reported as 1 KB.
                int fileSize = Math.round(buffer.length / 1024);

                logger.error("UploadTask上传单个文件成功 | 线程ID:{}  | 时间戳:{}| 文件名:{} | 耗时:{}  | 文件大小:{}KB |encItemId:{} | encMainId:{} |decryptFilePOHashCode:{}",
                        Thread.currentThread().getId(),
                        timestamp,
                        ossFileName,
                        System.currentTimeMillis() - topStart,
                        fileSize,
                        encItemId,
                        encMainId,
                        decryptFilePO.hashCode()
                );

                LogInfo logInfo = new LogInfo();
                logInfo.setMsg(ossFileName);
                logInfo.setEncElapseTime((int) (System.currentTimeMillis() - topStart));
                logInfo.setEncFileSize(fileSize);
                logInfo.setTimestamp(timestamp);
                logEx(DECRYPT_UPLOAD_SINGLE_FILE_SUCCESS, createDencryptQuoteReqBO(decryptFilePO), decryptFilePO.getEncryptItemPO(), logInfo);

            } catch (Exception ex) {
                // Any exception, including one from the logging or mock-write steps above, turns
                // the item into "N" and drops its cache entry.
                updateItemPO.setRecoveryFlag("N");//上传失败，不标记回收
                removeCache(ossFileName);
                LogInfo logInfo = new LogInfo();
                logInfo.setMsg(ex.toString() + ":" + ossFileName);
                logInfo.setEncElapseTime(0);
                logInfo.setEncFileSize(0);
                logInfo.setTimestamp(timestamp);
                logEx(DECRYPT_UPLOAD_SINGLE_FILE_FAILURE, createDencryptQuoteReqBO(decryptFilePO), decryptFilePO.getEncryptItemPO(), logInfo);
                logger.error("解密后的文件上传异常:" + ossFileName, ex);
            }
            return updateItemPO;
        }

        /**
         * Runs uploadFile for every entry in a dedicated 32-thread ForkJoinPool and waits for all
         * of them to finish.
         */
        private List<EncryptItemPO> executeTask() {
            Long topStart = System.currentTimeMillis();
            List<EncryptItemPO> result = new ArrayList<EncryptItemPO>();
            try {
                logger.error("UploadTask开始批量上传报价文件 | 时间戳:{}  | 文件个数:{}", timestamp, params.size());
                ForkJoinPool customThreadPool = new ForkJoinPool(32);
                result = customThreadPool.submit(() -> params.parallelStream()
                        .map(x -> uploadFile(x))
                        .collect(Collectors.toList())).get();
                customThreadPool.shutdown();
            } catch (Exception ex) {
                String msg = "下载附件发生异常";
                logger.error(msg, ex);
                // A failed parallel run clears the whole cache and returns null, which
                // executeDecrypt treats as a failed batch.
                clearCache();
                return null;
            }
            Long end = System.currentTimeMillis();
            int sum = params.stream().mapToInt(DecryptFilePO::getFileSize).sum();
            logger.error("UploadTask完成所有文件上传 | 线程ID:{} |时间戳:{}| 耗时:{}  | 文件个数:{} | 文件大小:{}KB",
                    Thread.currentThread().getId(),
                    timestamp,
                    end - topStart, params.size(), sum);
            // Guarantees a non-null list on the success path.
            if (result == null) {
                return new ArrayList<EncryptItemPO>();
            }
            return result;
        }

    }


}
