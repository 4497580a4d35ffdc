// Stand-in for Umeng's page statistics (com.umeng:analytics, not served): an analytics host, so it
// only takes the calls MyAPP makes and does nothing.
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode { AUTO }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
