-- 加密中心表结构（MariaDB），应用每次启动执行（spring.sql.init.mode=always），只建不存在的表

-- 加密主单
CREATE TABLE IF NOT EXISTS encrypt_main (
    enc_main_id          VARCHAR(64)  NOT NULL COMMENT '加密id',
    biz_doc_id           VARCHAR(64)  NULL COMMENT '业务单据ID',
    biz_doc_rel_id       VARCHAR(64)  NULL COMMENT '业务单据关联ID',
    biz_org_id           VARCHAR(64)  NULL COMMENT '机构ID',
    biz_org_name         VARCHAR(255) NULL COMMENT '机构名称',
    biz_user_id          VARCHAR(64)  NULL COMMENT '签名人ID',
    biz_user_name        VARCHAR(255) NULL COMMENT '签名人姓名',
    biz_user_phone       VARCHAR(64)  NULL COMMENT '签名人电话',
    biz_doc_type         INT          NULL COMMENT '业务数据类型',
    biz_system_code      INT          NULL COMMENT '加密的来源系统',
    biz_data_status      INT          NULL COMMENT '业务状态 1有效 2无效',
    enc_mode             INT          NULL COMMENT '加密模式',
    enc_split_packs      INT          NULL COMMENT '加密拆包数',
    enc_timestamp        BIGINT       NULL COMMENT '加密时间戳',
    enc_req_ip           VARCHAR(255) NULL COMMENT '请求加密接口的ip',
    enc_req_service_name VARCHAR(255) NULL COMMENT '接口服务名字',
    create_time          DATETIME     NULL COMMENT '创建时间',
    biz_text_hash        VARCHAR(255) NULL COMMENT '文档的明文hash',
    PRIMARY KEY (enc_main_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '加密主单';

-- 加密明细，recovery_flag 回收前为 NULL，回收成功后为 Y
CREATE TABLE IF NOT EXISTS encrypt_item (
    enc_item_id   VARCHAR(64)  NOT NULL COMMENT '加密项ID',
    enc_main_id   VARCHAR(64)  NOT NULL COMMENT '加密主ID',
    enc_timestamp BIGINT       NULL COMMENT '密钥生成时戳',
    enc_item_hash VARCHAR(255) NULL COMMENT '加密项哈希摘要值',
    enc_key_text  TEXT         NULL COMMENT '加密数据密钥密文或附件oss文件名',
    enc_item_text LONGTEXT     NULL COMMENT '加密数据项内容或附件地址',
    enc_user_info LONGTEXT     NULL COMMENT '加解密用户信息',
    recovery_flag VARCHAR(8)   NULL COMMENT '回收标识',
    oss_file_name VARCHAR(255) NULL COMMENT 'oss文件名',
    PRIMARY KEY (enc_item_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '加密明细';

-- 加密日志
CREATE TABLE IF NOT EXISTS encrypt_log (
    enc_log_id           VARCHAR(64)  NOT NULL COMMENT '加密日志ID',
    enc_main_id          VARCHAR(64)  NULL COMMENT '加密主ID',
    biz_doc_id           VARCHAR(64)  NULL COMMENT '业务单据ID',
    biz_doc_rel_id       VARCHAR(64)  NULL COMMENT '业务单据附件关系ID',
    biz_org_id           VARCHAR(64)  NULL COMMENT '业务单位ID',
    biz_org_name         VARCHAR(255) NULL COMMENT '业务单位名称',
    biz_user_id          VARCHAR(64)  NULL COMMENT '业务用户ID',
    biz_user_name        VARCHAR(255) NULL COMMENT '业务用户名称',
    biz_user_phone       VARCHAR(64)  NULL COMMENT '业务用户手机号码',
    biz_doc_type         INT          NULL COMMENT '业务单据类型',
    biz_system_code      INT          NULL COMMENT '业务系统编码',
    enc_mode             INT          NULL COMMENT '加密模式',
    enc_timestamp        BIGINT       NULL COMMENT '加密操作时戳',
    enc_item_id_list     TEXT         NULL COMMENT '加密项ID列表',
    enc_req_ip           VARCHAR(255) NULL COMMENT '请求IP',
    enc_req_service_name VARCHAR(255) NULL COMMENT '请求服务名称',
    create_time          DATETIME     NULL COMMENT '创建时间',
    enc_oper_type        INT          NULL COMMENT '加密操作方式',
    enc_oper_node        INT          NULL COMMENT '加密操作节点',
    enc_oper_result      INT          NULL COMMENT '加密操作结果',
    enc_oper_result_desc LONGTEXT     NULL COMMENT '加密操作结果说明',
    enc_file_size        INT          NULL COMMENT '文件大小',
    enc_elapse_time      INT          NULL COMMENT '耗时',
    PRIMARY KEY (enc_log_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '加密日志';

-- 异常码，按异常ID和服务中心（加密中心为 14）查询
CREATE TABLE IF NOT EXISTS exception_code (
    exception_id    VARCHAR(64)  NOT NULL COMMENT '本地id',
    service_center  VARCHAR(32)  NOT NULL COMMENT '服务中心',
    inner_code      VARCHAR(64)  NULL COMMENT '公司内部异常码',
    inner_code_msg  VARCHAR(512) NULL COMMENT '公司内部异常码含义',
    outer_code      VARCHAR(64)  NULL COMMENT '对外异常码',
    outer_code_desc VARCHAR(512) NULL COMMENT '对外异常码含义',
    create_login_id BIGINT       NULL COMMENT '创建人登录ID',
    create_time     DATETIME     NULL COMMENT '创建时间',
    update_login_id BIGINT       NULL COMMENT '更新人登录ID',
    update_time     DATETIME     NULL COMMENT '更新时间',
    is_delete       TINYINT(1)   NOT NULL DEFAULT 0 COMMENT '是否删除',
    remark          VARCHAR(512) NULL COMMENT '备注',
    PRIMARY KEY (exception_id, service_center)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '异常码';

-- 数字证书校验码，deleted_flag 1已删除 2未删除
CREATE TABLE IF NOT EXISTS certificate_verify_code (
    id                     BIGINT       NOT NULL AUTO_INCREMENT COMMENT '证书ID',
    business_id            VARCHAR(128) NOT NULL COMMENT '业务身份标识',
    verify_code_plaintext  TEXT         NULL COMMENT '校验码明文',
    verify_code_ciphertext LONGTEXT     NULL COMMENT '校验码密文',
    create_user_id         BIGINT       NULL COMMENT '创建人ID',
    create_user_name       VARCHAR(255) NULL COMMENT '创建人姓名',
    deleted_flag           INT          NOT NULL DEFAULT 2 COMMENT '删除标识',
    create_time            DATETIME     NULL COMMENT '创建时间',
    update_time            DATETIME     NULL COMMENT '更新时间',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '数字证书校验码';

-- 报价单（询价中心的表，此处只含报价校验读取的列）
CREATE TABLE IF NOT EXISTS tb_iqr_quotation (
    quotation_id     BIGINT   NOT NULL COMMENT '报价单id',
    doc_status       INT      NULL COMMENT '数据状态',
    node_status      INT      NULL COMMENT '节点状态',
    quote_end_date   DATETIME NOT NULL COMMENT '报价截止时间',
    bidding_end_time DATETIME NULL COMMENT '询比价结束时间，限时项目才有',
    PRIMARY KEY (quotation_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '报价单';
