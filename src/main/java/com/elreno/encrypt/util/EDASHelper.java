/*
 * Decides whether the caller of an EDAS service may proceed by matching the RPC remote IP, read
 * from the EagleEye context, against a whitelist separated by commas, semicolons or spaces. A
 * blank whitelist refuses every caller, and the value NONE admits every caller. When the IP is not
 * listed and the USE_WHITE_EDAS_IP switch is off, the call is still allowed but an audit record is
 * saved through the given EncryptLogService. With the switch on, an unlisted caller is refused.
 */
package com.elreno.encrypt.util;

import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;
import com.elreno.encrypt.busi.enc.EncryptLogService;
import com.elreno.encrypt.constant.ConstantEnc;
import com.taobao.eagleeye.EagleEye;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：EDAS调用来源校验
 */
public class EDASHelper {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private static final EDASHelper instance = new EDASHelper();

    /** 如果不需要配置外调白名单 那么可配置值 NONE */
    private static final String NONE_INVOKE_IP = "NONE";

    /**
     * 功能：单例
     */
    public static EDASHelper getInstance() {
        return instance;
    }

    /**
     * 是否可以调用
     */
    public boolean allowInvokeService(String invokeIpList, String methodName, EncryptLogService encryptLogService) {

        if (StringUtils.isEmpty(invokeIpList)) {
            return false;
        }

        if (invokeIpList.equals(NONE_INVOKE_IP)) {
            return true;
        }

        String reqIp = getRemoteIp(methodName);
        // An unknown caller IP is refused before the switch is consulted, so even with the switch
        // off such a call is neither allowed nor audited.
        if (StringUtils.isEmpty(reqIp)) {
            return false;
        }

        // Any run of those separator characters splits the entries, so a,b;c yields three entries,
        // and each entry is compared with the caller IP by exact string equality.
        boolean result =  ArrayUtils.contains(StringUtils.split(invokeIpList, ",; "), reqIp);
        if(!result){

            logger.error("远程请求IP:{}|方法不能被调用:{}", reqIp, methodName);

            //白名单开关关闭时记录审计日志
            if(!EnvPropertiesUtil.isUseWhiteEdasIp()){
                saveDeEncryptLog(reqIp, methodName, encryptLogService);

                //开关关闭 返回true
                return true;
            }

        }else{
            logger.error("远程请求IP:{}|方法可以调用:{}", reqIp, methodName);
        }

        return result;
    }

    /**
     * 获取ip
     */
    private String getRemoteIp(String methodName){
        String reqIp = EagleEye.getRpcContext().getRemoteIp();

        if (StringUtils.isEmpty(reqIp)) {
            return "";
        }

        return reqIp;
    }

    /**
     * 保存进日志表
     */
    private void saveDeEncryptLog(String reqIp, String methodName, EncryptLogService encryptLogService){
        // Any failure while writing the audit record is logged and swallowed, so it never changes
        // the result returned to the caller.
        try {

            EncryptLogReqBO encryptLogReqBO = new EncryptLogReqBO();

            encryptLogReqBO.setBizDocType(10);
            encryptLogReqBO.setBizSystemCode(0);
            encryptLogReqBO.setEncMode(0);
            encryptLogReqBO.setEncTimestamp(System.currentTimeMillis());
            encryptLogReqBO.setEncOperType(ConstantEnc.ENC_OPER_TYPE_AUDIT);//审计
            encryptLogReqBO.setEncOperResult(20);//审计结果
            encryptLogReqBO.setEncOperResultDesc(reqIp);
            encryptLogReqBO.setEncReqServiceName(methodName);

            encryptLogService.executeSaveEncryptLog(encryptLogReqBO);

        }catch (Exception ex){
            logger.error("保存EDAS服务调用日志异常:", ex);
        }
    }

}
