package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The step counter's daily records, newest first.
 */
public class YueDongCircleInfo implements Serializable {

    private List<InfosEntity> infos;

    public List<InfosEntity> getInfos() {
        return infos;
    }

    /**
     * time is the day in seconds since 1970.
     */
    public static class InfosEntity implements Serializable {

        private int time;
        private int steps;
        private int distance;

        public int getTime() {
            return time;
        }

        public int getSteps() {
            return steps;
        }

        public int getDistance() {
            return distance;
        }
    }
}
