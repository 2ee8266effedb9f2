/*
 * Frames file bytes into up to three parts and back, and encrypts or decrypts byte arrays in
 * parallel chunks with one cached SM4 key. splitEncryptingBinary picks a window of
 * FILE_CA_MAX_SIZE bytes as part 2. mergeBinary with encrypt=true writes that window's start and
 * inclusive end as two 4-byte little-endian values ahead of the joined parts, and
 * readEncryptedBinary2 reads them back to cut the parts again. The parallel methods split data
 * into ByteArray pieces, run encryptFile or decryptFile on each piece inside a ForkJoinPool, and
 * merge the results. The key cache and the 32-thread pool are static, so every instance and
 * subclass shares them.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.BinaryEntity;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.exception.EncryptException;
import com.elreno.encrypt.util.Decrypt;
import com.elreno.encrypt.util.Encrypt;
import com.elreno.encrypt.util.GenerateInternalKey;

import java.security.Key;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 文件密文处理服务基类
 */
public class CABaseService {
    //最大500M
    @Value("${FILE_CA_MAX_SIZE:500000000}")
    private Integer FILE_CA_MAX_SIZE;

    private static final Logger logger = LoggerFactory.getLogger(CABaseService.class);
    /**
     * Static key cache keyed by "algorithm_index"; getEncryptFileKey stores entries here under the
     * single name built from ALGORITHM_SM4 and KEY_INDEX.
     */
    private static final ConcurrentHashMap<String, Key> keyMap = new ConcurrentHashMap<>();

    /**
     * Piece size of 1,000,000 bytes, applied only when splitting plaintext for encryption.
     */
    private static final Integer MAX_FILE_PART_SIZE = 1000000;  //每块大小(字节)
    /**
     * Parallelism of the pool that parallelEncryptFile and parallelDecryptFile each create per
     * call.
     */
    private Integer MAX_TASK_COUNT = 10;                        //并发任务数量

    /**
     * Shared pool used only by parallelDecryptFileEx; nothing here shuts it down, so it lives as
     * long as the class.
     */
    private static ForkJoinPool gForkJoinPool = new ForkJoinPool(32);


    /**
     * Puts the whole content into part 2 with no size limit or random window, so mergeBinary2 and
     * readEncryptedBinary3 pass it through unchanged.
     */
    protected BinaryEntity splitEncryptingBinary2(BinaryEntity binaryEntity){
        BinaryEntity binarySplit = new BinaryEntity();

        binarySplit.setFileContentPart2(binaryEntity.getFileContent());

        return binarySplit;
    }
    /**
     * Picks a random FILE_CA_MAX_SIZE window as part 2, with the bytes before it as part 1 and the
     * bytes after it as part 3. Example: length 10 and max 4 with startIndex 3 give part1 = bytes
     * 0..2, part2 = 3..6 (endIndex 6) and part3 = 7..9. Parts 1 and 3 stay null when empty.
     * Content that is null or no larger than the max goes to part 2 as is.
     */
    @Deprecated
    protected BinaryEntity splitEncryptingBinary(BinaryEntity binaryEntity) {
        long start = System.currentTimeMillis();

        BinaryEntity binarySplit = new BinaryEntity();

        byte[] fileContent = binaryEntity.getFileContent();

        if (fileContent != null && fileContent.length > FILE_CA_MAX_SIZE){
            Random random = new Random();
            // The +1 lets the window end exactly on the last byte; with length 10 and max 4,
            // startIndex ranges over 0..6.
            int startIndex = random.nextInt(fileContent.length - FILE_CA_MAX_SIZE + 1);
            int endIndex = startIndex + FILE_CA_MAX_SIZE - 1;

            if (startIndex > 0){
                byte[] fileContentPart1 = new byte[startIndex];
                System.arraycopy(fileContent,0,fileContentPart1,0,startIndex);
                binarySplit.setFileContentPart1(fileContentPart1);
            }

            byte[] fileContentPart2 = new byte[FILE_CA_MAX_SIZE];
            System.arraycopy(fileContent,startIndex,fileContentPart2,0,FILE_CA_MAX_SIZE);
            binarySplit.setFileContentPart2(fileContentPart2);

            int part3StartIndex = endIndex + 1;
            if (part3StartIndex < fileContent.length){

                int part3Length = fileContent.length - part3StartIndex;
                byte[] fileContentPart3 = new byte[part3Length];
                System.arraycopy(fileContent,part3StartIndex,fileContentPart3,0,part3Length);
                binarySplit.setFileContentPart3(fileContentPart3);
            }

            long stop = System.currentTimeMillis();
            logger.error("splitEncryptingBinary:  "+(stop-start)+"ms");
        }else {
            binarySplit.setFileContentPart2(fileContent);
        }

        return binarySplit;
    }

    /**
     * Ignores encrypt and parts 1 and 3; the output is part 2 alone, with no index header.
     */
    protected BinaryEntity mergeBinary2(BinaryEntity binaryEntity, Boolean encrypt) {
        BinaryEntity mergeBinary = new BinaryEntity();


        byte[] fileContentPart2 = binaryEntity.getFileContentPart2();

        mergeBinary.setFileContent(fileContentPart2);

        return mergeBinary;
    }

    /**
     * Joins parts 1, 2 and 3. When encrypt is true it prefixes an 8-byte header holding part 2's
     * start and inclusive end within the body. Example: part lengths 3, 4 and 3 give start1=3 and
     * end1=6, for 8+10=18 bytes. A null part 1 or part 3 counts as empty, but part 2 must be
     * non-null because its length is read.
     */
    @Deprecated
    protected BinaryEntity mergeBinary(BinaryEntity binaryEntity, Boolean encrypt){
        long start = System.currentTimeMillis();
        int commByteLength = 4;
        int start1 = 0;
        int end1 = 0;

        byte[] fileContentPart1 = binaryEntity.getFileContentPart1();
        if (fileContentPart1 == null){
            fileContentPart1 = new byte[0];
        }
        start1 = fileContentPart1.length;
        int part1Length = fileContentPart1.length;

        byte[] fileContentPart2 = binaryEntity.getFileContentPart2();
        int part2Length = fileContentPart2.length;
        end1 = start1 + fileContentPart2.length - 1;

        byte[] fileContentPart3 = binaryEntity.getFileContentPart3();
        if (fileContentPart3 == null){
            fileContentPart3 = new byte[0];
        }
        int part3Length = fileContentPart3.length;

        byte[] startIndexBytes = int2Bytes(start1);
        byte[] endIndexBytes = int2Bytes(end1);

        BinaryEntity mergeBinary = new BinaryEntity();
        if(encrypt){
            byte[] fileContent = new byte[commByteLength * 2 + part1Length + part2Length + part3Length];

            System.arraycopy(startIndexBytes,0, fileContent,0, commByteLength);
            System.arraycopy(endIndexBytes,0,fileContent, commByteLength, commByteLength);

            System.arraycopy(fileContentPart1,0,fileContent, commByteLength * 2,part1Length);
            // Part 3's offset end1+1 equals part1Length+part2Length, so the three parts are laid
            // end to end.
            System.arraycopy(fileContentPart2,0,fileContent, commByteLength * 2 + start1,part2Length);
            System.arraycopy(fileContentPart3,0,fileContent,commByteLength * 2 + end1 + 1,part3Length);

            mergeBinary.setFileContent(fileContent);
        }else {
            byte[] fileContent = new byte[part1Length + part2Length + part3Length];

            System.arraycopy(fileContentPart1,0,fileContent,0,part1Length);
            System.arraycopy(fileContentPart2,0,fileContent,start1,part2Length);
            System.arraycopy(fileContentPart3,0,fileContent,end1 + 1,part3Length);

            mergeBinary.setFileContent(fileContent);
        }

        long stop = System.currentTimeMillis();
        return mergeBinary;
    }

    /**
     * The public entry expects the header form that mergeBinary writes with encrypt=true.
     */
    public BinaryEntity readEncryptedBinary(BinaryEntity binaryEntity){
        return readEncryptedBinary2(binaryEntity);
    }

    /**
     * Headerless counterpart: the whole content becomes part 2, with empty parts 1 and 3.
     */
    protected BinaryEntity readEncryptedBinary3(BinaryEntity binaryEntity) {
        BinaryEntity readBinary = new BinaryEntity();

        readBinary.setFileContentPart1(new byte[0]);
        readBinary.setFileContentPart2(binaryEntity.getFileContent());
        readBinary.setFileContentPart3(new byte[0]);

        return readBinary;
    }

    /**
     * Inverse of mergeBinary with encrypt=true. Example: 18 bytes with header values 3 and 6 leave
     * a 10-byte body, split as part1 0..2, part2 3..6 (length 4) and part3 7..9 (length 3). Null
     * content, fewer than 8 bytes, or indices that give negative or out-of-range lengths all end
     * up as EncryptException CA_FILE_EXCEPTION.
     */
    @Deprecated
    protected BinaryEntity readEncryptedBinary2(BinaryEntity binaryEntity){
        try {

            long start = System.currentTimeMillis();

            int commByteLength = 4;

            byte[] fileContent = binaryEntity.getFileContent();

            byte[] startIndexBytes = new byte[commByteLength];
            System.arraycopy(fileContent, 0,startIndexBytes, 0, commByteLength);

            byte[] endIndexBytes = new byte[commByteLength];
            System.arraycopy(fileContent, commByteLength,endIndexBytes, 0, commByteLength);

            int startIndex = bytes2Int(startIndexBytes);
            int endIndex = bytes2Int(endIndexBytes);

            byte[] fileContentCom = new byte[fileContent.length - commByteLength * 2];
            System.arraycopy(fileContent, commByteLength * 2,fileContentCom, 0, fileContentCom.length);

            int part1Length = startIndex;
            byte[] fileContentPart1 = new byte[part1Length];
            System.arraycopy(fileContentCom,0,fileContentPart1,0,part1Length);

            int part2Length = endIndex - startIndex + 1;
            byte[] fileContentPart2 = new byte[part2Length];
            System.arraycopy(fileContentCom,startIndex,fileContentPart2,0,part2Length);

            int part3Length = fileContentCom.length - endIndex - 1;
            byte[] fileContentPart3 = new byte[part3Length];
            System.arraycopy(fileContentCom,endIndex + 1,fileContentPart3,0,part3Length);

            BinaryEntity readBinary = new BinaryEntity();
            readBinary.setFileContentPart1(fileContentPart1);
            readBinary.setFileContentPart2(fileContentPart2);
            readBinary.setFileContentPart3(fileContentPart3);

            long stop = System.currentTimeMillis();
            return readBinary;
        }catch (Exception e){
            logger.error("读取加密数据异常:",e);
            throw new EncryptException("CA_FILE_EXCEPTION","读取加密文件头信息异常");
        }
    }


    /**
     * Little-endian, least significant byte first: 300 (0x12C) becomes {0x2C, 0x01, 0, 0}.
     */
    private byte[] int2Bytes(int integer){
        byte[] bytes = new byte[4];
        bytes[3]= (byte)(integer>>24);
        bytes[2]= (byte)(integer>>16);
        bytes[1]= (byte)(integer>>8);
        bytes[0]= (byte)(integer);
        return bytes;
    }

    /**
     * Masking with 0xff stops sign extension, so a byte such as 0x80 adds 128 rather than -128.
     */
    private int bytes2Int(byte[] bytes){
        int int1=bytes[0]&0xff;
        int int2=(bytes[1]&0xff)<<8;
        int int3=(bytes[2]&0xff)<<16;
        int int4=(bytes[3]&0xff)<<24;

        return int1|int2|int3|int4;
    }


    //内部对称密钥作为一个key的静态缓存
    protected static Key getEncryptFileKey(){
        // On a cache miss it generates the key and caches it. A failure is logged and returns null
        // without caching, so the next call tries again.
        String hashKey =  Constants.ALGORITHM_SM4 + "_" + Constants.KEY_INDEX;
        if (keyMap.containsKey(hashKey)){
            return keyMap.get(hashKey);
        }

        Key key = null;

        try {
            key = GenerateInternalKey.genKey(Constants.ALGORITHM_SM4,Constants.KEY_INDEX);
            keyMap.put(hashKey,key);
        }catch (Exception ex){
            logger.error("对称密钥生成失败:",ex);
            return null;
        }

        return key;
    }

    /**
     * ORs every byte together, so it returns true only when all bytes are zero; {0,0} gives true
     * and {0,5} gives false. An empty array also returns true, and a null array throws
     * NullPointerException in the loop.
     */
    protected boolean isEmpty(byte[] array){
        int sum = 0;

        for(byte b :array){
            sum |= b;
        }

        return (sum == 0);
    }


    /**
     * 多线程并行密文处理(加密)
     */
    protected byte[] parallelEncryptFile(byte[] data,FileCAEncryptReqBO fileCAEncryptReqBO) throws Exception{
        ByteArray byteArray = new ByteArray(data);

        //按固定大小拆分
        List<ByteArray> byteArrayList = byteArray.splitBytes(MAX_FILE_PART_SIZE);

        // Running the parallel stream from inside submit makes its tasks run in this pool rather
        // than the common pool, which caps the concurrency at MAX_TASK_COUNT.
        ForkJoinPool customThreadPool = new ForkJoinPool(MAX_TASK_COUNT);

        //业务ID,文件名称
        String bizId =  fileCAEncryptReqBO.getBizId();
        String fileName =  fileCAEncryptReqBO.getFileUrl();

        //利用并行流特性，并行对拆分的数据块进行加密
        List<ByteArray> params = customThreadPool.submit(()->
                byteArrayList.parallelStream().map(x->
                {

                    Long start = System.currentTimeMillis();
                    ByteArray buffer = encryptFile(x);
                    Long end = System.currentTimeMillis();

                    return buffer;
                }).collect(Collectors.toList())
        ).get();

        // Shut down only after get() returns, so the pool's threads end once all pieces are done.
        customThreadPool.shutdown();

        // Collectors.toList keeps encounter order even for a parallel stream, so the encrypted
        // pieces reach mergeBytes in the same order as the split pieces.
        if (params != null && params.size() > 0){
            //合并
            ByteArray newByteArray = ByteArray.mergeBytes(params);
            return newByteArray.getData();
        }
        return null;
    }

    /**
     * 多线程并行密文处理(解密)
     */
    protected byte[] parallelDecryptFile(byte[] data, FileCAEncryptReqBO fileCAEncryptReqBO) throws Exception{
        ByteArray byteArray = new ByteArray(data);

        // Uses the no-argument split rather than MAX_FILE_PART_SIZE, and merges with mergeBytesEx
        // rather than mergeBytes.
        List<ByteArray> byteArrayList = byteArray.splitBytes();

        String bizDocId = fileCAEncryptReqBO.getBizId();
        String fileName = fileCAEncryptReqBO.getFileUrl();

        ForkJoinPool customThreadPool = new ForkJoinPool(MAX_TASK_COUNT);
        List<ByteArray> params = customThreadPool.submit(()->
                byteArrayList.parallelStream().map(x->
                {
                    Long start = System.currentTimeMillis();
                    ByteArray buffer = decryptFile(x);
                    Long end = System.currentTimeMillis();
                    // Logs each decrypted piece at error level with the thread id, the elapsed
                    // milliseconds, the piece size, the business id and the file URL.
                    logger.error(String.format("完成解密部分文件 | 线程ID:%d | 耗时:%d| 数据大小:%d  | bizDocId:%s | fileName:%s",Thread.currentThread().getId(), end - start,x.getSize(),bizDocId,fileName));
                    return buffer;
                }).collect(Collectors.toList())
        ).get();

        customThreadPool.shutdown();

        if (params != null && params.size() > 0){
            ByteArray newByteArray = ByteArray.mergeBytesEx(params);
            return newByteArray.getData();
        }

        return null;
    }

    /**
     * 多线程并行密文处理(解密)[公用ForkJoinPool]
     * 公用ForkJoinPool,成员为静态成员，共享线程池
     */
    protected byte[] parallelDecryptFileEx(byte[] data, FileCAEncryptReqBO fileCAEncryptReqBO) throws Exception{
        // Same steps as parallelDecryptFile, but it runs on the shared static pool, which is not
        // shut down because later calls reuse it.
        ByteArray byteArray = new ByteArray(data);

        List<ByteArray> byteArrayList = byteArray.splitBytes();

        String bizDocId = fileCAEncryptReqBO.getBizId();
        String fileName = fileCAEncryptReqBO.getFileUrl();

        //使用静态ForkJoinPool(并发度32)执行并行流
        List<ByteArray> params = gForkJoinPool.submit(()->
                byteArrayList.parallelStream().map(x->
                {
                    Long start = System.currentTimeMillis();
                    ByteArray buffer = decryptFile(x);
                    Long end = System.currentTimeMillis();
                    logger.error(String.format("完成解密部分文件 | 线程ID:%d | 耗时:%d| 数据大小:%d  | bizDocId:%s | fileName:%s",Thread.currentThread().getId(), end - start,x.getSize(),bizDocId,fileName));
                    return buffer;
                }).collect(Collectors.toList())
        ).get();

        if (params != null && params.size() > 0){
            ByteArray newByteArray = ByteArray.mergeBytesEx(params);
            return newByteArray.getData();
        }

        return null;
    }



    /**
     * 文件解密
     */
    private static ByteArray decryptFile(ByteArray data){
        // Decrypts one piece with SM4/ECB/PKCS5 and the cached key, keeping the piece's index on
        // the result. A failure is rethrown as EncryptException, which get() on the pool surfaces
        // wrapped in an ExecutionException.
        Key key = getEncryptFileKey();

        try {
            byte[] plain = Decrypt.decrypt(Constants.ALGORITHM_SM4,Constants.ECB_MODE,Constants.PADDING,key,data.getData());
            return new ByteArray(data.getIndex(),plain);
        }catch (Exception ex){
            logger.error("加密机解密处理失败:",ex);
            throw new EncryptException("CA_FILE_EXCEPTION","加密机解密处理失败",ex);
        }
    }

    /**
     * 文件加密
     */
    private static ByteArray encryptFile(ByteArray data){
        // Encrypts one piece with the same cipher settings and key as decryptFile and keeps the
        // piece's index. Failures become EncryptException and surface through the pool's get() in
        // the same way.
        Key key = getEncryptFileKey();

        try {
            byte[] encrypted = Encrypt.encrypt(Constants.ALGORITHM_SM4,Constants.ECB_MODE,Constants.PADDING,key,data.getData());
            return new ByteArray(data.getIndex(),encrypted);
        }catch (Exception ex){
            logger.error("加密机加密处理失败:",ex);
            throw new EncryptException("CA_FILE_EXCEPTION","加密机加密处理失败",ex);
        }
    }
}
