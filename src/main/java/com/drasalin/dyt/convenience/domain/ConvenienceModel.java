package com.drasalin.dyt.convenience.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The convenience services come as a list of ListBean sections; each entry's source is a URL or
 * a scheme link.
 */
public class ConvenienceModel implements Serializable {

    public static class ListBean implements Serializable {

        private String title;
        private List<CatBean> cat;

        public static class CatBean implements Serializable {

            private String name;
            private String img;
            private String source;

            public String getSource() {
                return source;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }

        public String getTitle() {
            return title;
        }

        public List<CatBean> getCat() {
            return cat;
        }
    }
}
