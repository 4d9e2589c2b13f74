/*
 * Maps a bridge keyword to the activity class it opens. findActivityClass scans the constants in
 * declaration order and falls back to UNKNOWN's MainActivity when no keyword matches.
 */
package com.drasalin.dyt.enums;

import com.drasalin.dyt.activity.CityVideoIndexActivity;
import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.MicroThemeActivity;

import java.io.Serializable;

/**
 * 跳转的类型
 */
public enum JumpType implements Serializable {

    UNKNOWN("", MainActivity.class),

    CITY_VIDEO("service_dygavideo", CityVideoIndexActivity.class),

    MICRO_THEME("micro_theme", MicroThemeActivity.class);

    String keyword;

    Class activityClass;

    JumpType(String keyword, Class activityClass) {
        this.keyword = keyword;
        this.activityClass = activityClass;
    }

    /**
     * The comparison is keyword.equals(bridge), so a null bridge matches no constant and also gets
     * the UNKNOWN fallback.
     */
    public static Class findActivityClass(String bridge) {
        for (JumpType type : values()) {
            if (type.keyword.equals(bridge)) {
                return type.activityClass;
            }
        }
        return UNKNOWN.activityClass;
    }
}
