/*
 * Holds one quotation record's values in a single mutable object, next to values named for
 * sorting, date ranges and lists of ids or statuses. Every field starts out null and is read and
 * written only through a matching getter and setter, which copy nothing and check nothing. equals,
 * hashCode and toString each walk every field through its getter in declaration order, so two
 * objects are equal only when all their values match, the sort, range and list fields included. No
 * call order is required, but changing any field after the object is stored in a hash-based
 * collection changes its hash code and can make the collection lose track of it.
 */
package com.elreno.encrypt.po;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 报价相关(包含tb_iqr_quotation、tb_iqr_quotation_detail、tb_iqr_quotation_agreement、tb_iqr_quotation_dynamic表)
 */
public class IqrQuotationPO {

    /**
     * Fields written with "= null" start with the same value as those written without it, because
     * Java reference fields default to null. A freshly constructed object therefore returns null
     * from every getter, adds 0 per field to hashCode and prints "null" for each field in
     * toString. Every field is a boxed type, so each one can be unset, and callers that unbox it
     * into a primitive must check for null first.
     */
    private Long quotationId = null;// 引用报价单迁移采购询价表id
    private Long inquiryId = null;// 引用询价表id
    /**
     * Any Integer or null is accepted here, not only the two round values in the note. Nothing in
     * this class moves the value forward or checks it against inquiryId, so keeping rounds in step
     * is left to whoever calls the setter.
     */
    private Integer iqrSeq = null;// 轮次|0;首轮;1:再轮(即重新询价、再比价)
    private String inquiryName = null;// 询价名称
    private Integer inventoryClass = null;// 品目ID
    private String inquiryCode = null;// 询价编码
    private Long supplierId = null;// 供应商ID
    private String supplierName = null;// 供应商名称
    private String supplierContactName = null;// 供应商业务联系人
    private String supplierContactTele = null;// 供应商业务联系电话
    private Long professionalOrgId = null;// 专业机构ID
    private String professionalOrgName = null;// 专业机构名称
    private Integer purchaseCategory = null;// 物资类型|1：商品2：服务3：工程
    /**
     * This is the first of several java.util.Date fields. Date is mutable, and the getters return
     * the stored instance itself. A caller that calls setTime on a returned Date therefore changes
     * this object's state, its equality and its hash code without going through any setter.
     */
    private Date inquiryPublishDate = null;// 询价发布时间
    private Date deliveryDate = null;// 要求交货日期
    private Date quoteEndDate = null;// 下一环节结束时间|有可能是(报价/重新报价)/比价操作的截止时间
    private Integer quoteMethod = null;// 联合报价方式
    private Date deliveryDatePromise = null;// 供应商提交的交货日期
    private String quoteExplain = null;// 报价说明
    private Date quotationCreateTime = null;// 报价单创建时间
    private Long quotationCreateUserId = null;// 报价单创建人ID
    private String quotationCreateUserName = null;// 报价单创建人名称
    private Date quotationSubmitTime = null;// 报价单提交时间
    private Date limitQuotationSubmitTime = null;// 报价单期望提交时间
    private Integer reviewResult = null;// 审查结果
    private Integer validationResults = null;// 验证结果|1:保函；2：保证金；1,2保函和保证金
    /**
     * Held as a Long, so the amount carries no fractional part. In equals it is compared by
     * numeric value through Long.equals, and in hashCode it contributes Long.hashCode, which folds
     * the upper 32 bits into the lower ones.
     */
    private Long amount = null;// 报价金额
    /**
     * Kept as a String next to amount, and no code here derives one from the other. Setting amount
     * leaves amountSec unchanged, so the two can disagree unless the caller sets both.
     */
    private String amountSec = null;// 报价金额[谁可见]
    private Long amountDeal = null;// 应答书金额
    private Integer quoteSource = null;// 来源方式|1:网上报价；2现场报价
    private Integer docStatus = null;// 数据状态
    private Integer nodeStatus = null;// 节点状态
    private Integer validStatus = null;// 有效状态|1：有效；0:无效
    private Long budgetAmount = null;// 业主预算价
    private String nullifiedBiddingRes = null;// 作废原因
    /**
     * limitQuoteAmount and limitQuoteAmountSec are independent in the same way as amount and
     * amountSec. Both take part in equals, so two objects with the same limit but different
     * limitQuoteAmountSec text are unequal.
     */
    private Long limitQuoteAmount = null;// 当前报价限价
    private String limitQuoteAmountSec = null;// 是否可查看
    /**
     * Any String is accepted, including null or text that matches no field of this class. Nothing
     * here checks the value, and equals compares it exactly and case-sensitively.
     */
    private String orderBy = null;// 排序字段
    /**
     * Any Integer or null is stored as given, not only the two values in the note. A value of 0
     * and null contribute the same 0 to hashCode but are still unequal in equals.
     */
    private Integer orderByDesc = null;// 排序方式:1：升序；-1：降序
    /**
     * A range is kept as two unrelated fields. Nothing here checks that quoteEndDateStart is not
     * later than quoteEndDateEnd, so an inverted pair, or a half-set pair with one side null, is
     * stored and compared exactly as given.
     */
    private Date quoteEndDateStart;// 报价结束时间起
    private Date quoteEndDateEnd;// 报价结束时间止
    /**
     * Same unchecked pairing as the quote-end range above. publishTimeStart may be later than
     * publishTimeEnd, and either one may be null while the other is set.
     */
    private Date publishTimeStart;// 发布时间起
    private Date publishTimeEnd;// 发布时间止
    /**
     * The three List fields are held by reference. The setters keep the caller's own List object
     * and the getters return it, so elements the caller adds or removes later appear here and
     * change equals and hashCode. A null list and an empty list are different values: they compare
     * unequal, and they hash to 0 and 1 respectively.
     */
    private List<Long> quotationIdList;// 引用报价单迁移采购询价表id集合
    private List<Long> inquiryIdList;// 引用询价表idList集合
    /**
     * docStatus, docStatusList, notEqualDocStatus and statusList are four separate fields. Nothing
     * here keeps them consistent, so a caller can, for example, set docStatus to 2 and
     * notEqualDocStatus to 2 on the same object.
     */
    private List<Integer> docStatusList;// 数据集合状态
    /**
     * The promised delivery term can be stored twice, as the Date deliveryDatePromise and as the
     * Integer below. No code in this class chooses between them by deliveryDateMethod or clears
     * the other, so both can be set at once and both take part in equals.
     */
    private Integer deliveryDateMethod;// 要求交货期方式|1：日期；2：周期；3：市场价
    private Integer deliveryIntPromise;// 供应商提交的交货期
    private Integer quotationCount;// 报价家数
    private String supplierContactEmail = null;// 供应商业务联系人邮箱
    private Date biddingStartTime;// 询比价开启时间
    private Date biddingEndTime;// 询比价结束时间
    /**
     * BigDecimal equality counts scale. 0.11 (unscaled 11, scale 2) and 0.110 (unscaled 110, scale
     * 3) are numerically equal, yet BigDecimal.equals returns false for them and their hash codes
     * differ. Two quotations whose tax rates were built with different scales are therefore
     * unequal here, and the -1 marker also matches only another -1 of the same scale.
     */
    private BigDecimal quoteTax = null;// 报价含税|11%、-1表示多税率
    private String taxAlterCause = null;// 多税率说明
    /**
     * The six ratio fields are independent Longs. Nothing here checks that they add up to any
     * total, that they are non-negative, or that the field matching quotePayType is the one set.
     * For example, quotePayType 1 with prePay null is stored as given.
     */
    private Integer quotePayType = null;// 付款方式 1=预付款 2=物到付款 3=验收付款 4=调试付款 5=试运行付款 6=质保到期归还
    private Long prePay = null;// 预付款占总合同款比例 类型 = 1
    private Long matPay = null;// 物到付款占合同总款比例 类型 = 2
    private Long proPay = null;// 验收付款占合同总款比例 类型 = 3
    private Long verPay = null;// 调试付款占合同总款比例 类型 = 4
    private Long pilPay = null;// 试运行付款占合同总款比例 类型=5
    private Long quaPay = null;// 质保到期归还占合同总款比例 类型=6
    /**
     * Kept as a raw String that nothing in this class parses or checks against quotePayType or the
     * six ratio fields. equals compares it character by character, so JSON that differs only in
     * whitespace or key order makes two objects unequal; payRatio below behaves the same way.
     */
    private String quotePayTypeJson;// 多种付款方式JSON格式
    private Integer quoteGuaranteePeriod;// 质保期
    private Integer quoteCurrency;// 报价币种
    private Integer quoteInvoiceType;// 发票类型
    private Integer quoteIsAgent;// 是否同意代理
    private Integer quoteIsConsortium;// 是否联合体
    private Integer notEqualDocStatus;// 不等于的状态
    private Integer purchaseMethod;// 采购方式：1挂网采购；2竞谈采购|3:单一来源；
    private List<Integer> statusList;// 状态集合
    private String payRatio;// 付款方式比例
    /**
     * Separate from the -1 marker that quoteTax may carry. The class derives neither value from
     * the other, so a caller must set both, and the two may disagree.
     */
    private Integer multipleTaxRates;// 是否多税率报价|1:否；2:是

    /**
     * Plain Long values set from outside. This class does not compute them from the publish and
     * quote dates it also holds, so they keep whatever was last set even after those dates change.
     */
    private Long timeDiff;// 实际公告发布时间到报价开始时间的差值
    private Long timeDiff2;// 实际公告发布时间到报价结束时间的差值

    /**
     * Every getter returns its field directly. For Date and List fields that is the stored mutable
     * instance, not a copy; the boxed numbers, Strings and BigDecimal cannot be changed through
     * the returned reference.
     */
    public Long getQuotationId() {
        return quotationId;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    public Integer getIqrSeq() {
        return iqrSeq;
    }

    public String getInquiryName() {
        return inquiryName;
    }

    public Integer getInventoryClass() {
        return inventoryClass;
    }

    public String getInquiryCode() {
        return inquiryCode;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierContactName() {
        return supplierContactName;
    }

    public String getSupplierContactTele() {
        return supplierContactTele;
    }

    public Long getProfessionalOrgId() {
        return professionalOrgId;
    }

    public String getProfessionalOrgName() {
        return professionalOrgName;
    }

    public Integer getPurchaseCategory() {
        return purchaseCategory;
    }

    /**
     * Returns the same Date object that was passed to the setter. Changing it through either
     * reference changes what this object holds.
     */
    public Date getInquiryPublishDate() {
        return inquiryPublishDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public Date getQuoteEndDate() {
        return quoteEndDate;
    }

    public Integer getQuoteMethod() {
        return quoteMethod;
    }

    public Date getDeliveryDatePromise() {
        return deliveryDatePromise;
    }

    public String getQuoteExplain() {
        return quoteExplain;
    }

    public Date getQuotationCreateTime() {
        return quotationCreateTime;
    }

    public Long getQuotationCreateUserId() {
        return quotationCreateUserId;
    }

    public String getQuotationCreateUserName() {
        return quotationCreateUserName;
    }

    public Date getQuotationSubmitTime() {
        return quotationSubmitTime;
    }

    public Date getLimitQuotationSubmitTime() {
        return limitQuotationSubmitTime;
    }

    public Integer getReviewResult() {
        return reviewResult;
    }

    public Integer getValidationResults() {
        return validationResults;
    }

    /**
     * May return null when no amount was set. Assigning the result to a primitive long unboxes it,
     * and that throws NullPointerException on null.
     */
    public Long getAmount() {
        return amount;
    }

    public String getAmountSec() {
        return amountSec;
    }

    public Long getAmountDeal() {
        return amountDeal;
    }

    public Integer getQuoteSource() {
        return quoteSource;
    }

    public Integer getDocStatus() {
        return docStatus;
    }

    public Integer getNodeStatus() {
        return nodeStatus;
    }

    public Integer getValidStatus() {
        return validStatus;
    }

    public Long getBudgetAmount() {
        return budgetAmount;
    }

    public String getNullifiedBiddingRes() {
        return nullifiedBiddingRes;
    }

    public Long getLimitQuoteAmount() {
        return limitQuoteAmount;
    }

    public String getLimitQuoteAmountSec() {
        return limitQuoteAmountSec;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public Integer getOrderByDesc() {
        return orderByDesc;
    }

    public Date getQuoteEndDateStart() {
        return quoteEndDateStart;
    }

    public Date getQuoteEndDateEnd() {
        return quoteEndDateEnd;
    }

    public Date getPublishTimeStart() {
        return publishTimeStart;
    }

    public Date getPublishTimeEnd() {
        return publishTimeEnd;
    }

    /**
     * Returns the live List, not a copy. Adding to it here changes this object, and also changes
     * any other object that was given the same list through its setter.
     */
    public List<Long> getQuotationIdList() {
        return quotationIdList;
    }

    public List<Long> getInquiryIdList() {
        return inquiryIdList;
    }

    public List<Integer> getDocStatusList() {
        return docStatusList;
    }

    public Integer getDeliveryDateMethod() {
        return deliveryDateMethod;
    }

    public Integer getDeliveryIntPromise() {
        return deliveryIntPromise;
    }

    public Integer getQuotationCount() {
        return quotationCount;
    }

    public String getSupplierContactEmail() {
        return supplierContactEmail;
    }

    public Date getBiddingStartTime() {
        return biddingStartTime;
    }

    public Date getBiddingEndTime() {
        return biddingEndTime;
    }

    /**
     * BigDecimal is immutable, so unlike the Date and List getters, returning this reference lets
     * no caller change the stored tax value. Only setQuoteTax can replace it.
     */
    public BigDecimal getQuoteTax() {
        return quoteTax;
    }

    public String getTaxAlterCause() {
        return taxAlterCause;
    }

    public Integer getQuotePayType() {
        return quotePayType;
    }

    public Long getPrePay() {
        return prePay;
    }

    public Long getMatPay() {
        return matPay;
    }

    public Long getProPay() {
        return proPay;
    }

    public Long getVerPay() {
        return verPay;
    }

    public Long getPilPay() {
        return pilPay;
    }

    public Long getQuaPay() {
        return quaPay;
    }

    public String getQuotePayTypeJson() {
        return quotePayTypeJson;
    }

    public Integer getQuoteGuaranteePeriod() {
        return quoteGuaranteePeriod;
    }

    public Integer getQuoteCurrency() {
        return quoteCurrency;
    }

    public Integer getQuoteInvoiceType() {
        return quoteInvoiceType;
    }

    public Integer getQuoteIsAgent() {
        return quoteIsAgent;
    }

    public Integer getQuoteIsConsortium() {
        return quoteIsConsortium;
    }

    public Integer getNotEqualDocStatus() {
        return notEqualDocStatus;
    }

    public Integer getPurchaseMethod() {
        return purchaseMethod;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public String getPayRatio() {
        return payRatio;
    }

    public Integer getMultipleTaxRates() {
        return multipleTaxRates;
    }

    /**
     * Returns the value last given to setTimeDiff, or null if it was never set. The value is not
     * recomputed on read.
     */
    public Long getTimeDiff() {
        return timeDiff;
    }

    public Long getTimeDiff2() {
        return timeDiff2;
    }

    /**
     * Every setter assigns its argument without validation and touches no other field. Passing
     * null clears the field, and a later equals or hashCode call sees the new value at once.
     */
    public void setQuotationId(Long quotationId) {
        this.quotationId = quotationId;
    }

    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setIqrSeq(Integer iqrSeq) {
        this.iqrSeq = iqrSeq;
    }

    public void setInquiryName(String inquiryName) {
        this.inquiryName = inquiryName;
    }

    public void setInventoryClass(Integer inventoryClass) {
        this.inventoryClass = inventoryClass;
    }

    public void setInquiryCode(String inquiryCode) {
        this.inquiryCode = inquiryCode;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierContactName(String supplierContactName) {
        this.supplierContactName = supplierContactName;
    }

    public void setSupplierContactTele(String supplierContactTele) {
        this.supplierContactTele = supplierContactTele;
    }

    public void setProfessionalOrgId(Long professionalOrgId) {
        this.professionalOrgId = professionalOrgId;
    }

    public void setProfessionalOrgName(String professionalOrgName) {
        this.professionalOrgName = professionalOrgName;
    }

    public void setPurchaseCategory(Integer purchaseCategory) {
        this.purchaseCategory = purchaseCategory;
    }

    /**
     * Stores the caller's Date instance itself. If the caller later changes that Date, this
     * object's publish date changes with it.
     */
    public void setInquiryPublishDate(Date inquiryPublishDate) {
        this.inquiryPublishDate = inquiryPublishDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setQuoteEndDate(Date quoteEndDate) {
        this.quoteEndDate = quoteEndDate;
    }

    public void setQuoteMethod(Integer quoteMethod) {
        this.quoteMethod = quoteMethod;
    }

    public void setDeliveryDatePromise(Date deliveryDatePromise) {
        this.deliveryDatePromise = deliveryDatePromise;
    }

    public void setQuoteExplain(String quoteExplain) {
        this.quoteExplain = quoteExplain;
    }

    public void setQuotationCreateTime(Date quotationCreateTime) {
        this.quotationCreateTime = quotationCreateTime;
    }

    public void setQuotationCreateUserId(Long quotationCreateUserId) {
        this.quotationCreateUserId = quotationCreateUserId;
    }

    public void setQuotationCreateUserName(String quotationCreateUserName) {
        this.quotationCreateUserName = quotationCreateUserName;
    }

    public void setQuotationSubmitTime(Date quotationSubmitTime) {
        this.quotationSubmitTime = quotationSubmitTime;
    }

    public void setLimitQuotationSubmitTime(Date limitQuotationSubmitTime) {
        this.limitQuotationSubmitTime = limitQuotationSubmitTime;
    }

    public void setReviewResult(Integer reviewResult) {
        this.reviewResult = reviewResult;
    }

    public void setValidationResults(Integer validationResults) {
        this.validationResults = validationResults;
    }

    /**
     * Accepts any Long, including negative values and null; no range is enforced here.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setAmountSec(String amountSec) {
        this.amountSec = amountSec;
    }

    public void setAmountDeal(Long amountDeal) {
        this.amountDeal = amountDeal;
    }

    public void setQuoteSource(Integer quoteSource) {
        this.quoteSource = quoteSource;
    }

    public void setDocStatus(Integer docStatus) {
        this.docStatus = docStatus;
    }

    public void setNodeStatus(Integer nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public void setValidStatus(Integer validStatus) {
        this.validStatus = validStatus;
    }

    public void setBudgetAmount(Long budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public void setNullifiedBiddingRes(String nullifiedBiddingRes) {
        this.nullifiedBiddingRes = nullifiedBiddingRes;
    }

    public void setLimitQuoteAmount(Long limitQuoteAmount) {
        this.limitQuoteAmount = limitQuoteAmount;
    }

    public void setLimitQuoteAmountSec(String limitQuoteAmountSec) {
        this.limitQuoteAmountSec = limitQuoteAmountSec;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderByDesc(Integer orderByDesc) {
        this.orderByDesc = orderByDesc;
    }

    public void setQuoteEndDateStart(Date quoteEndDateStart) {
        this.quoteEndDateStart = quoteEndDateStart;
    }

    public void setQuoteEndDateEnd(Date quoteEndDateEnd) {
        this.quoteEndDateEnd = quoteEndDateEnd;
    }

    public void setPublishTimeStart(Date publishTimeStart) {
        this.publishTimeStart = publishTimeStart;
    }

    public void setPublishTimeEnd(Date publishTimeEnd) {
        this.publishTimeEnd = publishTimeEnd;
    }

    /**
     * Keeps the caller's List object, not a copy. A list shared between two objects ties their
     * equality together: both see every change, and both stay equal on this field.
     */
    public void setQuotationIdList(List<Long> quotationIdList) {
        this.quotationIdList = quotationIdList;
    }

    public void setInquiryIdList(List<Long> inquiryIdList) {
        this.inquiryIdList = inquiryIdList;
    }

    public void setDocStatusList(List<Integer> docStatusList) {
        this.docStatusList = docStatusList;
    }

    public void setDeliveryDateMethod(Integer deliveryDateMethod) {
        this.deliveryDateMethod = deliveryDateMethod;
    }

    public void setDeliveryIntPromise(Integer deliveryIntPromise) {
        this.deliveryIntPromise = deliveryIntPromise;
    }

    public void setQuotationCount(Integer quotationCount) {
        this.quotationCount = quotationCount;
    }

    public void setSupplierContactEmail(String supplierContactEmail) {
        this.supplierContactEmail = supplierContactEmail;
    }

    public void setBiddingStartTime(Date biddingStartTime) {
        this.biddingStartTime = biddingStartTime;
    }

    public void setBiddingEndTime(Date biddingEndTime) {
        this.biddingEndTime = biddingEndTime;
    }

    /**
     * Stores the BigDecimal as passed, scale included. Passing 0.11 rather than 0.110 therefore
     * decides which other objects this one equals; see quoteTax above.
     */
    public void setQuoteTax(BigDecimal quoteTax) {
        this.quoteTax = quoteTax;
    }

    public void setTaxAlterCause(String taxAlterCause) {
        this.taxAlterCause = taxAlterCause;
    }

    /**
     * Changes only the payment-type code. It does not reset or require any of the six ratio
     * fields, so stale ratios from an earlier type remain set.
     */
    public void setQuotePayType(Integer quotePayType) {
        this.quotePayType = quotePayType;
    }

    public void setPrePay(Long prePay) {
        this.prePay = prePay;
    }

    public void setMatPay(Long matPay) {
        this.matPay = matPay;
    }

    public void setProPay(Long proPay) {
        this.proPay = proPay;
    }

    public void setVerPay(Long verPay) {
        this.verPay = verPay;
    }

    public void setPilPay(Long pilPay) {
        this.pilPay = pilPay;
    }

    public void setQuaPay(Long quaPay) {
        this.quaPay = quaPay;
    }

    public void setQuotePayTypeJson(String quotePayTypeJson) {
        this.quotePayTypeJson = quotePayTypeJson;
    }

    public void setQuoteGuaranteePeriod(Integer quoteGuaranteePeriod) {
        this.quoteGuaranteePeriod = quoteGuaranteePeriod;
    }

    public void setQuoteCurrency(Integer quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    public void setQuoteInvoiceType(Integer quoteInvoiceType) {
        this.quoteInvoiceType = quoteInvoiceType;
    }

    public void setQuoteIsAgent(Integer quoteIsAgent) {
        this.quoteIsAgent = quoteIsAgent;
    }

    public void setQuoteIsConsortium(Integer quoteIsConsortium) {
        this.quoteIsConsortium = quoteIsConsortium;
    }

    public void setNotEqualDocStatus(Integer notEqualDocStatus) {
        this.notEqualDocStatus = notEqualDocStatus;
    }

    public void setPurchaseMethod(Integer purchaseMethod) {
        this.purchaseMethod = purchaseMethod;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public void setPayRatio(String payRatio) {
        this.payRatio = payRatio;
    }

    public void setMultipleTaxRates(Integer multipleTaxRates) {
        this.multipleTaxRates = multipleTaxRates;
    }

    /**
     * Stores the difference exactly as given. Nothing recalculates it when the publish or quote
     * dates are later set.
     */
    public void setTimeDiff(Long timeDiff) {
        this.timeDiff = timeDiff;
    }

    public void setTimeDiff2(Long timeDiff2) {
        this.timeDiff2 = timeDiff2;
    }

    /**
     * Returns true at once for the same instance. It returns false for null or for anything that
     * is not an IqrQuotationPO. Otherwise it asks the other object's canEqual, then compares every
     * field pair through the getters in declaration order and returns false at the first mismatch,
     * so fields after that point are not read. Two nulls match; null against a value does not.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so this line also covers equals(null) without a separate
        // check.
        if (!(o instanceof IqrQuotationPO)) return false;
        final IqrQuotationPO other = (IqrQuotationPO) o;
        // canEqual is called on the other object, not on this one. A subclass that overrides
        // canEqual to accept only its own type can then refuse a comparison with a plain
        // IqrQuotationPO from either side, which keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) return false;
        // Values are read through the getters rather than the fields. A subclass that overrides a
        // getter therefore changes what equals compares.
        final Object this$quotationId = this.getQuotationId();
        final Object other$quotationId = other.getQuotationId();
        // The conditional checks null first. When this side is null, the pair matches only if the
        // other side is also null. Otherwise this side's own equals decides, so a null on the
        // other side gives false without a NullPointerException.
        if (this$quotationId == null ? other$quotationId != null : !this$quotationId.equals(other$quotationId))
            return false;
        final Object this$inquiryId = this.getInquiryId();
        final Object other$inquiryId = other.getInquiryId();
        if (this$inquiryId == null ? other$inquiryId != null : !this$inquiryId.equals(other$inquiryId)) return false;
        final Object this$iqrSeq = this.getIqrSeq();
        final Object other$iqrSeq = other.getIqrSeq();
        if (this$iqrSeq == null ? other$iqrSeq != null : !this$iqrSeq.equals(other$iqrSeq)) return false;
        final Object this$inquiryName = this.getInquiryName();
        final Object other$inquiryName = other.getInquiryName();
        if (this$inquiryName == null ? other$inquiryName != null : !this$inquiryName.equals(other$inquiryName))
            return false;
        final Object this$inventoryClass = this.getInventoryClass();
        final Object other$inventoryClass = other.getInventoryClass();
        if (this$inventoryClass == null ? other$inventoryClass != null : !this$inventoryClass.equals(other$inventoryClass))
            return false;
        final Object this$inquiryCode = this.getInquiryCode();
        final Object other$inquiryCode = other.getInquiryCode();
        if (this$inquiryCode == null ? other$inquiryCode != null : !this$inquiryCode.equals(other$inquiryCode))
            return false;
        final Object this$supplierId = this.getSupplierId();
        final Object other$supplierId = other.getSupplierId();
        if (this$supplierId == null ? other$supplierId != null : !this$supplierId.equals(other$supplierId))
            return false;
        final Object this$supplierName = this.getSupplierName();
        final Object other$supplierName = other.getSupplierName();
        if (this$supplierName == null ? other$supplierName != null : !this$supplierName.equals(other$supplierName))
            return false;
        final Object this$supplierContactName = this.getSupplierContactName();
        final Object other$supplierContactName = other.getSupplierContactName();
        if (this$supplierContactName == null ? other$supplierContactName != null : !this$supplierContactName.equals(other$supplierContactName))
            return false;
        final Object this$supplierContactTele = this.getSupplierContactTele();
        final Object other$supplierContactTele = other.getSupplierContactTele();
        if (this$supplierContactTele == null ? other$supplierContactTele != null : !this$supplierContactTele.equals(other$supplierContactTele))
            return false;
        final Object this$professionalOrgId = this.getProfessionalOrgId();
        final Object other$professionalOrgId = other.getProfessionalOrgId();
        if (this$professionalOrgId == null ? other$professionalOrgId != null : !this$professionalOrgId.equals(other$professionalOrgId))
            return false;
        final Object this$professionalOrgName = this.getProfessionalOrgName();
        final Object other$professionalOrgName = other.getProfessionalOrgName();
        if (this$professionalOrgName == null ? other$professionalOrgName != null : !this$professionalOrgName.equals(other$professionalOrgName))
            return false;
        final Object this$purchaseCategory = this.getPurchaseCategory();
        final Object other$purchaseCategory = other.getPurchaseCategory();
        if (this$purchaseCategory == null ? other$purchaseCategory != null : !this$purchaseCategory.equals(other$purchaseCategory))
            return false;
        // Date.equals compares getTime(), the instant in milliseconds. Two Dates that print the
        // same down to the second but differ by a few milliseconds are unequal here.
        final Object this$inquiryPublishDate = this.getInquiryPublishDate();
        final Object other$inquiryPublishDate = other.getInquiryPublishDate();
        if (this$inquiryPublishDate == null ? other$inquiryPublishDate != null : !this$inquiryPublishDate.equals(other$inquiryPublishDate))
            return false;
        final Object this$deliveryDate = this.getDeliveryDate();
        final Object other$deliveryDate = other.getDeliveryDate();
        if (this$deliveryDate == null ? other$deliveryDate != null : !this$deliveryDate.equals(other$deliveryDate))
            return false;
        final Object this$quoteEndDate = this.getQuoteEndDate();
        final Object other$quoteEndDate = other.getQuoteEndDate();
        if (this$quoteEndDate == null ? other$quoteEndDate != null : !this$quoteEndDate.equals(other$quoteEndDate))
            return false;
        final Object this$quoteMethod = this.getQuoteMethod();
        final Object other$quoteMethod = other.getQuoteMethod();
        if (this$quoteMethod == null ? other$quoteMethod != null : !this$quoteMethod.equals(other$quoteMethod))
            return false;
        final Object this$deliveryDatePromise = this.getDeliveryDatePromise();
        final Object other$deliveryDatePromise = other.getDeliveryDatePromise();
        if (this$deliveryDatePromise == null ? other$deliveryDatePromise != null : !this$deliveryDatePromise.equals(other$deliveryDatePromise))
            return false;
        final Object this$quoteExplain = this.getQuoteExplain();
        final Object other$quoteExplain = other.getQuoteExplain();
        if (this$quoteExplain == null ? other$quoteExplain != null : !this$quoteExplain.equals(other$quoteExplain))
            return false;
        final Object this$quotationCreateTime = this.getQuotationCreateTime();
        final Object other$quotationCreateTime = other.getQuotationCreateTime();
        if (this$quotationCreateTime == null ? other$quotationCreateTime != null : !this$quotationCreateTime.equals(other$quotationCreateTime))
            return false;
        final Object this$quotationCreateUserId = this.getQuotationCreateUserId();
        final Object other$quotationCreateUserId = other.getQuotationCreateUserId();
        if (this$quotationCreateUserId == null ? other$quotationCreateUserId != null : !this$quotationCreateUserId.equals(other$quotationCreateUserId))
            return false;
        final Object this$quotationCreateUserName = this.getQuotationCreateUserName();
        final Object other$quotationCreateUserName = other.getQuotationCreateUserName();
        if (this$quotationCreateUserName == null ? other$quotationCreateUserName != null : !this$quotationCreateUserName.equals(other$quotationCreateUserName))
            return false;
        final Object this$quotationSubmitTime = this.getQuotationSubmitTime();
        final Object other$quotationSubmitTime = other.getQuotationSubmitTime();
        if (this$quotationSubmitTime == null ? other$quotationSubmitTime != null : !this$quotationSubmitTime.equals(other$quotationSubmitTime))
            return false;
        final Object this$limitQuotationSubmitTime = this.getLimitQuotationSubmitTime();
        final Object other$limitQuotationSubmitTime = other.getLimitQuotationSubmitTime();
        if (this$limitQuotationSubmitTime == null ? other$limitQuotationSubmitTime != null : !this$limitQuotationSubmitTime.equals(other$limitQuotationSubmitTime))
            return false;
        final Object this$reviewResult = this.getReviewResult();
        final Object other$reviewResult = other.getReviewResult();
        if (this$reviewResult == null ? other$reviewResult != null : !this$reviewResult.equals(other$reviewResult))
            return false;
        final Object this$validationResults = this.getValidationResults();
        final Object other$validationResults = other.getValidationResults();
        if (this$validationResults == null ? other$validationResults != null : !this$validationResults.equals(other$validationResults))
            return false;
        // Long.equals compares numeric values, and both sides here are declared Long. So 100000L
        // matches 100000L even when the two boxes are different instances, where comparing them
        // with == would not.
        final Object this$amount = this.getAmount();
        final Object other$amount = other.getAmount();
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount))
            return false;
        final Object this$amountSec = this.getAmountSec();
        final Object other$amountSec = other.getAmountSec();
        if (this$amountSec == null ? other$amountSec != null : !this$amountSec.equals(other$amountSec))
            return false;
        final Object this$amountDeal = this.getAmountDeal();
        final Object other$amountDeal = other.getAmountDeal();
        if (this$amountDeal == null ? other$amountDeal != null : !this$amountDeal.equals(other$amountDeal))
            return false;
        final Object this$quoteSource = this.getQuoteSource();
        final Object other$quoteSource = other.getQuoteSource();
        if (this$quoteSource == null ? other$quoteSource != null : !this$quoteSource.equals(other$quoteSource))
            return false;
        final Object this$docStatus = this.getDocStatus();
        final Object other$docStatus = other.getDocStatus();
        if (this$docStatus == null ? other$docStatus != null : !this$docStatus.equals(other$docStatus))
            return false;
        final Object this$nodeStatus = this.getNodeStatus();
        final Object other$nodeStatus = other.getNodeStatus();
        if (this$nodeStatus == null ? other$nodeStatus != null : !this$nodeStatus.equals(other$nodeStatus))
            return false;
        final Object this$validStatus = this.getValidStatus();
        final Object other$validStatus = other.getValidStatus();
        if (this$validStatus == null ? other$validStatus != null : !this$validStatus.equals(other$validStatus))
            return false;
        final Object this$budgetAmount = this.getBudgetAmount();
        final Object other$budgetAmount = other.getBudgetAmount();
        if (this$budgetAmount == null ? other$budgetAmount != null : !this$budgetAmount.equals(other$budgetAmount))
            return false;
        final Object this$nullifiedBiddingRes = this.getNullifiedBiddingRes();
        final Object other$nullifiedBiddingRes = other.getNullifiedBiddingRes();
        if (this$nullifiedBiddingRes == null ? other$nullifiedBiddingRes != null : !this$nullifiedBiddingRes.equals(other$nullifiedBiddingRes))
            return false;
        final Object this$limitQuoteAmount = this.getLimitQuoteAmount();
        final Object other$limitQuoteAmount = other.getLimitQuoteAmount();
        if (this$limitQuoteAmount == null ? other$limitQuoteAmount != null : !this$limitQuoteAmount.equals(other$limitQuoteAmount))
            return false;
        final Object this$limitQuoteAmountSec = this.getLimitQuoteAmountSec();
        final Object other$limitQuoteAmountSec = other.getLimitQuoteAmountSec();
        if (this$limitQuoteAmountSec == null ? other$limitQuoteAmountSec != null : !this$limitQuoteAmountSec.equals(other$limitQuoteAmountSec))
            return false;
        final Object this$orderBy = this.getOrderBy();
        final Object other$orderBy = other.getOrderBy();
        if (this$orderBy == null ? other$orderBy != null : !this$orderBy.equals(other$orderBy))
            return false;
        final Object this$orderByDesc = this.getOrderByDesc();
        final Object other$orderByDesc = other.getOrderByDesc();
        if (this$orderByDesc == null ? other$orderByDesc != null : !this$orderByDesc.equals(other$orderByDesc))
            return false;
        final Object this$quoteEndDateStart = this.getQuoteEndDateStart();
        final Object other$quoteEndDateStart = other.getQuoteEndDateStart();
        if (this$quoteEndDateStart == null ? other$quoteEndDateStart != null : !this$quoteEndDateStart.equals(other$quoteEndDateStart))
            return false;
        final Object this$quoteEndDateEnd = this.getQuoteEndDateEnd();
        final Object other$quoteEndDateEnd = other.getQuoteEndDateEnd();
        if (this$quoteEndDateEnd == null ? other$quoteEndDateEnd != null : !this$quoteEndDateEnd.equals(other$quoteEndDateEnd))
            return false;
        final Object this$publishTimeStart = this.getPublishTimeStart();
        final Object other$publishTimeStart = other.getPublishTimeStart();
        if (this$publishTimeStart == null ? other$publishTimeStart != null : !this$publishTimeStart.equals(other$publishTimeStart))
            return false;
        final Object this$publishTimeEnd = this.getPublishTimeEnd();
        final Object other$publishTimeEnd = other.getPublishTimeEnd();
        if (this$publishTimeEnd == null ? other$publishTimeEnd != null : !this$publishTimeEnd.equals(other$publishTimeEnd))
            return false;
        // List.equals is element-by-element and order-sensitive. [1, 2] and [2, 1] are unequal,
        // and so are a null list and an empty list, although both hold no ids.
        final Object this$quotationIdList = this.getQuotationIdList();
        final Object other$quotationIdList = other.getQuotationIdList();
        if (this$quotationIdList == null ? other$quotationIdList != null : !this$quotationIdList.equals(other$quotationIdList))
            return false;
        final Object this$inquiryIdList = this.getInquiryIdList();
        final Object other$inquiryIdList = other.getInquiryIdList();
        if (this$inquiryIdList == null ? other$inquiryIdList != null : !this$inquiryIdList.equals(other$inquiryIdList))
            return false;
        final Object this$docStatusList = this.getDocStatusList();
        final Object other$docStatusList = other.getDocStatusList();
        if (this$docStatusList == null ? other$docStatusList != null : !this$docStatusList.equals(other$docStatusList))
            return false;
        final Object this$deliveryDateMethod = this.getDeliveryDateMethod();
        final Object other$deliveryDateMethod = other.getDeliveryDateMethod();
        if (this$deliveryDateMethod == null ? other$deliveryDateMethod != null : !this$deliveryDateMethod.equals(other$deliveryDateMethod))
            return false;
        final Object this$deliveryIntPromise = this.getDeliveryIntPromise();
        final Object other$deliveryIntPromise = other.getDeliveryIntPromise();
        if (this$deliveryIntPromise == null ? other$deliveryIntPromise != null : !this$deliveryIntPromise.equals(other$deliveryIntPromise))
            return false;
        final Object this$quotationCount = this.getQuotationCount();
        final Object other$quotationCount = other.getQuotationCount();
        if (this$quotationCount == null ? other$quotationCount != null : !this$quotationCount.equals(other$quotationCount))
            return false;
        final Object this$supplierContactEmail = this.getSupplierContactEmail();
        final Object other$supplierContactEmail = other.getSupplierContactEmail();
        if (this$supplierContactEmail == null ? other$supplierContactEmail != null : !this$supplierContactEmail.equals(other$supplierContactEmail))
            return false;
        final Object this$biddingStartTime = this.getBiddingStartTime();
        final Object other$biddingStartTime = other.getBiddingStartTime();
        if (this$biddingStartTime == null ? other$biddingStartTime != null : !this$biddingStartTime.equals(other$biddingStartTime))
            return false;
        final Object this$biddingEndTime = this.getBiddingEndTime();
        final Object other$biddingEndTime = other.getBiddingEndTime();
        if (this$biddingEndTime == null ? other$biddingEndTime != null : !this$biddingEndTime.equals(other$biddingEndTime))
            return false;
        // BigDecimal.equals here counts scale. quoteTax 0.11 on one object and 0.110 on the other
        // makes equals return false at this line.
        final Object this$quoteTax = this.getQuoteTax();
        final Object other$quoteTax = other.getQuoteTax();
        if (this$quoteTax == null ? other$quoteTax != null : !this$quoteTax.equals(other$quoteTax)) return false;
        final Object this$taxAlterCause = this.getTaxAlterCause();
        final Object other$taxAlterCause = other.getTaxAlterCause();
        if (this$taxAlterCause == null ? other$taxAlterCause != null : !this$taxAlterCause.equals(other$taxAlterCause))
            return false;
        final Object this$quotePayType = this.getQuotePayType();
        final Object other$quotePayType = other.getQuotePayType();
        if (this$quotePayType == null ? other$quotePayType != null : !this$quotePayType.equals(other$quotePayType))
            return false;
        // The six payment ratios are compared one at a time. The first differing ratio ends the
        // comparison, and each comparison is by Long numeric value.
        final Object this$prePay = this.getPrePay();
        final Object other$prePay = other.getPrePay();
        if (this$prePay == null ? other$prePay != null : !this$prePay.equals(other$prePay)) return false;
        final Object this$matPay = this.getMatPay();
        final Object other$matPay = other.getMatPay();
        if (this$matPay == null ? other$matPay != null : !this$matPay.equals(other$matPay)) return false;
        final Object this$proPay = this.getProPay();
        final Object other$proPay = other.getProPay();
        if (this$proPay == null ? other$proPay != null : !this$proPay.equals(other$proPay)) return false;
        final Object this$verPay = this.getVerPay();
        final Object other$verPay = other.getVerPay();
        if (this$verPay == null ? other$verPay != null : !this$verPay.equals(other$verPay)) return false;
        final Object this$pilPay = this.getPilPay();
        final Object other$pilPay = other.getPilPay();
        if (this$pilPay == null ? other$pilPay != null : !this$pilPay.equals(other$pilPay)) return false;
        final Object this$quaPay = this.getQuaPay();
        final Object other$quaPay = other.getQuaPay();
        if (this$quaPay == null ? other$quaPay != null : !this$quaPay.equals(other$quaPay)) return false;
        // String.equals is exact and case-sensitive. JSON that is equivalent but formatted
        // differently does not match.
        final Object this$quotePayTypeJson = this.getQuotePayTypeJson();
        final Object other$quotePayTypeJson = other.getQuotePayTypeJson();
        if (this$quotePayTypeJson == null ? other$quotePayTypeJson != null : !this$quotePayTypeJson.equals(other$quotePayTypeJson))
            return false;
        final Object this$quoteGuaranteePeriod = this.getQuoteGuaranteePeriod();
        final Object other$quoteGuaranteePeriod = other.getQuoteGuaranteePeriod();
        if (this$quoteGuaranteePeriod == null ? other$quoteGuaranteePeriod != null : !this$quoteGuaranteePeriod.equals(other$quoteGuaranteePeriod))
            return false;
        final Object this$quoteCurrency = this.getQuoteCurrency();
        final Object other$quoteCurrency = other.getQuoteCurrency();
        if (this$quoteCurrency == null ? other$quoteCurrency != null : !this$quoteCurrency.equals(other$quoteCurrency))
            return false;
        final Object this$quoteInvoiceType = this.getQuoteInvoiceType();
        final Object other$quoteInvoiceType = other.getQuoteInvoiceType();
        if (this$quoteInvoiceType == null ? other$quoteInvoiceType != null : !this$quoteInvoiceType.equals(other$quoteInvoiceType))
            return false;
        final Object this$quoteIsAgent = this.getQuoteIsAgent();
        final Object other$quoteIsAgent = other.getQuoteIsAgent();
        if (this$quoteIsAgent == null ? other$quoteIsAgent != null : !this$quoteIsAgent.equals(other$quoteIsAgent))
            return false;
        final Object this$quoteIsConsortium = this.getQuoteIsConsortium();
        final Object other$quoteIsConsortium = other.getQuoteIsConsortium();
        if (this$quoteIsConsortium == null ? other$quoteIsConsortium != null : !this$quoteIsConsortium.equals(other$quoteIsConsortium))
            return false;
        final Object this$notEqualDocStatus = this.getNotEqualDocStatus();
        final Object other$notEqualDocStatus = other.getNotEqualDocStatus();
        if (this$notEqualDocStatus == null ? other$notEqualDocStatus != null : !this$notEqualDocStatus.equals(other$notEqualDocStatus))
            return false;
        final Object this$purchaseMethod = this.getPurchaseMethod();
        final Object other$purchaseMethod = other.getPurchaseMethod();
        if (this$purchaseMethod == null ? other$purchaseMethod != null : !this$purchaseMethod.equals(other$purchaseMethod))
            return false;
        final Object this$statusList = this.getStatusList();
        final Object other$statusList = other.getStatusList();
        if (this$statusList == null ? other$statusList != null : !this$statusList.equals(other$statusList))
            return false;
        final Object this$payRatio = this.getPayRatio();
        final Object other$payRatio = other.getPayRatio();
        if (this$payRatio == null ? other$payRatio != null : !this$payRatio.equals(other$payRatio)) return false;
        final Object this$multipleTaxRates = this.getMultipleTaxRates();
        final Object other$multipleTaxRates = other.getMultipleTaxRates();
        if (this$multipleTaxRates == null ? other$multipleTaxRates != null : !this$multipleTaxRates.equals(other$multipleTaxRates))
            return false;
        // timeDiff and timeDiff2 are compared as stored. They are not recomputed from the dates
        // before comparison.
        final Object this$timeDiff = this.getTimeDiff();
        final Object other$timeDiff = other.getTimeDiff();
        if (this$timeDiff == null ? other$timeDiff != null : !this$timeDiff.equals(other$timeDiff)) return false;
        final Object this$timeDiff2 = this.getTimeDiff2();
        final Object other$timeDiff2 = other.getTimeDiff2();
        if (this$timeDiff2 == null ? other$timeDiff2 != null : !this$timeDiff2.equals(other$timeDiff2)) return false;
        // Reached only when every field pair has matched, including the sort, range and list
        // fields.
        return true;
    }

    /**
     * Accepts any IqrQuotationPO, subclasses included. A subclass that adds its own fields can
     * override this to narrow what equals accepts, and equals calls it on the other object.
     */
    protected boolean canEqual(Object other) {
        return other instanceof IqrQuotationPO;
    }

    /**
     * Combines the same fields that equals compares, in the same order, so objects that are equal
     * always get the same hash. result starts at 1, and for each field it becomes result * 59 +
     * fieldHash, with null counting as 0. Overflow wraps silently in int arithmetic and does not
     * throw.
     */
    public int hashCode() {
        // The multiplier makes field order matter: swapping the values of two adjacent fields
        // generally changes the result, where a plain sum would not.
        final int PRIME = 59;
        int result = 1;
        final Object $quotationId = this.getQuotationId();
        // Worked example: with quotationId = 1L, Long.hashCode(1) is 1, so result = 1 * 59 + 1 =
        // 60. If inquiryId = 2L, the next step gives 60 * 59 + 2 = 3542, and so on through every
        // later field.
        result = result * PRIME + ($quotationId == null ? 0 : $quotationId.hashCode());
        final Object $inquiryId = this.getInquiryId();
        // A null field and a field whose hash is 0 contribute the same amount. For example,
        // Long.hashCode(-1L) is (int)(-1 ^ (-1 >>> 32)) = 0, exactly as for null. equals still
        // tells such objects apart, so only their hash buckets collide.
        result = result * PRIME + ($inquiryId == null ? 0 : $inquiryId.hashCode());
        final Object $iqrSeq = this.getIqrSeq();
        result = result * PRIME + ($iqrSeq == null ? 0 : $iqrSeq.hashCode());
        final Object $inquiryName = this.getInquiryName();
        result = result * PRIME + ($inquiryName == null ? 0 : $inquiryName.hashCode());
        final Object $inventoryClass = this.getInventoryClass();
        result = result * PRIME + ($inventoryClass == null ? 0 : $inventoryClass.hashCode());
        final Object $inquiryCode = this.getInquiryCode();
        result = result * PRIME + ($inquiryCode == null ? 0 : $inquiryCode.hashCode());
        final Object $supplierId = this.getSupplierId();
        result = result * PRIME + ($supplierId == null ? 0 : $supplierId.hashCode());
        final Object $supplierName = this.getSupplierName();
        result = result * PRIME + ($supplierName == null ? 0 : $supplierName.hashCode());
        final Object $supplierContactName = this.getSupplierContactName();
        result = result * PRIME + ($supplierContactName == null ? 0 : $supplierContactName.hashCode());
        final Object $supplierContactTele = this.getSupplierContactTele();
        result = result * PRIME + ($supplierContactTele == null ? 0 : $supplierContactTele.hashCode());
        final Object $professionalOrgId = this.getProfessionalOrgId();
        result = result * PRIME + ($professionalOrgId == null ? 0 : $professionalOrgId.hashCode());
        final Object $professionalOrgName = this.getProfessionalOrgName();
        result = result * PRIME + ($professionalOrgName == null ? 0 : $professionalOrgName.hashCode());
        final Object $purchaseCategory = this.getPurchaseCategory();
        result = result * PRIME + ($purchaseCategory == null ? 0 : $purchaseCategory.hashCode());
        final Object $inquiryPublishDate = this.getInquiryPublishDate();
        // Date.hashCode is derived from getTime(). Changing a stored Date in place changes this
        // object's hash without any setter call.
        result = result * PRIME + ($inquiryPublishDate == null ? 0 : $inquiryPublishDate.hashCode());
        final Object $deliveryDate = this.getDeliveryDate();
        result = result * PRIME + ($deliveryDate == null ? 0 : $deliveryDate.hashCode());
        final Object $quoteEndDate = this.getQuoteEndDate();
        result = result * PRIME + ($quoteEndDate == null ? 0 : $quoteEndDate.hashCode());
        final Object $quoteMethod = this.getQuoteMethod();
        result = result * PRIME + ($quoteMethod == null ? 0 : $quoteMethod.hashCode());
        final Object $deliveryDatePromise = this.getDeliveryDatePromise();
        result = result * PRIME + ($deliveryDatePromise == null ? 0 : $deliveryDatePromise.hashCode());
        final Object $quoteExplain = this.getQuoteExplain();
        result = result * PRIME + ($quoteExplain == null ? 0 : $quoteExplain.hashCode());
        final Object $quotationCreateTime = this.getQuotationCreateTime();
        result = result * PRIME + ($quotationCreateTime == null ? 0 : $quotationCreateTime.hashCode());
        final Object $quotationCreateUserId = this.getQuotationCreateUserId();
        result = result * PRIME + ($quotationCreateUserId == null ? 0 : $quotationCreateUserId.hashCode());
        final Object $quotationCreateUserName = this.getQuotationCreateUserName();
        result = result * PRIME + ($quotationCreateUserName == null ? 0 : $quotationCreateUserName.hashCode());
        final Object $quotationSubmitTime = this.getQuotationSubmitTime();
        result = result * PRIME + ($quotationSubmitTime == null ? 0 : $quotationSubmitTime.hashCode());
        final Object $limitQuotationSubmitTime = this.getLimitQuotationSubmitTime();
        result = result * PRIME + ($limitQuotationSubmitTime == null ? 0 : $limitQuotationSubmitTime.hashCode());
        final Object $reviewResult = this.getReviewResult();
        // Integer.hashCode is the value itself, so reviewResult 0 contributes the same 0 as an
        // unset reviewResult.
        result = result * PRIME + ($reviewResult == null ? 0 : $reviewResult.hashCode());
        final Object $validationResults = this.getValidationResults();
        result = result * PRIME + ($validationResults == null ? 0 : $validationResults.hashCode());
        final Object $amount = this.getAmount();
        result = result * PRIME + ($amount == null ? 0 : $amount.hashCode());
        final Object $amountSec = this.getAmountSec();
        result = result * PRIME + ($amountSec == null ? 0 : $amountSec.hashCode());
        final Object $amountDeal = this.getAmountDeal();
        result = result * PRIME + ($amountDeal == null ? 0 : $amountDeal.hashCode());
        final Object $quoteSource = this.getQuoteSource();
        result = result * PRIME + ($quoteSource == null ? 0 : $quoteSource.hashCode());
        final Object $docStatus = this.getDocStatus();
        result = result * PRIME + ($docStatus == null ? 0 : $docStatus.hashCode());
        final Object $nodeStatus = this.getNodeStatus();
        result = result * PRIME + ($nodeStatus == null ? 0 : $nodeStatus.hashCode());
        final Object $validStatus = this.getValidStatus();
        result = result * PRIME + ($validStatus == null ? 0 : $validStatus.hashCode());
        final Object $budgetAmount = this.getBudgetAmount();
        result = result * PRIME + ($budgetAmount == null ? 0 : $budgetAmount.hashCode());
        final Object $nullifiedBiddingRes = this.getNullifiedBiddingRes();
        result = result * PRIME + ($nullifiedBiddingRes == null ? 0 : $nullifiedBiddingRes.hashCode());
        final Object $limitQuoteAmount = this.getLimitQuoteAmount();
        result = result * PRIME + ($limitQuoteAmount == null ? 0 : $limitQuoteAmount.hashCode());
        final Object $limitQuoteAmountSec = this.getLimitQuoteAmountSec();
        result = result * PRIME + ($limitQuoteAmountSec == null ? 0 : $limitQuoteAmountSec.hashCode());
        final Object $orderBy = this.getOrderBy();
        result = result * PRIME + ($orderBy == null ? 0 : $orderBy.hashCode());
        final Object $orderByDesc = this.getOrderByDesc();
        result = result * PRIME + ($orderByDesc == null ? 0 : $orderByDesc.hashCode());
        final Object $quoteEndDateStart = this.getQuoteEndDateStart();
        result = result * PRIME + ($quoteEndDateStart == null ? 0 : $quoteEndDateStart.hashCode());
        final Object $quoteEndDateEnd = this.getQuoteEndDateEnd();
        result = result * PRIME + ($quoteEndDateEnd == null ? 0 : $quoteEndDateEnd.hashCode());
        final Object $publishTimeStart = this.getPublishTimeStart();
        result = result * PRIME + ($publishTimeStart == null ? 0 : $publishTimeStart.hashCode());
        final Object $publishTimeEnd = this.getPublishTimeEnd();
        result = result * PRIME + ($publishTimeEnd == null ? 0 : $publishTimeEnd.hashCode());
        final Object $quotationIdList = this.getQuotationIdList();
        // List.hashCode starts from 1 and folds in each element as 31 * h + elementHash. An empty
        // list hashes to 1, a null list counts as 0, and [1L] gives 31 * 1 + 1 = 32.
        result = result * PRIME + ($quotationIdList == null ? 0 : $quotationIdList.hashCode());
        final Object $inquiryIdList = this.getInquiryIdList();
        result = result * PRIME + ($inquiryIdList == null ? 0 : $inquiryIdList.hashCode());
        final Object $docStatusList = this.getDocStatusList();
        result = result * PRIME + ($docStatusList == null ? 0 : $docStatusList.hashCode());
        final Object $deliveryDateMethod = this.getDeliveryDateMethod();
        result = result * PRIME + ($deliveryDateMethod == null ? 0 : $deliveryDateMethod.hashCode());
        final Object $deliveryIntPromise = this.getDeliveryIntPromise();
        result = result * PRIME + ($deliveryIntPromise == null ? 0 : $deliveryIntPromise.hashCode());
        final Object $quotationCount = this.getQuotationCount();
        result = result * PRIME + ($quotationCount == null ? 0 : $quotationCount.hashCode());
        final Object $supplierContactEmail = this.getSupplierContactEmail();
        result = result * PRIME + ($supplierContactEmail == null ? 0 : $supplierContactEmail.hashCode());
        final Object $biddingStartTime = this.getBiddingStartTime();
        result = result * PRIME + ($biddingStartTime == null ? 0 : $biddingStartTime.hashCode());
        final Object $biddingEndTime = this.getBiddingEndTime();
        result = result * PRIME + ($biddingEndTime == null ? 0 : $biddingEndTime.hashCode());
        final Object $quoteTax = this.getQuoteTax();
        // BigDecimal.hashCode includes scale, matching equals. 0.11 and 0.110 give different
        // contributions here, as they must, since equals treats them as different.
        result = result * PRIME + ($quoteTax == null ? 0 : $quoteTax.hashCode());
        final Object $taxAlterCause = this.getTaxAlterCause();
        result = result * PRIME + ($taxAlterCause == null ? 0 : $taxAlterCause.hashCode());
        final Object $quotePayType = this.getQuotePayType();
        result = result * PRIME + ($quotePayType == null ? 0 : $quotePayType.hashCode());
        final Object $prePay = this.getPrePay();
        result = result * PRIME + ($prePay == null ? 0 : $prePay.hashCode());
        final Object $matPay = this.getMatPay();
        result = result * PRIME + ($matPay == null ? 0 : $matPay.hashCode());
        final Object $proPay = this.getProPay();
        result = result * PRIME + ($proPay == null ? 0 : $proPay.hashCode());
        final Object $verPay = this.getVerPay();
        result = result * PRIME + ($verPay == null ? 0 : $verPay.hashCode());
        final Object $pilPay = this.getPilPay();
        result = result * PRIME + ($pilPay == null ? 0 : $pilPay.hashCode());
        final Object $quaPay = this.getQuaPay();
        result = result * PRIME + ($quaPay == null ? 0 : $quaPay.hashCode());
        final Object $quotePayTypeJson = this.getQuotePayTypeJson();
        result = result * PRIME + ($quotePayTypeJson == null ? 0 : $quotePayTypeJson.hashCode());
        final Object $quoteGuaranteePeriod = this.getQuoteGuaranteePeriod();
        result = result * PRIME + ($quoteGuaranteePeriod == null ? 0 : $quoteGuaranteePeriod.hashCode());
        final Object $quoteCurrency = this.getQuoteCurrency();
        result = result * PRIME + ($quoteCurrency == null ? 0 : $quoteCurrency.hashCode());
        final Object $quoteInvoiceType = this.getQuoteInvoiceType();
        result = result * PRIME + ($quoteInvoiceType == null ? 0 : $quoteInvoiceType.hashCode());
        final Object $quoteIsAgent = this.getQuoteIsAgent();
        result = result * PRIME + ($quoteIsAgent == null ? 0 : $quoteIsAgent.hashCode());
        final Object $quoteIsConsortium = this.getQuoteIsConsortium();
        result = result * PRIME + ($quoteIsConsortium == null ? 0 : $quoteIsConsortium.hashCode());
        final Object $notEqualDocStatus = this.getNotEqualDocStatus();
        result = result * PRIME + ($notEqualDocStatus == null ? 0 : $notEqualDocStatus.hashCode());
        final Object $purchaseMethod = this.getPurchaseMethod();
        result = result * PRIME + ($purchaseMethod == null ? 0 : $purchaseMethod.hashCode());
        final Object $statusList = this.getStatusList();
        result = result * PRIME + ($statusList == null ? 0 : $statusList.hashCode());
        final Object $payRatio = this.getPayRatio();
        result = result * PRIME + ($payRatio == null ? 0 : $payRatio.hashCode());
        final Object $multipleTaxRates = this.getMultipleTaxRates();
        result = result * PRIME + ($multipleTaxRates == null ? 0 : $multipleTaxRates.hashCode());
        final Object $timeDiff = this.getTimeDiff();
        result = result * PRIME + ($timeDiff == null ? 0 : $timeDiff.hashCode());
        final Object $timeDiff2 = this.getTimeDiff2();
        result = result * PRIME + ($timeDiff2 == null ? 0 : $timeDiff2.hashCode());
        // May be any int, negative included, because of the wrapping multiply-and-add above.
        return result;
    }

    /**
     * Joins every field as name=value in declaration order inside IqrQuotationPO( and ). The
     * output includes the contact name, phone and email and all amounts, so anything that prints
     * this object prints those values too.
     */
    public String toString() {
        // String concatenation turns each getter result into text with String.valueOf, so null
        // fields print as "null" instead of throwing. Dates print through Date.toString in the JVM
        // default time zone, Lists print as [a, b], and BigDecimal.toString may use exponent form
        // such as 1E+3 for some scales.
        return "IqrQuotationPO(quotationId=" + this.getQuotationId() + ", inquiryId=" + this.getInquiryId() + ", iqrSeq=" + this.getIqrSeq() + ", inquiryName=" + this.getInquiryName() + ", inventoryClass=" + this.getInventoryClass() + ", inquiryCode=" + this.getInquiryCode() + ", supplierId=" + this.getSupplierId() + ", supplierName=" + this.getSupplierName() + ", supplierContactName=" + this.getSupplierContactName() + ", supplierContactTele=" + this.getSupplierContactTele() + ", professionalOrgId=" + this.getProfessionalOrgId() + ", professionalOrgName=" + this.getProfessionalOrgName() + ", purchaseCategory=" + this.getPurchaseCategory() + ", inquiryPublishDate=" + this.getInquiryPublishDate() + ", deliveryDate=" + this.getDeliveryDate() + ", quoteEndDate=" + this.getQuoteEndDate() + ", quoteMethod=" + this.getQuoteMethod() + ", deliveryDatePromise=" + this.getDeliveryDatePromise() + ", quoteExplain=" + this.getQuoteExplain() + ", quotationCreateTime=" + this.getQuotationCreateTime() + ", quotationCreateUserId=" + this.getQuotationCreateUserId() + ", quotationCreateUserName=" + this.getQuotationCreateUserName() + ", quotationSubmitTime=" + this.getQuotationSubmitTime() + ", limitQuotationSubmitTime=" + this.getLimitQuotationSubmitTime() + ", reviewResult=" + this.getReviewResult() + ", validationResults=" + this.getValidationResults() + ", amount=" + this.getAmount() + ", amountSec=" + this.getAmountSec() + ", amountDeal=" + this.getAmountDeal() + ", quoteSource=" + this.getQuoteSource() + ", docStatus=" + this.getDocStatus() + ", nodeStatus=" + this.getNodeStatus() + ", validStatus=" + this.getValidStatus() + ", budgetAmount=" + this.getBudgetAmount() + ", nullifiedBiddingRes=" + this.getNullifiedBiddingRes() + ", limitQuoteAmount=" + this.getLimitQuoteAmount() + ", limitQuoteAmountSec=" + this.getLimitQuoteAmountSec() + ", orderBy=" + this.getOrderBy() + ", orderByDesc=" + this.getOrderByDesc() + ", quoteEndDateStart=" + this.getQuoteEndDateStart() + ", quoteEndDateEnd=" + this.getQuoteEndDateEnd() + ", publishTimeStart=" + this.getPublishTimeStart() + ", publishTimeEnd=" + this.getPublishTimeEnd() + ", quotationIdList=" + this.getQuotationIdList() + ", inquiryIdList=" + this.getInquiryIdList() + ", docStatusList=" + this.getDocStatusList() + ", deliveryDateMethod=" + this.getDeliveryDateMethod() + ", deliveryIntPromise=" + this.getDeliveryIntPromise() + ", quotationCount=" + this.getQuotationCount() + ", supplierContactEmail=" + this.getSupplierContactEmail() + ", biddingStartTime=" + this.getBiddingStartTime() + ", biddingEndTime=" + this.getBiddingEndTime() + ", quoteTax=" + this.getQuoteTax() + ", taxAlterCause=" + this.getTaxAlterCause() + ", quotePayType=" + this.getQuotePayType() + ", prePay=" + this.getPrePay() + ", matPay=" + this.getMatPay() + ", proPay=" + this.getProPay() + ", verPay=" + this.getVerPay() + ", pilPay=" + this.getPilPay() + ", quaPay=" + this.getQuaPay() + ", quotePayTypeJson=" + this.getQuotePayTypeJson() + ", quoteGuaranteePeriod=" + this.getQuoteGuaranteePeriod() + ", quoteCurrency=" + this.getQuoteCurrency() + ", quoteInvoiceType=" + this.getQuoteInvoiceType() + ", quoteIsAgent=" + this.getQuoteIsAgent() + ", quoteIsConsortium=" + this.getQuoteIsConsortium() + ", notEqualDocStatus=" + this.getNotEqualDocStatus() + ", purchaseMethod=" + this.getPurchaseMethod() + ", statusList=" + this.getStatusList() + ", payRatio=" + this.getPayRatio() + ", multipleTaxRates=" + this.getMultipleTaxRates() + ", timeDiff=" + this.getTimeDiff() + ", timeDiff2=" + this.getTimeDiff2() + ")";
    }
}
