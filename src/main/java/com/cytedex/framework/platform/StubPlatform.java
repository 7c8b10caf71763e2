package com.cytedex.framework.platform;

import ar.bridavan.billing.ResultCallback;

/**
 * No-op platform: URLs and links come back empty, and askYesNo never invokes its callback.
 */
public class StubPlatform extends Platform {

    @Override
    public String getAppLink() {
        return "";
    }

    @Override
    public void share(String text) {
    }

    @Override
    public void askYesNo(String title, String message, String noText, String yesText, ResultCallback<Boolean> callback) {

    }

    @Override
    public String getLinkFor(String key) {
        return "";
    }

    @Override
    public void showToast(String message) {

    }

}
