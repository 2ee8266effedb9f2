/*
 * Splits a batch of files to decrypt across a comma-separated list of server addresses and merges
 * the per-server answers into one response. Each address is first probed with an echo call, and
 * only the addresses that respond are kept, in their original order. Each file is then mapped to
 * one surviving server from the hex value at the end of its name. The files are grouped per
 * server, and one decryption request per group runs in parallel on a private pool of eight
 * threads, with the target address set on the worker just before its call. The combined response
 * succeeds only when every group returned a code other than the failure code.
 */
package com.elreno.timedtask.task;

import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;
import com.elreno.encrypt.busi.enc.CAEchoService;
import com.elreno.encrypt.busi.enc.DencryptService;
import com.taobao.hsf.util.RequestCtxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class JobBalancer {
    private ThreadPoolTaskExecutor executor;
    private final static Logger logger = LoggerFactory.getLogger(JobBalancer.class);
    private static JobBalancer jobBalancer = null;
    /**
     * Submitting a parallel stream from inside this pool makes the stream's work run on these
     * eight workers instead of the common pool, which caps concurrent decryption calls at eight.
     */
    private ForkJoinPool customThreadPool = new ForkJoinPool(8);

    /**
     * Only the failure code is ever compared against, so checkResult treats any other code from a
     * server as success.
     */
    private static final String RSP_SUCCESS_CODE = "0000";
    private static final String RSP_FAILURE_CODE = "8888";


    /**
     * Lazily creates the single instance; the lock is taken on every call, so creation happens at
     * most once even when several threads make the first call at the same time.
     */
    public static JobBalancer getInstance() {
        synchronized (JobBalancer.class) {
            if (null == jobBalancer) {
                jobBalancer = new JobBalancer();
            }

        }
        return jobBalancer;
    }

    private JobBalancer() {
    }

    private void initializeExecutors() {
        this.executor = new ThreadPoolTaskExecutor();
        this.executor.setCorePoolSize(20);     //线程池维护线程的最少数量
        this.executor.setMaxPoolSize(20);     //线程池维护线程的最大数量
        this.executor.setQueueCapacity(50);    //缓存队列
        this.executor.setKeepAliveSeconds(300);   //允许的空闲时间
        this.executor.setThreadNamePrefix("decrypting-timetask-");
        this.executor.setAllowCoreThreadTimeOut(true);
    }

    public class DencryptTask implements Runnable {
        private DencryptQuoteRspBO dencryptQuoteRspBO;
        private String ip;

        public DencryptTask(String ip, DencryptQuoteRspBO dencryptQuoteRspBO) {
            this.dencryptQuoteRspBO = dencryptQuoteRspBO;
            this.ip = ip;
        }

        @Override
        public void run() {

        }
    }

    /**
     * Fans the request out by server and returns a merged result. An empty file list yields an
     * empty grouping, so checkResult reports failure. For example, with ipConfig "a,b,c" where
     * only a and c answer, "q-4.pdf" goes to 4 % 2 = 0 (a) and "q-5.pdf" goes to 5 % 2 = 1 (c).
     */
    public DencryptQuoteRspBO executeQuoteFileDencrypt(String ipConfig, DencryptService dencryptService, DencryptQuoteReqBO dencryptQuoteReqBO, CAEchoService caEchoService) {
        logger.error("解密服务的负载均衡开始调用 |文件数量:{} | EDAS IP:{}", dencryptQuoteReqBO.getOssFilenameList().size(), ipConfig);

        DencryptQuoteRspBO dencryptQuoteRspBO = new DencryptQuoteRspBO();
        // Preset to failure so every early return below reports failure.
        dencryptQuoteRspBO.setRespCode(RSP_FAILURE_CODE);

        if (null == ipConfig || ipConfig.isEmpty()) {
            logger.error("解密服务的负载均衡IP地址为空 |文件数量:{}", dencryptQuoteReqBO.getOssFilenameList().size());
            // Without addresses, the whole request goes to the service unrouted and its response
            // is returned as is, skipping both the echo probe and the merge.
            return dencryptService.executeQuoteFileDencrypt(dencryptQuoteReqBO);
        }

        // Entries are not trimmed, so spaces around commas remain part of each address.
        String[] ipArray = ipConfig.split(",");
        // Which servers survive changes the divisor used in createBalancePairs, so the same file
        // can land on a different server from one run to the next.
        String[] ipList = filterServer(ipArray, caEchoService);

        // Unlike an empty configuration, having no responsive server does not fall back to an
        // unrouted call.
        if (0 == ipList.length) {
            dencryptQuoteRspBO.setRespCode(RSP_FAILURE_CODE);

            logger.error("解密服务无可用服务 | 文件数量:{}  | ipArray:{}", dencryptQuoteReqBO.getOssFilenameList().size(), ipArray);
            return dencryptQuoteRspBO;
        } else {
            logger.error("解密服务可用的IP地址 |文件数量:{} | EDAS IP:{}", dencryptQuoteReqBO.getOssFilenameList().size(), ipConfig);
        }

        List<DencryptQuoteRspBO> resultList = new ArrayList<DencryptQuoteRspBO>();
        try {
            // 文件名无法解析时同样按失败返回
            Map<Integer, List<String>> balancePairs = generate(ipList, dencryptQuoteReqBO.getOssFilenameList());

            Set<Map.Entry<Integer, List<String>>> setList = balancePairs.entrySet();

            // get blocks until every group has finished. An exception inside any group arrives
            // wrapped in ExecutionException and fails the whole batch, discarding the results of
            // groups that succeeded.
            resultList = customThreadPool.submit(() -> setList.parallelStream().map(x -> {
                DencryptQuoteRspBO result = new DencryptQuoteRspBO();
                int index = x.getKey();

                if (index >= ipList.length) {
                    result.setRespCode(RSP_FAILURE_CODE);
                    logger.error("解密服务的负载对象索引越界 | 文件数量:{} | index:{} | ipList:{}", dencryptQuoteReqBO.getOssFilenameList().size(), index, ipList);
                    return result;
                }

                DencryptQuoteReqBO reqBO = new DencryptQuoteReqBO();
                reqBO.setOssFilenameList(x.getValue());
                // Sub-requests carry only the file list and always set the recovery flag, whatever
                // the incoming request held.
                reqBO.setRecoveryEncFlag(true);


                String ip = ipList[index];

                logger.error("开始调用解密服务的IP:{} | 线程ID:{} |  文件数量:{} | 文件列表:{}", ip, Thread.currentThread().getId(), reqBO.getOssFilenameList().size(), reqBO.getOssFilenameList());
                // Set on the same worker thread immediately before the call, so that call is
                // directed at this group's server.
                RequestCtxUtil.setTargetServerIp(ip);

                result = dencryptService.executeQuoteFileDencrypt(reqBO);

                logger.error("完成调用解密服务的IP:{} | 线程ID:{} | 文件数量:{} | 文件列表:{}", ip, Thread.currentThread().getId(), reqBO.getOssFilenameList().size(), reqBO.getOssFilenameList());
                return result;
            }).collect(Collectors.toList())).get();
        } catch (Exception ex) {
            dencryptQuoteRspBO.setRespCode(RSP_FAILURE_CODE);
            dencryptQuoteRspBO.setRespDesc("调用加解密中心失败");
            logger.error("调用加解密中心失败", ex);
            return dencryptQuoteRspBO;
        }

        return checkResult(resultList);
    }

    /**
     * Succeeds only if the list is non-empty and no entry has the failure code. It stops at the
     * first failure, and the servers' own descriptions are not carried over.
     */
    private DencryptQuoteRspBO checkResult(List<DencryptQuoteRspBO> resultList) {
        DencryptQuoteRspBO dencryptQuoteRspBO = new DencryptQuoteRspBO();
        dencryptQuoteRspBO.setRespCode(RSP_SUCCESS_CODE);

        if (null == resultList || resultList.isEmpty()) {
            dencryptQuoteRspBO.setRespCode(RSP_FAILURE_CODE);
            dencryptQuoteRspBO.setRespDesc("加密服务返回结果为空");
            return dencryptQuoteRspBO;
        }

        for (DencryptQuoteRspBO rspBO : resultList) {
            if (rspBO.getRespCode().equals(RSP_FAILURE_CODE)) {
                dencryptQuoteRspBO.setRespCode(RSP_FAILURE_CODE);
                dencryptQuoteRspBO.setRespDesc("加解密某个服务调用失败");
                return dencryptQuoteRspBO;
            }
        }

        return dencryptQuoteRspBO;
    }

    /**
     * Asks the echo service at the given address for a timestamp. A non-positive value or any
     * exception, including a null unboxed at the comparison, means unavailable.
     */
    private boolean ping(String ip, CAEchoService caEchoService) {
        RequestCtxUtil.setTargetServerIp(ip);

        try {
            Long ts = caEchoService.echo();

            if (ts <= 0) {
                return false;
            } else {
                logger.error("解密服务可用 | IP:{} | ts:{}", ip, ts);
                return true;
            }
        } catch (Exception ex) {
            logger.error("解密服务不可用:" + ip, ex);
            return false;
        }
    }

    /**
     * Probes addresses one after another, so the total time is the sum of all echo calls. A
     * duplicated address is probed and kept twice, which gives it two indexes.
     */
    private String[] filterServer(String[] ipList, CAEchoService caEchoService) {
        List<String> availableIpList = new ArrayList<>();

        for (int i = 0; i < ipList.length; i++) {
            if (ping(ipList[i], caEchoService)) {
                availableIpList.add(ipList[i]);
            }
        }

        return availableIpList.toArray(new String[0]);
    }

    private List<BalancePair> createBalancePairs(int count, List<String> files) {
        List<BalancePair> balancePairs = new ArrayList<>();
        for (String file : files) {
            // Drops the extension at the last dot. When the base name contains no dash, the whole
            // base name is used, so "1a.pdf" also gives 0x1a.
            String fileName = file.substring(0, file.lastIndexOf("."));
            String[] partInfo = fileName.split("-");
            String part = partInfo[partInfo.length - 1];
            // The last dash-separated part is read as hex. For example, "quote-1a.pdf" gives 0x1a
            // = 26, and with 3 servers 26 % 3 = 2, so ipList[2]. A non-hex part throws
            // NumberFormatException. The remainder is taken unsigned, since 16 hex digits can
            // set the sign bit.
            Long num = Long.parseUnsignedLong(part.toUpperCase(), 16);
            // The remainder is below count, so intValue never truncates it.
            Long index = Long.remainderUnsigned(num, count);
            balancePairs.add(new BalancePair(file, index.intValue()));
        }
        return balancePairs;
    }

    //all the files are grouped by index
    private Map<Integer, List<String>> generate(String[] ipList, List<String> files) {
        List<BalancePair> balancePairs = createBalancePairs(ipList.length, files);

        // Only indexes that received files become keys, so servers with no files get no call.
        // Files keep their input order within each group.
        return balancePairs.stream().collect(Collectors.groupingBy(BalancePair::getIndex, Collectors.mapping(BalancePair::getFile, Collectors.toList())));

    }

    /**
     * Holds one file together with the index of the server it is assigned to.
     */
    private class BalancePair {
        private String file;
        private int index;

        public BalancePair(String file, int index) {
            this.file = file;
            this.index = index;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

}
