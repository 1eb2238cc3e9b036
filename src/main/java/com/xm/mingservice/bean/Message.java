/*
 * Read-only wrapper holding a list of Msg entries. Neither class defines setters, so every field
 * stays null unless it is filled from outside the class, for example by reflection.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class Message {
    private List<Msg> list;

    public List<Msg> getList() {
        return list;
    }

    public static class Msg {
        private Long id;
        private String title;
        private String content;
        /**
         * hasRead is a String, not a boolean, so callers compare its text rather than testing a
         * flag.
         */
        private String hasRead;
        private String createTime;

        public Long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getHasRead() {
            return hasRead;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
