// 替身：厂商公共库 com.elreno.base.file.ftp.FtpConfig（FTP 连接配置）
package com.elreno.base.file.ftp;

/**
 * FTP连接配置
 */
public class FtpConfig {

    private final String host;

    private final String user;

    private final String pwd;

    private final Integer port;

    /** 超时时间（毫秒） */
    private final Integer timeOut;

    public FtpConfig(String host, String user, String pwd, Integer port, Integer timeOut) {
        this.host = host;
        this.user = user;
        this.pwd = pwd;
        this.port = port;
        this.timeOut = timeOut;
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getTimeOut() {
        return timeOut;
    }
}
