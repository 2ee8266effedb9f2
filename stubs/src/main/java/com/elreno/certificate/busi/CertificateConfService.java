// 替身：证书中心服务 com.elreno.certificate.busi.CertificateConfService（needFilter 按配置的报价单id列表判断）
package com.elreno.certificate.busi;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 证书配置服务：判断报价单是否属于系统维护项目（需过滤）
 */
@Service
public class CertificateConfService {

    private static final Logger logger = LoggerFactory.getLogger(CertificateConfService.class);

    /** 需过滤的报价单id */
    private final Set<Long> filterQuotationIds = new HashSet<Long>();

    /**
     * 配置项 certificate.filter.quotation-ids：逗号分隔的报价单id，默认为空
     */
    @Value("${certificate.filter.quotation-ids:}")
    public void setFilterQuotationIds(String quotationIds) {
        filterQuotationIds.clear();
        for (String id : quotationIds.split(",")) {
            if (!id.trim().isEmpty()) {
                filterQuotationIds.add(Long.valueOf(id.trim()));
            }
        }
        logger.info("需过滤的报价单id：{}", filterQuotationIds);
    }

    public boolean needFilter(Long quotationId) {
        return quotationId != null && filterQuotationIds.contains(quotationId);
    }
}
