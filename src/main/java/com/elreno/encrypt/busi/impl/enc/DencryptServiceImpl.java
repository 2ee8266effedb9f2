/*
 * Decrypts quotation data for the encryption center. It handles two kinds of data: structured
 * quote text through executeQuoteDencrypt, and quote attachments through executeQuoteFileDencrypt.
 * For text, the request passes caller-permission, quotation and required-field checks. Exactly one
 * main row and one item row are then loaded, and the ciphertext goes to the CA bridge. The
 * decrypted owner info is compared with the requester, the MD5 digest is checked, and the JSON is
 * parsed. Attachments are fetched from OSS via presigned URLs and decrypted symmetrically;
 * recovery batches go to the AsyncFileDecrypt built in afterPropertiesSet. Outcomes are recorded
 * through saveDeEncryptLog.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.oss.model.OSSObject;
import com.elreno.common.exception.BusinessException;
import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.DencryptFileMsgBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteFileBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.MultipartFileResource;
import com.elreno.encrypt.busi.enc.DencryptFileService;
import com.elreno.encrypt.busi.enc.DencryptService;
import com.elreno.encrypt.busi.enc.EncryptLogService;
import com.elreno.encrypt.busi.enc.QuotationValidator;
import com.elreno.encrypt.constant.ConstantEnc;
import com.elreno.encrypt.dao.EncryptItemMapper;
import com.elreno.encrypt.dao.EncryptMainMapper;
import com.elreno.encrypt.exception.EncryptException;
import com.elreno.encrypt.po.EncryptItemPO;
import com.elreno.encrypt.po.EncryptMainPO;
import com.elreno.encrypt.util.EDASHelper;
import com.elreno.encrypt.util.EncMd5Util;
import com.elreno.encrypt.util.EncPropNullCheckUtil;
import com.elreno.encrypt.util.HashHelper;
import com.elreno.encrypt.vo.EncryptItemVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class DencryptServiceImpl implements DencryptService, InitializingBean, DencryptFileService {
    /**
     * Public named logger, looked up by the name string rather than by this class, so code outside
     * this class can write to the same log category.
     */
    public static final Logger ENCRYPT_FILE_UPDATE = LoggerFactory.getLogger("ENCRYPT_FILE_UPDATE");
    private static final Logger logger = LoggerFactory.getLogger(DencryptServiceImpl.class);
    /**
     * Prefix for the log lines written by structured-quote decryption.
     */
    private static final String DENCRYPT_QUOTE_TITLE = "解密报价";

    @Autowired
    private EncryptMainMapper encryptMainMapper;

    @Autowired
    private EncryptItemMapper encryptItemMapper;

    @Autowired
    private FileProcessingEx fileProcessing;

    /**
     * Bridge to the CA service: executeCaDencrypt decrypts quote text and
     * decryptRawDataBySymmetric decrypts file bytes; both report success with respCode "0000".
     */
    @Autowired
    private DecryptBridge caDencryptService;

    @Autowired
    private EncryptLogService encryptLogService;

    /**
     * Offers updateBatchRecoveryFlag, which recoveryEncFiles calls once per batch after all files
     * are processed.
     */
    @Autowired
    private EncryptItemAtomService encryptItemAtomService;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Not injected; built in afterPropertiesSet with a reference to this bean, so it stays null
     * until Spring finishes initialising the bean.
     */
    private AsyncFileDecrypt asyncFileDecrypt;

    /**
     * Falls back to 100 when the property is absent; copied into asyncFileDecrypt only once, at
     * initialisation.
     */
    @Value("${FILE_BATCH_COUNT:100}")
    private Integer FILE_BATCH_COUNT;

    /**
     * Falls back to 32 when the property is absent; like the other settings it is copied once into
     * asyncFileDecrypt.
     */
    @Value("${DOWNLOAD_FILE_TASK_COUNT:32}")
    private Integer DOWNLOAD_FILE_TASK_COUNT;

    // 1:异步（默认），0：同步
    @Value("1")
    private Integer DENCRYPT_ASYNC;

    /**
     * Directory handed to asyncFileDecrypt; defaults to the given path when the property is
     * absent.
     */
    @Value("${ENCRYPT_FILE_DIR:/home/admin/encryptfiles}")
    private String ENCRYPT_FILE_DIR;

    /**
     * Each of the four caller settings defaults to "NONE" and is passed to
     * EDASHelper.allowInvokeService with its own entry label. This one guards ordinary quote-text
     * decryption.
     */
    @Value("${INVOKE_QUOTE_SERVICE_IP:NONE}")
    private String invokeQuoteServiceIp;

    /**
     * Guards quote-text decryption when bizUserId is "1", the recovery caller.
     */
    @Value("${INVOKE_RECOVERY_QUOTE_SERVICE_IP:NONE}")
    private String invokeRecoveryQuoteServiceIp;

    /**
     * Guards single-attachment decryption.
     */
    @Value("${INVOKE_FILE_SERVICE_IP:NONE}")
    private String invokeFileServiceIp;

    /**
     * Guards batch attachment decryption for recovery requests.
     */
    @Value("${INVOKE_RECOVERY_FILES_SERVICE_IP:NONE}")
    private String invokeRecoveryFilesServiceIp;

    /**
     * validate is applied to quote-text requests, and validateAttachment to attachment requests,
     * before any lookup.
     */
    @Autowired
    private QuotationValidator quotationValidator;

    private static final String NONE_INVOKE_IP = "NONE";

    /**
     * 是否需要CA用户信息校验
     */
    @Value("${CA_USER_INFO_CHECK:false}")
    private Boolean caUserInfoCheck;

    /**
     * Hands out the CA bridge this bean was injected with, to code that holds this service.
     */
    public DecryptBridge getCaDencryptService() {
        return caDencryptService;
    }

    /**
     * Hands out the injected item service, whose updateBatchRecoveryFlag sets recovery flags in
     * bulk.
     */
    public EncryptItemAtomService getEncryptItemAtomService() {
        return encryptItemAtomService;
    }

    /**
     * Builds the file-decryption helper around this bean and copies the batch size, download task
     * count and file directory into it. Later changes to these fields do not reach the helper.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        this.asyncFileDecrypt = new AsyncFileDecrypt(this);
        asyncFileDecrypt.setFileBatchCount(FILE_BATCH_COUNT);
        asyncFileDecrypt.setDownloadFileTaskCount(DOWNLOAD_FILE_TASK_COUNT);
        asyncFileDecrypt.setEncryptFilesDir(ENCRYPT_FILE_DIR);
        // 1:异步（默认），0：同步
        if(DENCRYPT_ASYNC.equals(0)){
            asyncFileDecrypt.setAsync(false);
        }else{
            asyncFileDecrypt.setAsync(true);
        }
    }


    // 报价解密
    @Override
    public DencryptQuoteRspBO executeQuoteDencrypt(DencryptQuoteReqBO dencryptQuoteReqBO) {
        // 校验调用方是否允许访问解密服务
        if ("1".equals(dencryptQuoteReqBO.getBizUserId())) {
            // bizUserId "1" marks a recovery caller, checked against its own setting and label;
            // all other users fall to the ordinary check below. A refusal returns code 8888 at
            // once, before any decryption log entry is written.
            if (!EDASHelper.getInstance().allowInvokeService(invokeRecoveryQuoteServiceIp, "executeQuoteDencrypt-Recovery", encryptLogService)) {
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("不能访问解密服务");
                return rspBO;
            }
        } else {
            // Same refusal response as the recovery branch, but checked against the ordinary
            // quote-text caller setting.
            if (!EDASHelper.getInstance().allowInvokeService(invokeQuoteServiceIp, "executeQuoteDencrypt", encryptLogService)) {
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("不能访问解密服务");
                return rspBO;
            }
        }
        // 验证已报价限制
        if (!quotationValidator.validate(dencryptQuoteReqBO)) {
            // The quotation validator runs before the required-field check, so it sees the raw
            // request. A rejection is a normal 8888 response, not an exception.
            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("已报价的项目，报价截止前只能通过撤回查看报价信息");
            return rspBO;
        }
        Long serviceStartTime = System.currentTimeMillis();
        DencryptQuoteRspBO rspBO;
        Date nowDate = new Date();
        // 必传参数非空校验
        String nfs = EncPropNullCheckUtil.checkNullProps(dencryptQuoteReqBO, fixCheckFieldMap());
        // checkNullProps returns the labels of empty required properties; a non-empty result is
        // sent back verbatim as respDesc.
        if (null != nfs && 0 < nfs.length()) {
            String es = "存在空属性--" + nfs;
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(nfs);
            return rspBO;
        }
        // 根据业务类型和组织id查询加密主单
        EncryptMainPO omr = null;
        // 查询主单参数对象
        EncryptMainPO qmp = new EncryptMainPO();
        // Spring's copyProperties copies only properties whose types are assignable, so the
        // String-typed type, status and mode fields are parsed into the PO's Integers next. A
        // non-numeric value such as "abc" throws NumberFormatException out of this method.
        BeanUtils.copyProperties(dencryptQuoteReqBO, qmp);
        // 类型转换
        qmp.setBizDocType(Integer.parseInt(dencryptQuoteReqBO.getBizDocType()));
        qmp.setBizDataStatus(Integer.parseInt(dencryptQuoteReqBO.getBizDataStatus()));
        qmp.setEncMode(Integer.parseInt(dencryptQuoteReqBO.getEncMode()));
        // 查询加密主单
        List<EncryptMainPO> rmList = encryptMainMapper.selectByTypeAndOrgId(qmp);
        // Zero matches is answered with success code 0000 but no EncQuoteBO. One match proceeds,
        // and several are refused with 8888. The three branches cover every size, so omr is never
        // null past this chain.
        if (null == rmList || 0 >= rmList.size()) {
            String es = "未查询到有效加密数据";
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("0000");
            rspBO.setRespDesc(es);
            return rspBO;
        } else if (null != rmList && 1 == rmList.size()) {
            omr = rmList.get(0);
            logger.error(DENCRYPT_QUOTE_TITLE + "--依据业务类型-{}和组织id-{}查询到一条效业务数据可执行解密",
                    dencryptQuoteReqBO.getBizDocType(), dencryptQuoteReqBO.getBizOrgId());
        } else if (null != rmList && 1 < rmList.size()) {
            String es = "存在多条有效加密数据";
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(es);
            return rspBO;
        }
        EncryptItemPO eiz = null;
        // omr is non-null here because the only branch that falls through assigned it.
        logger.info(DENCRYPT_QUOTE_TITLE + "查询存加密明细主单ID-{}", omr.getEncMainId());
        // 根据加密主单ID查询加密明细
        List<EncryptItemPO> eizList = encryptItemMapper.selectByMainId(omr.getEncMainId());
        // A main row without items is refused before any CA call.
        if (null == eizList || eizList.isEmpty()) {
            String es = "未查询到加密明细";
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(es);
            return rspBO;
        }

        // 调用解密
        if (null != eizList && 1 == eizList.size()) {
            logger.info("查询到一条有效加密明细");
            eiz = eizList.get(0);
        } else if (null != eizList && 1 < eizList.size()) {
            String es = "查询到多条加密明细";
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(es);
            return rspBO;
        }
        // 请求Ca解密对象
        CaEncryptReqBO caEncryptReqBO = new CaEncryptReqBO();
        //拷贝业务参数
        BeanUtils.copyProperties(dencryptQuoteReqBO, caEncryptReqBO);
        //拷贝加密值(密文)和加密因子
        caEncryptReqBO.setEncKeyText(eiz.getEncKeyText());
        // The ciphertext, key and stored user info come from the item row and override anything
        // copied from the request.
        caEncryptReqBO.setEncItemText(eiz.getEncItemText());
        caEncryptReqBO.setEncUserInfo(eiz.getEncUserInfo());
        // 调用Ca解密服务
        CaEncryptRspBO cer = caDencryptService.executeCaDencrypt(caEncryptReqBO);
        //验证解密用户的合法性
        this.checkUserAllowing(dencryptQuoteReqBO, cer, omr.getEncMainId(), eiz.getEncItemId());

        // Reached only if checkUserAllowing did not throw; it runs before the response code is
        // looked at and returns early for a null cer. Anything other than a non-null cer with code
        // 0000 goes to the else branch, which logs a failure and throws.
        if (null != cer && "0000".equals(cer.getRespCode())) {
            // 解密后数据为空
            if (null == cer.getItemText() || cer.getItemText().isEmpty()) {
                // 保存解密失败日志
                String es = cer.getRespDesc();
                // A 0000 response with empty text still counts as failure, described by the CA's
                // own respDesc. A failed log save is only logged here, and the exception is thrown
                // either way.
                EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, omr.getEncMainId(), eiz.getEncItemId(), es);
                if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                    logger.error("记录解密日志失败:" + DENCRYPT_QUOTE_TITLE + es);
                }
                logger.error(DENCRYPT_QUOTE_TITLE + es);
                throw new BusinessException("8888", es);
            }

            // 生成当前解密数据摘要
            String ers = cer.getItemText();
            // The stored item hash is the digest of the text before encryption. Decrypting intact
            // ciphertext gives the same text, so its MD5 must equal encItemHash exactly; any
            // altered character makes them differ.
            String mds = EncMd5Util.md5(ers);
            logger.error(DENCRYPT_QUOTE_TITLE + "--生成数据摘要--{}", mds);
            // 数据完整性验证
            if (null == eiz.getEncItemHash() || null == mds) {
                // 保存解密失败日志
                String es = "加密前或解密后数据摘要为空";
                // Checked first so the equals call below cannot run on a null stored hash.
                EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, omr.getEncMainId(), eiz.getEncItemId(), es);
                if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                    logger.error(DENCRYPT_QUOTE_TITLE + es + "记录解密日志失败");
                }
                logger.error(DENCRYPT_QUOTE_TITLE + es);
                throw new BusinessException("8888", es);
            }
            if (!eiz.getEncItemHash().equals(mds)) {
                // 保存解密失败日志
                String es = "加密前或解密后数据摘要不匹配";
                // A digest mismatch is logged and aborts the call, so tampered or wrongly
                // decrypted text is never parsed or returned.
                EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, omr.getEncMainId(), eiz.getEncItemId(), es);
                if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                    logger.error(DENCRYPT_QUOTE_TITLE + es + "记录解密日志失败");
                }
                logger.error(DENCRYPT_QUOTE_TITLE + es);
                throw new BusinessException("8888", es);
            }

            // From here the decrypted text is known to match what was encrypted.
            logger.error(DENCRYPT_QUOTE_TITLE + "--数据摘要验证通过");
            // 保存解密成功日志
            EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_SUCCESS, omr.getEncMainId(), eiz.getEncItemId(), "解密数据成功");
            // Unlike the failure paths, a failed success-log save aborts the call. Plaintext is
            // therefore returned only when its decryption was recorded.
            if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                logger.error("记录解密日志失败");
                throw new BusinessException("8888", "记录解密日志失败");
            }

            // 结构化参数处理
            EncQuoteBO eqb = JSONObject.parseObject(ers, EncQuoteBO.class);


            // The decrypted JSON, parsed into EncQuoteBO by fastjson, is the only payload of a
            // successful response.
            rspBO = new DencryptQuoteRspBO();
            rspBO.setEncQuoteBO(eqb);
            rspBO.setRespCode("0000");
            rspBO.setRespDesc("成功");
            logger.error("结构化数据解密出参---{}", rspBO);
            return rspBO;
        } else {
            // A null CA response gets a fixed message; otherwise the CA's description is logged
            // and thrown.
            String es = cer == null ? "执行CA解密失败" : cer.getRespDesc();
            // 保存解密失败日志
            EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, omr.getEncMainId(), eiz.getEncItemId(), es);
            if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                logger.error("记录解密日志失败:" + DENCRYPT_QUOTE_TITLE + es);
            }
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            throw new BusinessException("8888", es);
        }
    }

    // 保存解密日志
    private EncryptLogRspBO saveDeEncryptLog(DencryptQuoteReqBO dencryptQuoteReqBO, Integer result, String encMainId, String encItemId, String resultDesc) {
        // 入参bo转出参bo
        EncryptLogReqBO encryptLogReqBO = new EncryptLogReqBO();
        // Copies same-named, type-compatible properties from the request, then sets the main id
        // and the String-typed numeric fields explicitly.
        BeanUtils.copyProperties(dencryptQuoteReqBO, encryptLogReqBO);
        encryptLogReqBO.setEncMainId(encMainId);
        List<String> encItemIdList = new ArrayList<>();
        // A null or blank item id, such as "  ", leaves the log's item id unset.
        if (!StringUtils.isBlank(encItemId)) {
            encItemIdList.add(encItemId);
            encryptLogReqBO.setEncItemIdList(encItemId);
        }

        // 属性类型处理
        String bizDocType = dencryptQuoteReqBO.getBizDocType();
        // Each field is parsed only when present, so a null leaves that log field unset. A
        // non-numeric value throws NumberFormatException out of the log call, and out of the
        // caller too.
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
            // Parsed as a long, so values above 2147483647 are accepted.
            encryptLogReqBO.setEncTimestamp(Long.parseLong(encTimestamp));
        }

        // 加密操作类型
        encryptLogReqBO.setEncOperType(ConstantEnc.ENC_OPER_TYPE_DECODE);
        // 操作结果
        encryptLogReqBO.setEncOperResult(result);
        // 详细描述
        encryptLogReqBO.setEncOperResultDesc(resultDesc);

        // 调用保存日志服务
        return encryptLogService.executeSaveEncryptLog(encryptLogReqBO);
    }

    //针对入参非空校验
    private Map<String, String> fixCheckFieldMap() {
        // Keys are the request property names EncPropNullCheckUtil inspects, and values are the
        // labels reported when a property is empty. A new map is built on every call.
        Map<String, String> fm = new HashMap<>();
        fm.put("bizDataStatus", "业务数据状态");
        fm.put("bizSystemCode", "业务系统编码");
        fm.put("bizDocType", "业务类型");
        fm.put("bizDocId", "业务单据id");
        fm.put("bizDocRelId", "业务单据关联id");
        fm.put("bizOrgId", "业务实体id");
        fm.put("bizUserId", "业务操作人id");
        fm.put("encMode", "加密方式");
        return fm;
    }


    //针对入参非空校验
    private Map<String, String> fixCheckFileFieldMap() {
        // Same rules as fixCheckFieldMap without bizDocRelId.
        Map<String, String> fm = new HashMap<>();
        fm.put("bizDataStatus", "业务数据状态");
        fm.put("bizSystemCode", "业务系统编码");
        fm.put("bizDocType", "业务类型");
        fm.put("bizDocId", "业务单据id");
        fm.put("bizOrgId", "业务实体id");
        fm.put("bizUserId", "业务操作人id");
        fm.put("encMode", "加密方式");
        return fm;
    }


    /**
     * 验证解密用户的合法性
     *
     * @param dencryptQuoteReqBO
     * @param cer
     */
    private void checkUserAllowing(DencryptQuoteReqBO dencryptQuoteReqBO, CaEncryptRspBO cer, String encMainId, String encItemId) {
        // Null request values become "" so the comparisons below never meet null and the joined
        // string never contains the word "null".
        String phone = dencryptQuoteReqBO.getBizUserPhone() == null ? "" : dencryptQuoteReqBO.getBizUserPhone();
        String userId = dencryptQuoteReqBO.getBizUserId() == null ? "" :dencryptQuoteReqBO.getBizUserId();
        String orgId = dencryptQuoteReqBO.getBizOrgId() == null ? "" :dencryptQuoteReqBO.getBizOrgId();
        // A null CA response, or one without user info, skips all ownership checks through the
        // early return.
        String currentUserInfo = cer == null ? null : cer.getUserInfo();
        logger.error("解密出的信息:{}", currentUserInfo);
        // 解密出的用户信息为空时不校验
        if(org.apache.commons.lang.StringUtils.isEmpty(currentUserInfo)){
            return;
        }
        // The stored info is joined with underscores as orgId_userId_phone, matching
        // requestUserInfo below. For example, "O1_U2_P3" splits into ["O1","U2","P3"]; a value
        // containing an extra underscore yields more parts.
        String[] items =currentUserInfo.split("_");
        // The strict checks apply only to non-recovery users and only when CA_USER_INFO_CHECK is
        // true. Each needs at least three parts, and a mismatch logs result 7, 8 or 9 and then
        // throws. For example, request org "O1" and user "U9" against "O1_U2_P3" passes the org
        // check, then logs 8 and throws.
        if(!"1".equals(userId) && caUserInfoCheck){
            if(items.length > 2 && !orgId.equals(items[0])) {
                logger.error("解密操作checkUserAllowing bizOrgId不一致: bizDocRelId{} orgId{} items[0]{}", dencryptQuoteReqBO.getBizDocRelId(), orgId, items[0]);
                saveDeEncryptLog(dencryptQuoteReqBO, 7, encMainId, encItemId, "入参bizOrgId:" + orgId + ",密文bizOrgId:" + items[0]);
                throw new BusinessException("8888", "仅限提交报价的用户帐号查看");
            }

            if(items.length > 2 && !userId.equals(items[1])){
                logger.error("解密操作checkUserAllowing bizUserId不一致: bizDocRelId{} userId{} items[1]{}", dencryptQuoteReqBO.getBizDocRelId(), userId, items[1]);
                saveDeEncryptLog(dencryptQuoteReqBO, 8, encMainId, encItemId, "入参bizUserId:" + userId + ",密文bizUserId:" + items[1]);
                throw new BusinessException("8888", "仅限提交报价的用户帐号查看");
            }
            if(items.length > 2 && !phone.equals(items[2])) {
                logger.error("解密操作checkUserAllowing bizUserPhone不一致: bizDocRelId{} phone{} items[2]{}", dencryptQuoteReqBO.getBizDocRelId(), phone, items[2]);
                saveDeEncryptLog(dencryptQuoteReqBO, 9, encMainId, encItemId, "入参bizUserPhone:" + phone + ",密文bizUserPhone:" + items[2]);
                throw new BusinessException("8888", "仅限提交报价的用户帐号查看");
            }
        }
        // 恢复报价额外验证组织id
        if (items.length > 1 && userId.equals("1")) {
            // 验证组织机构
            if (!orgId.equals(items[0])) {
                // For the recovery user "1" with at least two parts, an org mismatch is only
                // logged as result 6. The method then returns without throwing and skips the full
                // comparison below.
                EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, 6, encMainId, encItemId, "加密前的组织机构:" + orgId + ",当前访问的组织机构:" + items[0]);
                if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                    logger.error("记录用户异常日志失败 | encMainId:{},encItemId:{}", encMainId, encItemId);
                }
            }
            return;
        }
        // 比较请求的userInfo和加密的userInfo是否一致
        String requestUserInfo = orgId + "_" + userId + "_" + phone;
        // Reached when strict checking is off, when there are fewer than three parts, or when user
        // "1" info has only one part. A mismatch is only logged as result 5. For example, stored
        // "O1_U2" against request "O1_U2_P3" logs 5 and decryption continues.
        if (!requestUserInfo.equals(currentUserInfo)) {
            EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, 5, encMainId, encItemId, "加密前的用户:" + requestUserInfo + ",当前访问的用户:" + currentUserInfo);
            if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                logger.error("记录用户异常日志失败 | encMainId:{},encItemId:{}", encMainId, encItemId);
            }
        }
    }
    //恢复报价批量解密文件
    private DencryptQuoteRspBO recoveryEncFiles(DencryptQuoteReqBO dencryptQuoteReqBO, List<EncryptItemPO> eizList) {
        // The whole batch runs under this bean's monitor, including OSS downloads, CA calls and
        // uploads, so concurrent batches on this bean run one after another.
        DencryptQuoteRspBO rspBO;
        // 串行执行批量文件解密
        synchronized (this) {
            //收集耗时
            Long serviceStartTime = System.currentTimeMillis();
            List<EncryptItemPO> updateBatchList = new ArrayList<>();
            List<DencryptFileMsgBO> fileMsgBOList = new ArrayList<>();
            for (EncryptItemPO encryptItemPO : eizList) {
                DencryptFileMsgBO fileMsgBO = new DencryptFileMsgBO();

                // For file items, encItemText holds the attachment URL and encKeyText the OSS file
                // name. Items already flagged "Y" are reported as successful without being
                // downloaded.
                String attachmentUrl = encryptItemPO.getEncItemText();
                String ossFilename = encryptItemPO.getEncKeyText();
                String recoveryFlag = encryptItemPO.getRecoveryFlag();
                fileMsgBO.setAttachmentUrl(attachmentUrl);
                if ("Y".equals(recoveryFlag)) {
                    fileMsgBO.setReturnCode("Y");
                    fileMsgBO.setFileMsg("附件之前已解密");
                    fileMsgBOList.add(fileMsgBO);
                    continue;
                }
                String encItemId = encryptItemPO.getEncItemId();
                String encryptHash = "";
                String encItemHash = encryptItemPO.getEncItemHash();
                /**
                 * 1，以流的形式获取OSS文件；
                 * 2，调用解密服务，记录日志，上传解密后的文件；
                 * 3，收集需要更新回收标记的明细；
                 */
                try {
                    long time1 = System.currentTimeMillis();
                    // The presigned URL is generated with a 1800L expiry and used both for the
                    // download and as the fileUrl sent to the CA.
                    String signedUrl = FileProcessingEx.generatePresignedUrl(attachmentUrl, 1800L);
                    OSSObject objectByUrl = FileProcessingEx.getObjectByUrl(signedUrl);
                    long time2 = System.currentTimeMillis();
                    logger.error("获取文件OSSObject：回收报价原附件地址：{}, oss附件地址：{}, 耗时：{}, bizDocId: {}, bizDocRelId: {}", attachmentUrl,
                            signedUrl, (time2 - time1), dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());
                    InputStream in = objectByUrl.getObjectContent();
                    FileCAEncryptReqBO caEncryptReqBO = new FileCAEncryptReqBO();
                    // The whole object is read into memory before the OSS object is closed, so
                    // file size is bounded by heap.
                    byte[] fileContent = inputStreamToByteArray(in);
                    objectByUrl.close();
                    caEncryptReqBO.setFileContent(fileContent);
                    caEncryptReqBO.setHashValue(encItemHash);
                    caEncryptReqBO.setFileUrl(signedUrl);
                    caEncryptReqBO.setBizId(dencryptQuoteReqBO.getBizDocId());
                    long time3 = System.currentTimeMillis();
                    logger.error("获取inStream：回收报价原附件地址：{}, oss附件地址：{}, 耗时：{}, bizDocId: {}, bizDocRelId: {}", attachmentUrl,
                            signedUrl, (time3 - time2), dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());

                    // This hashes the downloaded encrypted bytes and is used only in log and
                    // failure messages. The CA receives encItemHash, the pre-encryption hash, to
                    // verify its output.
                    encryptHash = HashHelper.hashBytes(fileContent);
                    logger.error("文件名称：{},获取文件的加密前hash值：{}，加密后hash值：{}", ossFilename, encItemHash, encryptHash);
                    FileCAEncryptRspBO fileCAEncryptRspBO = caDencryptService.decryptRawDataBySymmetric(caEncryptReqBO);
                    long time4 = System.currentTimeMillis();
                    logger.error("解密文件：回收报价原附件地址：{}, oss附件地址：{}, 耗时：{}, bizDocId: {}, bizDocRelId: {}", attachmentUrl,
                            signedUrl, (time4 - time3), dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());
                    // This BusinessException is caught by the generic catch below, which marks the
                    // file "N" and logs a failure.
                    if (fileCAEncryptRspBO == null || !"0000".equals(fileCAEncryptRspBO.getRespCode())) {
                        logger.error("回收报价文件解密异常，原附件地址{}：, oss附件地址{}", attachmentUrl, signedUrl);
                        throw new BusinessException("8888", "文件解密异常，附件地址：" + attachmentUrl);
                    }
                    String es = "文件：" + ossFilename + "回收报价解密成功";
                    EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_SUCCESS, encryptItemPO.getEncMainId(), encItemId, es);
                    long time5 = System.currentTimeMillis();
                    logger.error("解密后保存日志: 回收报价原附件地址：{}, oss附件地址：{}, 耗时：{}, bizDocId: {}, bizDocRelId: {}", attachmentUrl,
                            signedUrl, (time5 - time4), dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());
                    if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                        logger.error("记录文件解密日志:解密报价" + es);
                    }
                    //ca解密成功，将解密好的文件上传至oss
                    String ossPath = FileProcessingEx.uploadFileByInputStream(ossFilename, new ByteArrayInputStream(fileCAEncryptRspBO.getFileContent()), null, "", false);
                    long time6 = System.currentTimeMillis();
                    logger.error("解密后上传文件: 回收报价原附件地址：{}, oss附件地址：{}, 获取OSS流文件耗时：{}, bizDocId: {}, bizDocRelId: {}", attachmentUrl,
                            signedUrl, (time6 - time5), dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());
                    if (StringUtils.isNotEmpty(ossPath)) {
                        fileMsgBO.setFileMsg("回收报价解密成功");
                        fileMsgBO.setReturnCode("Y");
                        EncryptItemPO updateItemPO = new EncryptItemPO();
                        updateItemPO.setEncItemId(encryptItemPO.getEncItemId());
                        updateItemPO.setRecoveryFlag("Y");
                        updateBatchList.add(updateItemPO);
                    } else {
                        fileMsgBO.setFileMsg("回收报价解密成功，上传OSS失败");
                        fileMsgBO.setReturnCode("N");
                    }
                } catch (EncryptException encryptExp) {
                    // Result 3 is logged when the two hashes are equal and 4 otherwise. If the
                    // failure came before hashing, encryptHash is still "", which differs from the
                    // stored hash and gives 4.
                    logger.error("[结算中心-文件工具类]-调用OSS地址签名方法失败。待签名url={}", JSON.toJSONString(encryptItemPO), encryptExp);
                    logger.error("EncryptException异常 文件名称：{},获取文件的加密前hash值：{}，加密后hash值：{}", ossFilename, encItemHash, encryptHash);
                    fileMsgBO.setFileMsg("文件解密失败");
                    fileMsgBO.setReturnCode("N");
                    String es = "报价回收文件已解密：" + ossFilename + ",加密前hash值：" + encItemHash + ",加密后hash值：" + encryptHash + ","+encryptExp.getMessage();
                    Integer encOperResultFailure = 3;
                    if (!encItemHash.equals(encryptHash)) {
                        encOperResultFailure = 4;
                        es = "报价回收文件解密失败：" + ossFilename + ",加密前hash值：" + encItemHash + ",加密后hash值：" + encryptHash + "," + encryptExp.getMessage();
                    }
                    // 保存解密失败日志
                    EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, encOperResultFailure,
                            encryptItemPO.getEncMainId(), encItemId, es);
                    if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                        logger.error("记录文件解密日志:解密报价" + es);
                    }
                } catch (Exception e) {
                    // Any other failure, including a CA refusal, marks the file "N" and logs a
                    // general failure. The loop then moves on to the next item.
                    logger.error("[结算中心-文件工具类]-调用OSS地址签名方法失败。待签名url={}", JSON.toJSONString(encryptItemPO), e);
                    logger.error("Exception异常 文件名称：{},获取文件的加密前hash值：{}，加密后hash值：{}", ossFilename, encItemHash, encryptHash);
                    fileMsgBO.setFileMsg("文件解密失败");
                    fileMsgBO.setReturnCode("N");
                    String es = "文件：" + ossFilename + "回收报价解密失败";
                    EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, encryptItemPO.getEncMainId(), encItemId, es);
                    if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                        logger.error("记录文件解密日志:解密报价" + es);
                    }
                }
                // Every item that was not already flagged adds exactly one message, whatever its
                // outcome.
                fileMsgBOList.add(fileMsgBO);
            }
            //批量更新解密标记
            if (CollectionUtils.isNotEmpty(updateBatchList)) {
                // Flags are written in one batch after the loop, and only for items whose upload
                // returned a path.
                encryptItemAtomService.updateBatchRecoveryFlag(updateBatchList);
            }
            rspBO = new DencryptQuoteRspBO();
            rspBO.setFileMsgBOList(fileMsgBOList);
            // A single "N" makes the whole answer 8888 while still listing every file. For
            // example, with three files and one failure, all three messages are returned under
            // 8888; previously recovered files count as "Y".
            long count = fileMsgBOList.stream().filter(t -> "N".equals(t.getReturnCode())).count();
            if(count>0){
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("存在文件解密失败的附件");
            }else{
                rspBO.setRespCode("0000");
                rspBO.setRespDesc("获取加密中心附件明细成功");
            }

            //服务结束耗时
            Long serviceEndTime = System.currentTimeMillis();
            Long costTime = serviceEndTime - serviceStartTime;
            logger.error("回收报价批量解密文件耗时(毫秒): {}, bizDocId: {}, bizDocRelId: {}", costTime, dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());
        }
        return rspBO;
    }

    /**
     * 所有文件是否都回收完成过
     *
     * @param dencryptQuoteReqBO
     * @return
     */
    public DencryptQuoteRspBO isAllFileRecover(DencryptQuoteReqBO dencryptQuoteReqBO) {
        // Answers 0000 only when no matched row lacks the "Y" flag. An empty name list is also
        // 0000.
        logger.error("解密报价isAllFileRecover入参{}", dencryptQuoteReqBO);
        DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
        List<String> ossFilenameList = dencryptQuoteReqBO.getOssFilenameList();
        if (CollectionUtils.isEmpty(ossFilenameList)) {
            rspBO.setRespCode("0000");
            rspBO.setRespDesc("ossFilenameList为空");
            return rspBO;
        }
        EncryptItemVO encryptItemVO = new EncryptItemVO();
        encryptItemVO.setEncKeyTextList(dencryptQuoteReqBO.getOssFilenameList());
        // Names that match no row add nothing to the filter, so a list whose names all match no
        // rows is reported as fully recovered.
        List<EncryptItemPO> encryptItemPOS = encryptItemMapper.selectByEncKeyText(encryptItemVO);
        List<EncryptItemPO> collect = encryptItemPOS.stream().filter(e -> !"Y".equals(e.getRecoveryFlag())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(collect)) {
            rspBO.setRespCode("0000");
            rspBO.setRespDesc("ossFilenameList中所有文件都已回收");
            return rspBO;
        }
        logger.error("解密报价isAllFileRecover未回收的文件{}", collect);
        rspBO.setRespCode("8888");
        rspBO.setRespDesc("ossFilenameList中存在未回收成功的文件");

        return rspBO;
    }

    /**
     * Runs the attachment validator first, then picks single-file or recovery mode from
     * isRecoveryEncFlag. Each mode has its own input check and caller-permission check before rows
     * are queried by OSS file name.
     */
    @Override
    public DencryptQuoteRspBO executeQuoteFileDencrypt(DencryptQuoteReqBO dencryptQuoteReqBO) {
        //收集耗时
        Long serviceStartTime = System.currentTimeMillis();
        // 验证报价限制
        if (!quotationValidator.validateAttachment(dencryptQuoteReqBO)) {
            // A validator rejection returns 8888 before any lookup or permission check.
            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("报价已提交，禁止报价相关附件");
            return rspBO;
        }
        List<EncryptItemPO> eizList = new ArrayList<>();
        // 非回收报价文件 * 依据页面传入的报价附件url，查询报价附件明细
        if(!dencryptQuoteReqBO.isRecoveryEncFlag()) {
            //必传参数非空校验
            if(StringUtils.isEmpty(dencryptQuoteReqBO.getOssFilename())){
                // Single-file mode needs ossFilename; the recovery list is not consulted in this
                // branch.
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("附件地址为空");
                return rspBO;
            }
            //校验调用方是否允许访问解密服务
            if (!EDASHelper.getInstance().allowInvokeService(invokeFileServiceIp, "executeQuoteFileDencrypt",encryptLogService)) {
                // Refusals here return 8888 without a decryption log entry.
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("不能访问解密服务");
                return rspBO;
            }
            // The single name is set with setOssFileName, while the recovery branch below sets a
            // name list on the same query.
            EncryptItemVO encryptItemVO = new EncryptItemVO();
            encryptItemVO.setOssFileName(dencryptQuoteReqBO.getOssFilename());
            eizList = encryptItemMapper.selectByEncKeyText(encryptItemVO);
            logger.error("非回收报价查询出加密单记录：" + eizList);
        } else {
            // Recovery mode needs a non-empty name list.
            if(CollectionUtils.isEmpty(dencryptQuoteReqBO.getOssFilenameList())){
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("回收报价集合为空");
                return rspBO;
            }
            // Recovery callers are checked against their own setting and label.
            if (!EDASHelper.getInstance().allowInvokeService(invokeRecoveryFilesServiceIp, "executeQuoteFileDencrypt-Recovery",encryptLogService)) {
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("不能访问解密服务");
                return rspBO;
            }
            // Every row whose key text is in the list is loaded, and all of them are handed to the
            // async helper.
            EncryptItemVO encryptItemVO = new EncryptItemVO();
            encryptItemVO.setEncKeyTextList(dencryptQuoteReqBO.getOssFilenameList());
            eizList = encryptItemMapper.selectByEncKeyText(encryptItemVO);
            logger.error("回收报价查询出加密单记录：" + eizList);
        }
        // existsEncryptFile false lets callers tell missing encrypted rows apart from other 8888
        // failures.
        if (null == eizList || eizList.isEmpty()) {
            String es = "未查询到oss地址对应的附件明细";
            logger.error(DENCRYPT_QUOTE_TITLE + es);
            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc(es);
            rspBO.setExistsEncryptFile(false);
            return rspBO;
        }

        // 回收报价走异步文件解密
        if (dencryptQuoteReqBO.isRecoveryEncFlag()) {
            // Recovery requests end here, and whatever AsyncFileDecrypt.send returns is the
            // response.
            return asyncFileDecrypt.send(dencryptQuoteReqBO, eizList);
        }

        List<MultipartFileResource> multipartFileResourceList = new ArrayList<>();
        // The query may return several rows; only the first whose key text equals the requested
        // name is kept. String.valueOf turns a null name into "null" instead of failing.
        EncryptItemPO singleFileItemPO = eizList.stream().filter(encryptItemPO ->
                String.valueOf(dencryptQuoteReqBO.getOssFilename()).equals(encryptItemPO.getEncKeyText())).findFirst().orElse(null);
        // 未找到待解密文件密文
        if (singleFileItemPO == null) {
            DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
            rspBO.setRespCode("8888");
            rspBO.setRespDesc("未找到报价单:" + dencryptQuoteReqBO.getBizDocId() + "需要解密的附件:" + dencryptQuoteReqBO.getOssFilename());

            //服务结束耗时
            Long serviceEndTime = System.currentTimeMillis();
            Long costTime = serviceEndTime - serviceStartTime;
            logger.error("executeQuoteFileDencrypt耗时(毫秒)：{}, bizDocId: {}, bizDocRelId: {}", costTime, dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());

            return rspBO;
        }
        logger.error("加密数据集合：{}", eizList);
        // The list is narrowed to this one row, so the loop below runs exactly once.
        eizList = Arrays.asList(singleFileItemPO); //得到这个单一对象的集合

        // 文件解密
        for (EncryptItemPO encryptItemPO : eizList) {
            // Downloads through a presigned URL with a 1800L expiry. The content is read fully
            // before the OSS object is closed.
            String attachmentUrl = encryptItemPO.getEncItemText();
            String ossFilename = encryptItemPO.getEncKeyText();
            // 通过OSS下载文件
            try {
                String signedUrl = FileProcessingEx.generatePresignedUrl(attachmentUrl, 1800L);
                logger.error("明细ID：{},原oss附件地址{}, oss附件地址：{}", encryptItemPO.getEncItemId(), attachmentUrl, signedUrl);
                OSSObject objectByUrl = FileProcessingEx.getObjectByUrl(signedUrl);
                InputStream in = objectByUrl.getObjectContent();
                byte[] fileContent = inputStreamToByteArray(in);
                objectByUrl.close();
                // Rows already flagged "Y" are returned as downloaded, with no CA call and no log
                // entry.
                if("Y".equals(encryptItemPO.getRecoveryFlag())){
                    MultipartFileResource multipartFileResource = new MultipartFileResource(fileContent,ossFilename);
                    multipartFileResourceList.add(multipartFileResource);
                    continue;
                }
                FileCAEncryptReqBO caEncryptReqBO = new FileCAEncryptReqBO();
                caEncryptReqBO.setFileContent(fileContent);
                caEncryptReqBO.setHashValue(encryptItemPO.getEncItemHash());
                caEncryptReqBO.setFileUrl(signedUrl);
                caEncryptReqBO.setBizId(dencryptQuoteReqBO.getBizDocId());
                FileCAEncryptRspBO fileCAEncryptRspBO = caDencryptService.decryptRawDataBySymmetric(caEncryptReqBO);
                // On success, the whole row is serialised as JSON into the log description, and
                // the plain bytes are kept under the OSS file name.
                if (fileCAEncryptRspBO != null && "0000".equals(fileCAEncryptRspBO.getRespCode())) {
                    String es = "文件：" + JSON.toJSONString(encryptItemPO) + "解密成功";
                    EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_SUCCESS, encryptItemPO.getEncMainId(), encryptItemPO.getEncItemId(), es);
                    if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                        logger.error("记录文件解密日志:解密报价" + es);
                    }
                    MultipartFileResource multipartFileResource = new MultipartFileResource(fileCAEncryptRspBO.getFileContent(),ossFilename);
                    multipartFileResourceList.add(multipartFileResource);
                } else {
                    logger.error("非回收报价文件解密异常，原附件地址{}：, oss附件地址{}", attachmentUrl, signedUrl);
                    // This exception is caught just below, so the caller receives an 8888 response
                    // rather than the exception.
                    throw new BusinessException("8888", "文件解密异常，附件地址：" + attachmentUrl);
                }
            } catch (Exception e) {
                // Any failure is logged as a decryption failure and answered with an 8888 response
                // that names the document and attachment; the elapsed time is logged before
                // returning.
                logger.error("[结算中心-文件工具类]-调用OSS地址签名方法失败。待签名url={}", JSON.toJSONString(encryptItemPO), e);
                String es = "文件：" + ossFilename + "供应商下载解密失败";
                EncryptLogRspBO encryptLogRspBO = saveDeEncryptLog(dencryptQuoteReqBO, ConstantEnc.ENC_OPER_RESULT_FAILURE, encryptItemPO.getEncMainId(), encryptItemPO.getEncItemId(), es);
                if (encryptLogRspBO != null && "8888".equals(encryptLogRspBO.getRespCode())) {
                    logger.error("记录文件解密日志:解密报价" + es);
                }
                DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
                rspBO.setRespCode("8888");
                rspBO.setRespDesc("报价单:" + dencryptQuoteReqBO.getBizDocId() + "解密失败，附件为:" + dencryptQuoteReqBO.getOssFilename());

                //服务结束耗时
                Long serviceEndTime = System.currentTimeMillis();
                Long costTime = serviceEndTime - serviceStartTime;
                logger.error("executeQuoteFileDencrypt耗时(毫秒)：{}, bizDocId: {}, bizDocRelId: {}", costTime, dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());

                return rspBO;

            }

        }

        // On success, the response carries the list of in-memory file resources, with one entry in
        // this mode.
        EncQuoteFileBO fileBO = new EncQuoteFileBO();
        fileBO.setMultipartFileResourceList(multipartFileResourceList);
        DencryptQuoteRspBO rspBO = new DencryptQuoteRspBO();
        rspBO.setEncQuoteFileBO(fileBO);
        rspBO.setRespCode("0000");
        rspBO.setRespDesc("获取加密中心附件明细成功");
        logger.error("非结构化数据解密出参---{}", rspBO);

        //服务结束耗时
        Long serviceEndTime = System.currentTimeMillis();
        Long costTime = serviceEndTime - serviceStartTime;
        logger.error("executeQuoteFileDencrypt耗时(毫秒)：{}, bizDocId: {}, bizDocRelId: {}", costTime, dencryptQuoteReqBO.getBizDocId(), dencryptQuoteReqBO.getBizDocRelId());

        return rspBO;
    }

    /**
     * Reads in 1 MiB (1,048,576-byte) chunks until read returns -1, appending only num bytes each
     * time because a read may fill less than the buffer. The input stream is not closed here;
     * callers close the OSS object. An IOException is rethrown as a new IOException with the same
     * message.
     */
    public static byte[] inputStreamToByteArray(InputStream inputStream) throws IOException {
        try {
            // try(开启有自动关闭流功能)
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024 * 1024];
                int num;
                while ((num = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, num);
                }
                byteArrayOutputStream.flush();
                return byteArrayOutputStream.toByteArray();
            }
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the log service used for every decryption log entry and passed to the
     * caller-permission checks.
     */
    public EncryptLogService getEncryptLogService() {
        return encryptLogService;
    }

    /**
     * Replacing the log service changes where every later decryption log entry and
     * caller-permission check goes.
     */
    public void setEncryptLogService(EncryptLogService encryptLogService) {
        this.encryptLogService = encryptLogService;
    }

    /**
     * Returns the helper built in afterPropertiesSet unless it was replaced through the setter.
     */
    public AsyncFileDecrypt getAsyncFileDecrypt() {
        return asyncFileDecrypt;
    }

    /**
     * Replaces the helper built in afterPropertiesSet. Later recovery requests in
     * executeQuoteFileDencrypt use whichever helper is set at the time of the call.
     */
    public void setAsyncFileDecrypt(AsyncFileDecrypt asyncFileDecrypt) {
        this.asyncFileDecrypt = asyncFileDecrypt;
    }
}
