/*
 * Serializable bundle of quotation attachments together with the owning document, user and
 * organization IDs and names; each attachment is a MultipartFileResource, which pairs bytes with a
 * file name.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 报价附件信息
 */
@Data
public class EncQuoteFileBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务单据ID
     */
    private String bizDocId;

    /**
     * 业务用户ID
     */
    private String bizUserId;

    /**
     * 业务用户名称
     */
    private String bizUserName;

    /**
     * 业务单位ID
     */
    private String bizOrgId;

    /**
     * 业务单位名称
     */
    private String bizOrgName;

    /**
     * 附件文件列表
     */
    private List<MultipartFileResource> multipartFileResourceList;
}
