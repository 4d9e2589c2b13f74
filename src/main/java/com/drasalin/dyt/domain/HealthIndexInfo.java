/*
 * Holds the step-ranking page in three parts: a list of ranked people, a list of news items and
 * one share target, each reached only through its getter. Nothing in this class sets a field.
 * Every nested type is Serializable as well, so the whole page serializes as one object.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The step ranking around the user (the second entry is the user), news and what to share.
 */
public class HealthIndexInfo implements Serializable {

    private List<PersonHealthInfo> list;
    private List<NewsItemModel> news;
    private ShareModel share;

    public List<PersonHealthInfo> getList() {
        return list;
    }

    public List<NewsItemModel> getNews() {
        return news;
    }

    public ShareModel getShare() {
        return share;
    }

    /**
     * num is an int while steps is a String, so steps must be parsed before rows are compared or
     * summed by it.
     */
    public static class PersonHealthInfo implements Serializable {

        private String uid;
        private int num;
        private String userimg;
        private String nick;
        private String steps;

        public String getUid() {
            return uid;
        }

        public int getNum() {
            return num;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getNick() {
            return nick;
        }

        public String getSteps() {
            return steps;
        }
    }
}
