/*
 * Picks one IPv4 address for this host by walking its network interfaces. It returns the first
 * site-local address on an up, non-loopback interface; failing that, the first other non-loopback
 * IPv4 address it saw; failing that, 127.0.0.1. The returned Optional is therefore never empty.
 */
package com.elreno.encrypt.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Optional;

/**
 * 本机IP工具
 */
public class IpUtils {

    private IpUtils() {
    }

    /**
     * 获取本机IPv4地址：优先取已启用网卡上的第一个内网地址，其次取第一个非回环地址，都没有时返回回环地址
     *
     * @return 本机IPv4地址
     * @throws SocketException 读取网卡失败
     * @throws UnknownHostException 回环地址解析失败
     */
    public static Optional<Inet4Address> getLocalIp4Address() throws SocketException, UnknownHostException {
        Inet4Address firstAny = null;
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // getNetworkInterfaces can return null when no interfaces are found, so the null check
        // ends the scan instead of throwing.
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            if (!ni.isUp() || ni.isLoopback()) {
                continue;
            }
            Enumeration<InetAddress> addresses = ni.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                // IPv6 and loopback addresses are skipped, so only Inet4Address values reach the
                // casts below.
                if (!(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                    continue;
                }
                // Site-local covers 10/8, 172.16/12 and 192.168/16; the first match returns at
                // once, even if a public address was seen earlier.
                if (address.isSiteLocalAddress()) {
                    return Optional.of((Inet4Address) address);
                }
                if (firstAny == null) {
                    firstAny = (Inet4Address) address;
                }
            }
        }
        if (firstAny != null) {
            return Optional.of(firstAny);
        }
        // A numeric literal is parsed without a DNS lookup, and this one always yields an
        // Inet4Address, so the cast holds.
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        return Optional.of((Inet4Address) loopback);
    }
}
