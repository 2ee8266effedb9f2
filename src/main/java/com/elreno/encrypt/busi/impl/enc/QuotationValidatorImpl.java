/*
 * Decides whether a quotation decryption request is allowed. Both public checks first classify the
 * request by bizUserId: "1" means a viewing (recovery) request, and anything else, including
 * empty, means quoting. A quoting request is checked against the stored quotation's statuses and
 * time differences only when the quotation is whitelisted through CertificateConfService or
 * ALLOW_ALL_WHITE_LIST is true; otherwise it passes. A recovery request passes outright when
 * DISABLE_VALIDATE_RECOVERY is true; otherwise the quotation must have no positive time
 * difference. For attachments, every listed quotation must also be returned by the
 * recovering-quotation query. A parse failure, query exception or missing record denies the
 * request.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.certificate.busi.CertificateConfService;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.enc.QuotationValidator;
import com.elreno.encrypt.dao.IqrQuotationMapper;
import com.elreno.encrypt.po.IqrQuotationPO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 
 * <p>
 * 类说明：校验报价单解密是否合法
 * </p>
 * 
 */
@Service
public class QuotationValidatorImpl implements QuotationValidator {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IqrQuotationMapper iqrQuotationMapper;
	
	@Autowired
	private CertificateConfService certificateConfService;
	
	/**
	 * 允许禁用回收验证
	 */
	@Value("${DISABLE_VALIDATE_RECOVERY:false}")
	private Boolean disableValidateRecovery;

	/**
	 * 允许所有项目进行验证
	 */
	@Value("${ALLOW_ALL_WHITE_LIST:false}")
	private Boolean allowAllWhiteList;

	/**
	 * 是否报价
	 * 
	 * @param dencryptQuoteReqBO
	 * @return
	 */
	private boolean isQuoting(DencryptQuoteReqBO dencryptQuoteReqBO) {
		// 当解密用户类型为采购的项目经理时，则本次是查看报价
		// 当解密用户类型为外部供应商时，则本次是报价
		if (!StringUtils.isEmpty(dencryptQuoteReqBO.getBizUserId())) {
			// Only the exact string "1" marks a viewing request, so a null or empty bizUserId
			// counts as quoting.
			if (dencryptQuoteReqBO.getBizUserId().equals("1")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取报价单ID
	 * 
	 * @param dencryptQuoteReqBO
	 * @return
	 */
	private Long getQuotationId(DencryptQuoteReqBO dencryptQuoteReqBO) {
		String strQuotationId = dencryptQuoteReqBO.getBizDocId();
		// Returns null rather than throwing, for example when bizDocId is "12a", which fails
		// parseLong; the validating callers treat null as denial.
		if (StringUtils.isEmpty(strQuotationId)) {
			logger.error("报价单ID为空");
			return null;
		}

		Long validateQuotationId = null;
		try {
			validateQuotationId = Long.parseLong(strQuotationId);
		} catch (Exception ex) {
			logger.error("报价单ID转换异常:{}", strQuotationId);
			return null;
		}
		return validateQuotationId;
	}

	/**
	 * 验证是否在报价阶段 只有提交的报价单可以被查询， 查询时必须在截标时间之前，否则不能进行查询
	 * 
	 * @param dencryptQuoteReqBO
	 * @return
	 */
	private boolean validateQuoting(DencryptQuoteReqBO dencryptQuoteReqBO) {
		Long validateQuotationId = getQuotationId(dencryptQuoteReqBO);
		if (validateQuotationId == null) {
			return false;
		}
		IqrQuotationPO quotationPO = new IqrQuotationPO();
		quotationPO.setQuotationId(validateQuotationId);
		IqrQuotationPO result = null;
		try {
			result = iqrQuotationMapper.getSubmitQuotationId(quotationPO);
		} catch (Exception ex) {
			logger.error("数据库查询报价单信息异常", ex);
			return false;
		}
		if (result == null) {
			logger.error("数据库查询报价单信息为空");
			return false;
		}

		// Both statuses are compared with int literals below, which unboxes them, so a null here
		// is rejected first.
		if (result.getDocStatus() == null) {
			logger.error("数据库查询报价单信息docStatus为空");
			return false;
		}
		if (result.getNodeStatus() == null) {
			logger.error("数据库查询报价单信息nodeStatus为空");
			return false;
		}

		logger.error("数据库查询报价单ID:{}", result.getQuotationId());

		// 询价项目报价单
		if (result.getDocStatus() == 2 || result.getNodeStatus() == 2) {
			if (result.getTimeDiff() > 0) {
				logger.error("询价项目报价单{}被禁止查看", result.getQuotationId());
				return false;
			}
		}

		// 限时项目报价单
		if (result.getDocStatus() == 6 || result.getNodeStatus() == 2) {
			if (result.getTimeDiff2() > 0) {
				logger.error("限时项目报价单{}被禁止查看", result.getQuotationId());
				return false;
			}
		}

		return true;
	}

	/**
	 * 验证是否可以进行回收报价 开标时间之后，不管点击报价还是查看报价都可直接查看 开标时间之前，需要报价单提交之后，才能点击查看
	 * 
	 * @param dencryptQuoteReqBO
	 * @return
	 */
	private boolean validateRecoverQuotation(DencryptQuoteReqBO dencryptQuoteReqBO) {
		Long validateQuotationId = getQuotationId(dencryptQuoteReqBO);
		if (validateQuotationId == null) {
			return false;
		}

		IqrQuotationPO result = null;
		IqrQuotationPO quotationPO = new IqrQuotationPO();

		quotationPO.setQuotationId(validateQuotationId);
		try {
			result = iqrQuotationMapper.getSubmitQuotationId(quotationPO);
		} catch (Exception ex) {
			logger.error("回收报价，数据库查询报价单信息异常", ex);
			return false;
		}
		if (result == null) {
			logger.error("回收报价，数据库查询报价单信息为空");
			return false;
		}		

		logger.error("回收报价，数据库查询报价单ID:{}", result.getQuotationId());

		// No status checks apply on this path, and either positive difference denies; for example,
		// timeDiff -3 with timeDiff2 1 is denied.
		if (result.getTimeDiff() > 0 || result.getTimeDiff2() > 0) {
			logger.error("回收报价，报价单{}被禁止查看", result.getQuotationId());
			return false;
		}
		return true;
	}

	@Override
	public boolean validate(DencryptQuoteReqBO dencryptQuoteReqBO) {

		if (isQuoting(dencryptQuoteReqBO)) {
			// isWhite is evaluated before the flag, so CertificateConfService is consulted even
			// when allowAllWhiteList is true.
			if (isWhite(dencryptQuoteReqBO) || allowAllWhiteList) {
				return validateQuoting(dencryptQuoteReqBO);
			}
			return true;
		} else {
			// Skipping recovery validation is controlled by the DISABLE_VALIDATE_RECOVERY
			// property, which defaults to false.
			if(disableValidateRecovery){
				return true;
			}
			return validateRecoverQuotation(dencryptQuoteReqBO);
		}
	}

	/**
	 * 判断是否为系统维护项目的报价单
	 * @param dencryptQuoteReqBO
	 * @return
	 */
	private boolean isWhite(DencryptQuoteReqBO dencryptQuoteReqBO) {
		Long validateQuotationId = getQuotationId(dencryptQuoteReqBO);
		return certificateConfService.needFilter(validateQuotationId);
	}

	@Override
	public boolean validateAttachment(DencryptQuoteReqBO dencryptQuoteReqBO) {
		// A quoting request with recoveryEncFlag set goes down the batch recovery path instead of
		// the quoting path.
		if (isQuoting(dencryptQuoteReqBO) && !dencryptQuoteReqBO.isRecoveryEncFlag()) {
			if (isWhite(dencryptQuoteReqBO) || allowAllWhiteList) {
				return validateQuoting(dencryptQuoteReqBO);
			}
			return true;
		} else {
			if (disableValidateRecovery) {
				return true;
			}
			return validateBatchAttachment(dencryptQuoteReqBO);
		}
	}

	/**
	 * 批量回收报价附件
	 * 
	 * @param dencryptQuoteReqBO
	 * @return
	 */
	private boolean validateBatchAttachment(DencryptQuoteReqBO dencryptQuoteReqBO) {
		if (StringUtils.isEmpty(dencryptQuoteReqBO.getQuotationIds())) {
			logger.error("报价单列表为空");
			return false;
		}
		List<Long> quotationIdList = createQuotationList(dencryptQuoteReqBO.getQuotationIds());
		if (quotationIdList == null) {
			return false;
		}

		List<IqrQuotationPO> result = null;
		IqrQuotationPO quotationPO = new IqrQuotationPO();
		quotationPO.setQuotationIdList(quotationIdList);

		try {
			result = iqrQuotationMapper.getRecoveringQuotationId(quotationPO);
		} catch (Exception ex) {
			logger.error("批量回收附件，数据库查询报价单信息异常", ex);
			return false;
		}

		if (result == null) {
			logger.error("批量回收附件，数据库查询报价单信息为空");
			return false;
		}

		// Row count is compared with the count of distinct ids; for example, "5,7,5" yields {5,7},
		// so the check passes only if the query returns exactly 2 rows.
		if (result.size() == quotationIdList.size()) {
			return true;
		} else {
			logger.error("批量回收附件，存在未回收的报价单");
			return false;
		}		
	}
	
	/**
	 * 将报价单列表字符串转换为数组对象
	 * @param quotationIds
	 * @return
	 */
	private List<Long> createQuotationList(String quotationIds) {
		// Ids are deduplicated through a HashSet without keeping their order. One unparsable piece
		// nulls the whole list, as with the empty piece in "5,,7" or " 7" with a space; a trailing
		// comma is dropped by split and does no harm.
		String[] quotationIdArr = quotationIds.split(",");
		Set<Long> quotationIdSet = new HashSet<Long>();
		for (String quotationId : quotationIdArr) {
			try {
				quotationIdSet.add(Long.parseLong(quotationId));
			} catch (Exception ex) {
				logger.error("报价单ID转换异常:{}", quotationId);
				return null;
			}
		}		
		
		return new ArrayList<Long>(quotationIdSet);
	}

	/**
	 * These setters replace the property-bound values, and the next validate or validateAttachment
	 * call reads the new value.
	 */
	public Boolean getDisableValidateRecovery() {
		return disableValidateRecovery;
	}

	public void setDisableValidateRecovery(Boolean disableValidateRecovery) {
		this.disableValidateRecovery = disableValidateRecovery;
	}

	public Boolean getAllowAllWhiteList() {
		return allowAllWhiteList;
	}

	public void setAllowAllWhiteList(Boolean allowAllWhiteList) {
		this.allowAllWhiteList = allowAllWhiteList;
	}


}
