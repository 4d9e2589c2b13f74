/*
 * Maps an integer weather code to a drawable icon. findIconRes returns the icon of the first
 * constant whose code matches; any other code gets UNKONWN's icon, which is the same drawable as
 * GOOD's.
 */
package com.drasalin.dyt.enums;

import com.drasalin.dyt.R;

import java.io.Serializable;

/**
 * 天气的类型
 */
public enum WeatherType implements Serializable {


    UNKONWN(0, R.drawable.weather_liang),

    WELL(1, R.drawable.weather_you),

    GOOD(2, R.drawable.weather_liang),

    BAD(3, R.drawable.weather_cha);

    int code;

    int iconRes;

    WeatherType(int code, int iconRes) {
        this.code = code;
        this.iconRes = iconRes;
    }

    public static int findIconRes(int code) {
        for (WeatherType type : values()) {
            if (type.code == code) {
                return type.iconRes;
            }
        }
        return UNKONWN.iconRes;
    }
}
