/*
 * Quote encryption service with two flows that persist encrypted quote data as a main row plus
 * item rows. In the text flow, the quote is serialized to JSON, hashed, and encrypted through the
 * CA service. For inquiry quotes, missing prices are first filled from the decrypted previous
 * version. The new rows replace the previous valid main row. In the file flow, each attachment is
 * encrypted, uploaded to storage, and recorded as an item under an existing or new main row. Both
 * flows hold a short-lived Redis key as a lock around the database work, and `releaseLock` defers
 * its removal until the transaction ends.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elreno.common.exception.BusinessException;
import com.elreno.encrypt.busi.bo.certificate.QuotationHashReqBO;
import com.elreno.encrypt.busi.bo.certificate.QuotationHashRspBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteFileDataBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteItemBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogRspBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.MultipartFileResource;
import com.elreno.encrypt.busi.enc.CaEncryptService;
import com.elreno.encrypt.busi.enc.DencryptService;
import com.elreno.encrypt.busi.enc.EncryptLogService;
import com.elreno.encrypt.busi.enc.EncryptService;
import com.elreno.encrypt.constant.ConstantEnc;
import com.elreno.encrypt.dao.EncryptItemMapper;
import com.elreno.encrypt.dao.EncryptMainMapper;
import com.elreno.encrypt.po.EncryptItemPO;
import com.elreno.encrypt.po.EncryptMainPO;
import com.elreno.encrypt.util.EncMd5Util;
import com.elreno.encrypt.util.EncPropNullCheckUtil;
import com.elreno.encrypt.util.SequenceGenerator;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * @Description 报价单加密业务类
 */
@Service
public class EncryptServiceImpl implements EncryptService {

    private static final Logger logger = LoggerFactory.getLogger(EncryptServiceImpl.class);

    /**
     * Prefix added to log messages from the quote encryption paths.
     */
    private static final String encQuoteLabel = "加密报价";

    @Autowired
    private EncryptMainMapper encryptMainMapper;

    @Autowired
    private EncryptItemMapper encryptItemMapper;

    @Autowired
    private CaEncryptService caEncryptService;

    @Autowired
    private EncryptLogService encryptLogService;

    @Autowired
    private DencryptService dencryptService;

    /**
     * Used here only as a lock store: `setIfAbsent` to acquire a key, `expire` to bound its life,
     * and `delete` to release it.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * 加密报价单
     *
     * @param encryptQuoteReqBO 加密报价处理参数
     * @return 加密报价处理结果
     */
    @Transactional
    @Override
    public EncryptQuoteRspBO executeQuoteEncrypt(EncryptQuoteReqBO encryptQuoteReqBO) {
        // 时间戳
        Long timestamp = System.currentTimeMillis();
        // `timestamp` and `createTime` are taken once, so the main row and the item row written
        // later carry the same encryption timestamp.
        Date createTime = new Date();
        // 基础属性校验
        String nullFieldMsg = EncPropNullCheckUtil.checkNullProps(encryptQuoteReqBO, fixCheckFieldMap());
        if (null != nullFieldMsg && 0 < nullFieldMsg.length()) {
            String errMsg = "存在空属性:" + JSON.toJSONString(encryptQuoteReqBO) + nullFieldMsg;
            EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(nullFieldMsg);
            return rspBO;
        }
        // The quote body and at least one item are required, because the later price fill and
        // total recomputation walk this item list.
        if (null == encryptQuoteReqBO.getEncQuoteBO()
            || null == encryptQuoteReqBO.getEncQuoteBO().getEncQuoteItemBOList()
            || encryptQuoteReqBO.getEncQuoteBO().getEncQuoteItemBOList().isEmpty()) {
            String errMsg = "待加密业务数据为空:" + JSON.toJSONString(encryptQuoteReqBO);
            EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(errMsg);
            return rspBO;
        }

        // 查询已有加密主单
        EncryptMainPO existingMainPO = null;
        EncryptMainPO queryMainPO = new EncryptMainPO();
        // `copyProperties` only copies properties whose names and types match, so the four string
        // codes are parsed into the numeric PO fields explicitly; a non-numeric or null code
        // throws `NumberFormatException` here, before any lock is taken.
        BeanUtils.copyProperties(encryptQuoteReqBO, queryMainPO);
        queryMainPO.setBizDocType(Integer.parseInt(encryptQuoteReqBO.getBizDocType()));
        queryMainPO.setBizSystemCode(Integer.parseInt(encryptQuoteReqBO.getBizSystemCode()));
        queryMainPO.setBizDataStatus(Integer.parseInt(encryptQuoteReqBO.getBizDataStatus()));
        queryMainPO.setEncMode(Integer.parseInt(encryptQuoteReqBO.getEncMode()));
        // The lock key concatenates status, doc type, doc id, related id and org id with no
        // separator; for example status 1, type 2, doc "A", rel "B", org "C" gives "12ABC".
        String inquiryKey = String.valueOf(queryMainPO.getBizDataStatus())+queryMainPO.getBizDocType()+queryMainPO.getBizDocId()+queryMainPO.getBizDocRelId()+queryMainPO.getBizOrgId();
        // `setIfAbsent` with a 10-second expiry returns true only for the caller that created the
        // key; a concurrent request for the same quote gets false and falls to the "retry"
        // response at the end.
        Boolean catchLock = redisTemplate.opsForValue().setIfAbsent(inquiryKey,null,10,TimeUnit.SECONDS);
        if (catchLock){
            logger.error("获取分布式锁成功, key:{}",inquiryKey);
            Integer expireTime = 10;
            // Re-applies the 10-second expiry to the key just acquired, so a crashed request
            // cannot hold the lock for longer than that.
            redisTemplate.expire(inquiryKey,expireTime,TimeUnit.SECONDS);
            // Zero rows means a fresh encryption. One row becomes `existingMainPO` and is
            // invalidated after the new rows are saved. More than one row aborts with an error and
            // releases the lock.
            List<EncryptMainPO> rmList = encryptMainMapper.selectByTypeAndOrgId(queryMainPO);
            if (null != rmList && 0 < rmList.size()) {
                if (null != rmList && 1 == rmList.size()) {
                    logger.error(encQuoteLabel + "查询到一条有效加密数据，需执行原有效数据更新");
                    existingMainPO = rmList.get(0);
                } else if (null != rmList && 1 < rmList.size()) {
                    logger.error(encQuoteLabel + "存在多条有效加密数据:{}", queryMainPO);
                    EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
                    rspBO.setRespCode("8888");
                    rspBO.setRespDesc("加密报价存在多条有效加密数据");
                    releaseLock(inquiryKey);
                    return rspBO;
                }
            } else {
                logger.error(encQuoteLabel + "未查询到有效加密数据，无需执行原有效数据更新");
            }
            List<EncQuoteItemBO> encQuoteItemBOList = encryptQuoteReqBO.getEncQuoteBO().getEncQuoteItemBOList();
            //询价单加密时报价总价和预算总价的处理
            if(String.valueOf(ConstantEnc.ENCRYPT_SYSTEM_CODE_INQ).equals(encryptQuoteReqBO.getBizSystemCode())
                    && null != existingMainPO
                    && null != existingMainPO.getEncMainId()
                    && ConstantEnc.ENCRYPT_DATA_STATUS_VALID.equals(existingMainPO.getBizDataStatus())
                    && encQuoteItemBOList.size() >= 50 ){
                List<EncryptItemPO> encryptItemPOS = encryptItemMapper.selectByMainId(existingMainPO.getEncMainId());
                if (CollectionUtils.isNotEmpty(encryptItemPOS)){
                    DencryptQuoteReqBO dencryptQuoteReqBO = new DencryptQuoteReqBO();
                    // The decrypt request reuses the business keys of this request, so
                    // `dencryptService` decrypts the same quote that the existing main row refers
                    // to.
                    BeanUtils.copyProperties(encryptQuoteReqBO,dencryptQuoteReqBO);
                    try{
                        DencryptQuoteRspBO dencryptQuoteRspBO = dencryptService.executeQuoteDencrypt(dencryptQuoteReqBO);
                        // A non-"0000" decrypt result throws inside the try, so the catch below
                        // turns it into an 8888 response, just like any other failure in this
                        // block.
                        if ("0000".equals(dencryptQuoteRspBO.getRespCode())){
                            // If the decrypt response has no quote or no item list, this yields an
                            // empty list: the fill loop is skipped and the totals are recomputed
                            // from the request items alone.
                            List<EncQuoteItemBO> decQuoteItemList = Optional.ofNullable(dencryptQuoteRspBO)
                                    .map(DencryptQuoteRspBO::getEncQuoteBO)
                                    .map(EncQuoteBO::getEncQuoteItemBOList)
                                    .orElse(new ArrayList<EncQuoteItemBO>());
                            if (CollectionUtils.isNotEmpty(decQuoteItemList)){
                                // Decrypted items are indexed by `quoteItemId`. A duplicate id
                                // makes `toMap` throw `IllegalStateException`, which the catch
                                // below turns into a decrypt-failure response.
                                Map<String,EncQuoteItemBO> decQuoteItemIdMap = decQuoteItemList.stream()
                                        .collect(Collectors.toMap(EncQuoteItemBO::getQuoteItemId, Function.identity()));
                                for (EncQuoteItemBO encQuoteItemBO : encQuoteItemBOList) {
                                    // A quote price is taken from the decrypted item only when the
                                    // request left it null and a decrypted item with the same id
                                    // exists; the item amount is copied together with the price.
                                    if (encQuoteItemBO.getQuoteItemPrice() == null
                                            && decQuoteItemIdMap.get(encQuoteItemBO.getQuoteItemId()) != null ){
                                        EncQuoteItemBO decQuoteItemBO = decQuoteItemIdMap.get(encQuoteItemBO.getQuoteItemId());
                                        encQuoteItemBO.setQuoteItemPrice(decQuoteItemBO.getQuoteItemPrice());
                                        //设置报价总价
                                        encQuoteItemBO.setQuoteItemAmount(decQuoteItemBO.getQuoteItemAmount());
                                    }
                                    //预算单价为空或为0时，用解密数据补全
                                    if ((encQuoteItemBO.getQuoteItemLimitPrice() == null
                                            || BigDecimal.ZERO.compareTo(new BigDecimal(encQuoteItemBO.getQuoteItemLimitPrice())) == 0)
                                            && decQuoteItemIdMap.get(encQuoteItemBO.getQuoteItemId()) != null ){
                                        EncQuoteItemBO decQuoteItemBO = decQuoteItemIdMap.get(encQuoteItemBO.getQuoteItemId());
                                        encQuoteItemBO.setQuoteItemLimitPrice(decQuoteItemBO.getQuoteItemLimitPrice());
                                        //设置预算总价
                                        encQuoteItemBO.setQuoteItemLimitAmount(decQuoteItemBO.getQuoteItemLimitAmount());
                                    }
                                }
                            }

                            // Totals are the sums of the item amount strings, with empty strings
                            // skipped: amounts "100", "" and "250" give 350. Amounts must be whole
                            // numbers, because `Long.valueOf` on "10.5" throws and the catch below
                            // then reports a decrypt failure.
                            Long quoteAmount = encQuoteItemBOList.stream()
                                    .map(EncQuoteItemBO::getQuoteItemAmount)
                                    .filter(StringUtils::isNotEmpty)
                                    .collect(Collectors.summingLong(amount -> Long.valueOf(amount)));
                            Long quoteLimitAmount = encQuoteItemBOList.stream()
                                    .map(EncQuoteItemBO::getQuoteItemLimitAmount)
                                    .filter(StringUtils::isNotEmpty)
                                    .collect(Collectors.summingLong(amount -> Long.valueOf(amount)));
                            // The recomputed totals overwrite those on the quote, so the JSON
                            // serialized below carries them.
                            encryptQuoteReqBO.getEncQuoteBO().setQuoteAmount(String.valueOf(quoteAmount));
                            encryptQuoteReqBO.getEncQuoteBO().setQuoteLimitAmount(String.valueOf(quoteLimitAmount));
                        } else {
                            throw new BusinessException("8888", dencryptQuoteRspBO.getRespDesc());
                        }
                    }catch (Exception e) {
                        logger.error("业务单据解密失败:" + encryptQuoteReqBO.getBizDocId(), e);
                        EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
                        rspBO.setRespCode("8888");
                        rspBO.setRespDesc("报价单解密失败：" + encryptQuoteReqBO.getBizDocId());
                        releaseLock(inquiryKey);
                        return rspBO;
                    }
                }
            }
            // 生成ID，作为加密主单主键
            String encMainId = SequenceGenerator.generateId();
            // 生成ID，作为加密明细主键
            String encItemId = SequenceGenerator.generateId();
            // 报价单加密
            String quoteJson = JSONObject.toJSONString(encryptQuoteReqBO.getEncQuoteBO(), SerializerFeature.WriteMapNullValue);
            String quoteHash = EncMd5Util.md5(quoteJson);
            CaEncryptReqBO caEncryptReqBO = new CaEncryptReqBO();
            BeanUtils.copyProperties(encryptQuoteReqBO, caEncryptReqBO);
            caEncryptReqBO.setItemText(quoteJson);
            // The CA call returns the encrypted text together with the key text and user info that
            // are stored on the item row; a null response or a non-"0000" code goes to the failure
            // branch at the end.
            CaEncryptRspBO caRspBO = caEncryptService.executeCaEncrypt(caEncryptReqBO);
            if (null != caRspBO && "0000".equals(caRspBO.getRespCode())) {
                if (null != caRspBO.getEncItemText() && !caRspBO.getEncItemText().isEmpty()) {
                    // 报价单加密信息明细持久化
                    EncryptItemPO encryptItemPO = new EncryptItemPO();
                    encryptItemPO.setEncItemId(encItemId);
                    encryptItemPO.setEncMainId(encMainId);
                    encryptItemPO.setEncKeyText(caRspBO.getEncKeyText());
                    encryptItemPO.setEncItemText(caRspBO.getEncItemText());
                    // 加密报价摘要
                    encryptItemPO.setEncItemHash(quoteHash);
                    encryptItemPO.setEncTimestamp(timestamp);
                    encryptItemPO.setEncUserInfo(caRspBO.getEncUserInfo());
                    // 报价单加密信息主单持久化
                    EncryptMainPO encryptMainPO = new EncryptMainPO();
                    BeanUtils.copyProperties(encryptQuoteReqBO, encryptMainPO);
                    encryptMainPO.setEncMainId(encMainId);
                    encryptMainPO.setBizDocType(Integer.parseInt(encryptQuoteReqBO.getBizDocType()));
                    encryptMainPO.setBizSystemCode(Integer.parseInt(encryptQuoteReqBO.getBizSystemCode()));
                    encryptMainPO.setBizDataStatus(Integer.parseInt(encryptQuoteReqBO.getBizDataStatus()));
                    encryptMainPO.setEncMode(Integer.parseInt(encryptQuoteReqBO.getEncMode()));
                    // The text flow stores the whole quote as one encrypted item, so the
                    // split-pack count is 1.
                    encryptMainPO.setEncSplitPacks(1);
                    encryptMainPO.setEncTimestamp(timestamp);
                    encryptMainPO.setEncReqIp(encryptQuoteReqBO.getEncReqIp());
                    encryptMainPO.setEncReqServiceName(encryptQuoteReqBO.getEncReqServiceName());
                    encryptMainPO.setBizTextHash(quoteHash);
                    encryptMainPO.setCreateTime(createTime);
                    encryptMainPO.setBizUserPhone(encryptQuoteReqBO.getBizUserPhone());
                    // The item row is inserted before the main row. Each insert must affect
                    // exactly one row, or the method throws after scheduling the lock release.
                    int itemInsertCount = encryptItemMapper.insert(encryptItemPO);
                    if (1 != itemInsertCount) {
                        String errMsg = "保存加密明细失败"+JSON.toJSONString(encryptItemPO);
                        releaseLock(inquiryKey);
                        throw new BusinessException("8888", errMsg);
                    }
                    int mainInsertCount = encryptMainMapper.insert(encryptMainPO);
                    if (1 != mainInsertCount) {
                        String errMsg = "保存加密主单失败";
                        logger.error(encQuoteLabel + errMsg);
                        releaseLock(inquiryKey);
                        throw new BusinessException("8888", errMsg);
                    }
                    // The previous main row is switched to invalid only after the new main row is
                    // saved. This leaves one valid row for the next lookup, which rejects more
                    // than one.
                    if (null != existingMainPO && null != existingMainPO.getEncMainId() && ConstantEnc.ENCRYPT_DATA_STATUS_VALID.equals(existingMainPO.getBizDataStatus())) {
                        existingMainPO.setBizDataStatus(ConstantEnc.ENCRYPT_DATA_STATUS_INVALID);
                        logger.info(encQuoteLabel + "更新加密主单参数");
                        int mainUpdateCount = encryptMainMapper.updateByPrimaryKey(existingMainPO);
                        if (1 != mainUpdateCount) {
                            String errMsg = "置位原加密主单无效状态失败";
                            logger.error(encQuoteLabel + errMsg);
                            releaseLock(inquiryKey);
                            throw new BusinessException("8888", errMsg);
                        }
                    }
                    // 记录日志
                    saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_SUCCESS, encMainId, encItemId, "加密数据成功");
                    // 返回成功
                    EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
                    rspBO.setRespCode("0000");
                    rspBO.setRespDesc("成功");
                    releaseLock(inquiryKey);
                    return rspBO;
                } else {
                    // A "0000" response with empty encrypted text is treated as a failure. It is
                    // logged with no ids and thrown as a `BusinessException` carrying the CA
                    // description.
                    String errMsg = caRspBO.getRespDesc();
                    saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, null, null, errMsg);
                    releaseLock(inquiryKey);
                    throw new BusinessException("8888", errMsg);

                }
            } else {
                // 返回结果异常
                String errMsg = (null == caRspBO) ? "加密失败" : caRspBO.getRespDesc();
                errMsg = errMsg + ",bizDocId:" + encryptQuoteReqBO.getBizDocId();
                saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, null, null, errMsg);
                releaseLock(inquiryKey);
                throw new BusinessException("8888", errMsg);
            }
        }else {
            // No lock was acquired here, so nothing is released; the caller receives 8888 with a
            // retry message.
            logger.error("获取分布式锁失败, key:{}",inquiryKey);
            EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("并发操作失败 请重试");
            return rspBO;
        }
    }

    /**
     * Releases a lock key. Inside an active transaction synchronization, the delete is registered
     * for `afterCompletion` and runs after commit or rollback. Other requests therefore cannot
     * take the lock before this request's rows are visible. Without a synchronization, the key is
     * deleted at once if it still exists.
     */
    private void releaseLock(String inquiryKey){
        // 事务中：提交或回滚后再释放锁，并发请求才能查到本次写入的主单
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCompletion(int status) {
                    logger.error("事务结束，释放分布式锁, key:{}",inquiryKey);
                    redisTemplate.delete(inquiryKey);
                }
            });
            // Returns without deleting now; the registered callback deletes the key, whatever the
            // completion status.
            return;
        }
        if (redisTemplate.hasKey(inquiryKey)){
            logger.error("释放分布式锁, key:{}",inquiryKey);
            redisTemplate.delete(inquiryKey);
        }
    }


    /**
     * Builds and saves an encrypt-operation log from the request. Id lists are rendered with
     * `List.toString`, so "x1" becomes "[x1]" and a blank id becomes "[]". String codes and the
     * timestamp are parsed only when they are non-null, and a non-numeric value throws
     * `NumberFormatException`. The result from `encryptLogService` is returned to callers that
     * check its code.
     */
    private EncryptLogRspBO saveEncryptLog(EncryptQuoteReqBO encryptQuoteReqBO,Integer result,String encMainId, String encItemId, String resultDesc) {
    	EncryptLogReqBO encryptLogReqBO = new EncryptLogReqBO();
        BeanUtils.copyProperties(encryptQuoteReqBO, encryptLogReqBO);
        encryptLogReqBO.setEncMainId(encMainId);
        List<String> encItemIdList= new ArrayList<>();
        if(!StringUtils.isBlank(encItemId)){
        	encItemIdList.add(encItemId);
        }
        encryptLogReqBO.setEncItemIdList(encItemIdList.toString());
        String bizDocType = encryptQuoteReqBO.getBizDocType();
        if(bizDocType != null){
        	encryptLogReqBO.setBizDocType(Integer.parseInt(bizDocType));
        }
        String bizSystemCode = encryptQuoteReqBO.getBizSystemCode();
        if(bizSystemCode != null){
        	encryptLogReqBO.setBizSystemCode(Integer.parseInt(bizSystemCode));
        }
        String encMode = encryptQuoteReqBO.getEncMode();
        if(encMode != null){
        	encryptLogReqBO.setEncMode(Integer.parseInt(encMode));
        }
        String encTimestamp = encryptQuoteReqBO.getEncTimestamp();
        if(encTimestamp != null){
        	encryptLogReqBO.setEncTimestamp(Long.parseLong(encTimestamp));
        }
        encryptLogReqBO.setEncOperType(ConstantEnc.ENC_OPER_TYPE_ENCODE);
        encryptLogReqBO.setEncOperResult(result);
        encryptLogReqBO.setEncOperResultDesc(resultDesc);
		return encryptLogService.executeSaveEncryptLog(encryptLogReqBO);
    }

    /**
     * 入参属性空值校验编码集合
     */
    private Map<String, String> fixCheckFieldMap() {
        Map<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put("bizDataStatus", "业务数据状态");
        fieldMap.put("bizSystemCode", "业务系统编码");
        fieldMap.put("bizDocType", "业务类型");
        fieldMap.put("bizDocId", "业务单据id");
        fieldMap.put("bizDocRelId", "业务单据关联id");
        fieldMap.put("bizOrgId", "业务实体id");
        fieldMap.put("bizUserId", "业务操作人id");
        return fieldMap;
    }
    /**
     * Field names checked before file encryption. Compared with the text flow, `encMode` is
     * included and `bizDocRelId` is not.
     */
    private Map<String, String> fixCheckFileFieldMap() {
        Map<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put("bizDataStatus", "业务数据状态");
        fieldMap.put("bizSystemCode", "业务系统编码");
        fieldMap.put("bizDocType", "业务类型");
        fieldMap.put("bizDocId", "业务单据id");
        fieldMap.put("bizOrgId", "业务实体id");
        fieldMap.put("bizUserId", "业务操作人id");
        fieldMap.put("encMode", "加密方式");
        return fieldMap;
    }

	@Override
	public EncryptQuoteRspBO executeQuoteFileEncrypt(EncryptQuoteReqBO encryptQuoteReqBO) {
        logger.info("加密报价--入参--{}",encryptQuoteReqBO);
        // 时间戳
        Long timestamp = System.currentTimeMillis();
        Date createTime = new Date();
		EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
        // 基础属性校验
        String nullFieldMsg = EncPropNullCheckUtil.checkNullProps(encryptQuoteReqBO, fixCheckFileFieldMap());
        if (null != nullFieldMsg && 0 < nullFieldMsg.length()) {
            String errMsg = "存在空属性--"+nullFieldMsg;
            logger.error(encQuoteLabel+errMsg);
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(nullFieldMsg);
            return rspBO;
        } 
        // Both checks treat a null or empty file list as "no attachment data" and reject the
        // request.
        if (null == encryptQuoteReqBO.getEncQuoteFileBO()
            || CollectionUtils.isEmpty(encryptQuoteReqBO.getEncQuoteFileBO().getMultipartFileResourceList())
            || encryptQuoteReqBO.getEncQuoteFileBO().getMultipartFileResourceList().isEmpty()) {
            String errMsg = "待加密附件数据为空";
            logger.error(encQuoteLabel+errMsg);
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(errMsg);
            return rspBO;
        } 
        List<MultipartFileResource> multipartFileResourceList = encryptQuoteReqBO.getEncQuoteFileBO().getMultipartFileResourceList();
        if(CollectionUtils.isEmpty(multipartFileResourceList)) {
        	String errMsg = String.format("报价供应商ID:%s,询价单ID:%s,文件流内容为空", encryptQuoteReqBO.getSupId(),encryptQuoteReqBO.getBizDocRelId());
        	logger.error(encQuoteLabel+errMsg);
        	rspBO.setRespCode("8888");
            rspBO.setRespDesc(errMsg);
            return rspBO;
        }
        
        List<EncQuoteFileDataBO> fileDataBOList = new ArrayList<>();
        // `executeCAFileEncrypt` fills `fileDataBOList` with one entry per uploaded file. A
        // non-"0000" or null response is returned as is.
        rspBO = executeCAFileEncrypt(encryptQuoteReqBO,
				fileDataBOList);
        if(rspBO == null || !"0000".equals(rspBO.getRespCode())) {
        	return rspBO;
        }
        
		EncryptMainPO existingMainPO = null;
	    // 查询
	    EncryptMainPO queryMainPO = new EncryptMainPO();
	    BeanUtils.copyProperties(encryptQuoteReqBO, queryMainPO);
	    queryMainPO.setBizDocType(Integer.parseInt(encryptQuoteReqBO.getBizDocType()));
	    queryMainPO.setBizSystemCode(Integer.parseInt(encryptQuoteReqBO.getBizSystemCode()));
	    queryMainPO.setBizDataStatus(Integer.parseInt(encryptQuoteReqBO.getBizDataStatus()));
	    queryMainPO.setEncMode(Integer.parseInt(encryptQuoteReqBO.getEncMode()));
	    // This lock key differs from the text flow: it includes the system code in place of the
	    // related doc id, and it lives for 5 seconds instead of 10.
	    String inquiryFileKey = String.valueOf(queryMainPO.getBizDataStatus())+queryMainPO.getBizSystemCode()+queryMainPO.getBizDocType()+queryMainPO.getBizDocId()+queryMainPO.getBizOrgId();
	    Boolean catchLock = redisTemplate.opsForValue().setIfAbsent(inquiryFileKey,null,5,TimeUnit.SECONDS);
	    if (catchLock){
	    	Integer expireTime = 5;
	        redisTemplate.expire(inquiryFileKey,expireTime,TimeUnit.SECONDS);
	    	// Existing rows are matched by type, org and user. When at least one row matches, the
	    	// new file items are attached to the first match and no main row is created.
	    	List<EncryptMainPO> rmList = encryptMainMapper.selectByTypeAndOrgIdAndUserId(queryMainPO);
	        if (null != rmList && !rmList.isEmpty()) {
	        	logger.error(encQuoteLabel+"查询到一条有效加密数据，需执行原有效数据更新");
	        	existingMainPO = rmList.get(0);
	        	String encMainId =  existingMainPO.getEncMainId();
	        	 // 报价单加密附件信息明细持久化
	            insertEncryptItem(timestamp,fileDataBOList, encMainId,inquiryFileKey);
	        } else {
	        	logger.error(encQuoteLabel+"未查询到有效加密数据，无需执行原有效数据更新");
	    		// No match, so a new main row is built. Its items are inserted before the main row
	    		// itself, in the same order as the text flow.
	    		String encMainId = SequenceGenerator.generateId();
				// 报价单加密信息主单持久化
				EncryptMainPO encryptMainPO = new EncryptMainPO();
				BeanUtils.copyProperties(encryptQuoteReqBO, encryptMainPO);
				encryptMainPO.setEncMainId(encMainId);
				encryptMainPO.setBizDocType(Integer.parseInt(encryptQuoteReqBO.getBizDocType()));
				encryptMainPO.setBizSystemCode(Integer.parseInt(encryptQuoteReqBO.getBizSystemCode()));
				encryptMainPO.setBizDataStatus(Integer.parseInt(encryptQuoteReqBO.getBizDataStatus()));
				encryptMainPO.setEncMode(Integer.parseInt(encryptQuoteReqBO.getEncMode()));
				encryptMainPO.setEncSplitPacks(1);
				encryptMainPO.setEncTimestamp(timestamp);
				encryptMainPO.setEncReqIp(encryptQuoteReqBO.getEncReqIp());
				encryptMainPO.setEncReqServiceName(encryptQuoteReqBO.getEncReqServiceName());
				encryptMainPO.setCreateTime(createTime);
				
				insertEncryptItem(timestamp,fileDataBOList, encMainId,inquiryFileKey);
				
				logger.info(encQuoteLabel + "保存加密主单参数-{}",encryptMainPO);
				int mainInsertCount = encryptMainMapper.insert(encryptMainPO);
				if (1 != mainInsertCount) {
				    String errMsg = "保存加密主单失败";
				    logger.error(encQuoteLabel + errMsg);
				    releaseLock(inquiryFileKey);
				    throw new BusinessException("8888", errMsg);
				}
	        }
	        // The short name returned to the caller is the generated name of the first file.
	        // `ossFileName` already holds the storage path of the last file uploaded.
	        if(fileDataBOList.size() > 0) {
	      	  rspBO.setOssShortName(fileDataBOList.get(0).getOssFileName());
	        }
	        releaseLock(inquiryFileKey);
	        return rspBO;
	    }else {
            // 未获取到锁：删除本次已上传的加密附件
            for (EncQuoteFileDataBO fileDataBO : fileDataBOList) {
                // The files were already uploaded before the lock attempt, so each one is deleted
                // by its generated name before the retry response is returned.
                FileProcessingEx.deleteFile(fileDataBO.getOssFileName(), "", null, false);
            }
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("并发操作失败 请重试");
            return rspBO;
        }
	}
	
	/**
	 * Writes one item row per uploaded file under `encMainId`. The key text holds the generated
	 * file name, the item text holds the storage path, and the hash comes from the CA result. A
	 * failed insert schedules the lock release and throws, which stops the remaining files.
	 */
	private void insertEncryptItem(Long timestamp, List<EncQuoteFileDataBO> fileDataBOList,
			String encMainId, String inquiryFileKey) {
		for(EncQuoteFileDataBO encQuoteFileDataBO : fileDataBOList) {
		    String encItemId =  SequenceGenerator.generateId();
			EncryptItemPO encryptItemPO = new EncryptItemPO();
		    encryptItemPO.setEncItemId(encItemId);
		    encryptItemPO.setEncMainId(encMainId);
		    encryptItemPO.setEncKeyText(encQuoteFileDataBO.getOssFileName());
		    encryptItemPO.setEncItemText(encQuoteFileDataBO.getAttachmentUrl());
		    // 加密报价摘要
		    encryptItemPO.setEncItemHash(encQuoteFileDataBO.getHashValue());
		    encryptItemPO.setEncTimestamp(timestamp);
		    encryptItemPO.setOssFileName(encQuoteFileDataBO.getOssFileName());
		    
		    logger.info(encQuoteLabel + "保存文件加密明细参数-{}",encryptItemPO);
		    int itemInsertCount = encryptItemMapper.insert(encryptItemPO);
		    if (1 != itemInsertCount) {
		        String errMsg = "保存文件加密明细参数";
		        logger.error(encQuoteLabel + errMsg);
		        releaseLock(inquiryFileKey);
		        throw new BusinessException("8888", errMsg);
		    }
		}
	}

	/**
	 * Processes files in list order: encrypt through the CA service, log the success, upload the
	 * encrypted bytes, then record the name, path and hash. The first failure logs a failure entry
	 * and returns 8888, so later files are not processed. Files handled before the failure stay
	 * uploaded and remain in `fileDataBOList`.
	 */
	private EncryptQuoteRspBO executeCAFileEncrypt(EncryptQuoteReqBO encryptQuoteReqBO,
			List<EncQuoteFileDataBO> fileDataBOList) {
		EncryptQuoteRspBO rspBO = new EncryptQuoteRspBO();
		String ossFilename = null;
		List<MultipartFileResource> multipartFileResourceList = encryptQuoteReqBO.getEncQuoteFileBO().getMultipartFileResourceList();
		for(MultipartFileResource multipartFileResource:  multipartFileResourceList) {
			try {
				byte[] byteArray = multipartFileResource.getByteArray();
				FileCAEncryptReqBO fileCAEncryptReqBO = new FileCAEncryptReqBO();
				fileCAEncryptReqBO.setFileContent(byteArray);
				fileCAEncryptReqBO.setBizId(encryptQuoteReqBO.getBizDocId());
				// 以随机UUID加原文件后缀作为新文件名
				String fileName = multipartFileResource.getFilename();
				// Requires an extension. "quote.v2.pdf" keeps ".pdf" from its last dot and becomes
				// a random UUID followed by ".pdf"; a name with no dot returns 8888.
				int index = fileName.lastIndexOf(".");
				if (index < 0) {
					rspBO.setRespCode("8888");
					rspBO.setRespDesc(fileName + "文件后缀名缺失");
					return rspBO;
				}
				fileName = UUID.randomUUID()
						+ fileName.substring(fileName.lastIndexOf("."), fileName.length());
				fileCAEncryptReqBO.setFileUrl(fileName);
				FileCAEncryptRspBO fileCAEncryptRspBO = caEncryptService.encryptRawDataBySymmetric(fileCAEncryptReqBO);
				logger.error("报价供应商ID:{},询价单ID:{},返回结果：{}", encryptQuoteReqBO.getOrgId(),encryptQuoteReqBO.getBizDocId());
				// A non-"0000" result is logged with a fixed message, but the response passes on
				// the CA description. The log result's code only decides whether an extra error
				// line is written.
				if (!"0000".equals(fileCAEncryptRspBO.getRespCode())) {
					String errMsg = "文件流内容为空";
					logger.error(encQuoteLabel + errMsg);
					// 记录日志
					EncryptLogRspBO encryptLogRspBO =  saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, null, null, errMsg); 
					if(encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
						logger.error("保存文件加密明细参数:" + encQuoteLabel + errMsg);
					}
					rspBO.setRespCode("8888");
					rspBO.setRespDesc(fileCAEncryptRspBO.getRespDesc());
					return rspBO;
				}
				
				// A "0000" result must carry both encrypted content and a hash, because the upload
				// and the item row need them.
				if(fileCAEncryptRspBO.getFileContent() == null || fileCAEncryptRspBO.getHashValue() == null) {
					logger.error(encQuoteLabel + "文件加密返回值内容异常");
					// 记录日志
				    EncryptLogRspBO encryptLogRspBO =  saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, null, null, "文件加密返回值内容异常"); 
				    if(encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
						logger.error("保存文件加密明细参数");
					}
					rspBO.setRespCode("8888");
					rspBO.setRespDesc(fileCAEncryptRspBO.getRespDesc());
					return rspBO;
				}
				
				// Success is logged per file before upload, so an upload failure after this point
				// also writes a failure log for the same file.
				EncryptLogRspBO encryptLogRspBO =  saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_SUCCESS, null, null, "加密成功"+fileName); 
				if(encryptLogRspBO != null && "0000".equals(encryptLogRspBO.getRespCode())) {
					logger.error("保存文件加密明细参数:加密报价加密成功" );
				}
				long startTime = System.currentTimeMillis();
				// 调用OSS
				String ossPath = FileProcessingEx.uploadFileByInputStream(fileName,
						new ByteArrayInputStream(fileCAEncryptRspBO.getFileContent()), null, "", false);
				ossFilename = ossPath;
				long elapse = System.currentTimeMillis() - startTime;
				EncQuoteFileDataBO encQuoteFileDataBO = new EncQuoteFileDataBO();
				encQuoteFileDataBO.setOssFileName(fileName);
				encQuoteFileDataBO.setAttachmentUrl(ossPath);
				encQuoteFileDataBO.setRelationId(encryptQuoteReqBO.getBizDocRelId());
				encQuoteFileDataBO.setAttachmentFileType(2);
				encQuoteFileDataBO.setHashValue(fileCAEncryptRspBO.getHashValue());
				fileDataBOList.add(encQuoteFileDataBO);
				
			}catch(Exception e) {
				String errMsg = "文件内容加密失败";
				logger.error(encQuoteLabel + errMsg,e);
				EncryptLogRspBO encryptLogRspBO = saveEncryptLog(encryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, null, null, errMsg);
				if(encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
					logger.error("保存文件加密明细参数");
				}
				rspBO.setRespCode("8888");
				rspBO.setRespDesc(errMsg);
				return rspBO;
            }
		}
		
		rspBO.setRespCode("0000");
		// Holds the storage path of the last file uploaded; it stays null only if the loop ran
		// zero times.
		rspBO.setOssFileName(ossFilename);
		return rspBO;
	}

    /**
     * 根据报价单id获取报价hash值
     *
     * @param reqBO 入参
     * @return 报价单hash值
     */
    public QuotationHashRspBO getQuotationHash(QuotationHashReqBO reqBO) {
        QuotationHashRspBO hashRspBO = new QuotationHashRspBO();
        validQuotationHashParam(reqBO);
        EncryptMainPO param = new EncryptMainPO();
        param.setBizDocId(reqBO.getQuotationId());
        List<EncryptMainPO> list = this.encryptMainMapper.selectByQuotationId(param);
        if (CollectionUtils.isEmpty(list)) {
            return hashRspBO;
        }
        EncryptMainPO entity = list.get(0);
        // The first list element can be null even in a non-empty list; this is reported as an
        // encryption-data error, not as "not found".
        if (Objects.isNull(entity)) {
            throw new BusinessException("CA_ENCRYPT_ERROR", "报价单加密数据获取异常");
        }
        hashRspBO.setQuotationHash(entity.getBizTextHash());
        return hashRspBO;
    }

    /**
     * 校验获取报价hash值的入参
     *
     * @param reqBO 入参
     */
    private void validQuotationHashParam(QuotationHashReqBO reqBO) {
        // A null request or a blank quotation id throws `BusinessException` before the database is
        // queried.
        if (Objects.isNull(reqBO)) {
            logger.error("入参为空，校验不通过");
            throw new BusinessException("DIGITAL_CERTIFICATE_ERROR", "入参为空，校验不通过");
        }
        if (StringUtils.isBlank(reqBO.getQuotationId())) {
            logger.error("quotationId 参数为空，校验不通过");
            throw new BusinessException("DIGITAL_CERTIFICATE_ERROR", "quotationId 参数为空，校验不通过");
        }
    }
}
