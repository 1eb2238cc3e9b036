/*
 * Read-only wrapper exposing one nested Version record. size is a primitive long, so it reads 0
 * rather than null when never set, while the String fields read null.
 */
package com.xm.mingservice.bean;

public class NewsCount {
    private Version version;

    public Version getVersion() {
        return version;
    }

    public static class Version {
        private String version;
        private String appUrl;
        private long size;

        public String getVersion() {
            return version;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public long getSize() {
            return size;
        }
    }
}
