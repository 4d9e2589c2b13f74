/*
 * Pairs each network operator with an ISP code string and a display name; getName returns that
 * label field, not the enum's built-in name().
 */
package com.drasalin.dyt.enums;

/**
 * 网络服务提供商
 */
public enum NetworkOperator {

    CHINA_MOBILE("1", "移动"),
    CHINA_UNICOM("2", "联通"),
    CHINA_TELECOM("3", "电信"),
    OTHER("4", "其他");
    public final String ISP;
    public final String name;

    NetworkOperator(String ISP, String name) {
        this.ISP = ISP;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
