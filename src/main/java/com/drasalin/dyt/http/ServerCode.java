/*
 * Maps the server's numeric return codes to constants that each carry a display message; fromCode
 * scans the values in order and toString yields the message.
 */
package com.drasalin.dyt.http;

/**
 * 服务器返回码枚举.
 */
public enum ServerCode {
    UNKNOWN(-1, "未知错误"),
    SUCCESS_GETVCODE(0, "未注册爱东营,可以绑定"),
    SUCCESS(1, "成功"),
    PARSE_ERROR(100, "返回值解析出错!"),
    NET_IO_ERROR(101, "网络通讯出错！");

    ServerCode(int code, String text) {
        this.code = code;
        this.message = text;
    }

    public int getCode() {
        return code;
    }

    public static ServerCode fromCode(int code) {
        for (ServerCode result : ServerCode.values()) {
            if (result.code == code)
                return result;
        }
        // Any code not listed, such as 2 or 500, maps here.
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return message;
    }

    private int code = 0;
    private String message = "";
}
