package com.cytedex.framework.platform;

import ar.bridavan.billing.ResultCallback;

/**
 * No-op platform: URLs and links come back empty, and verifyPurchase never invokes its callback.
 */
public class StubPlatform extends Platform {

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void setUrl(String url) {
    }

    @Override
    public void verifyPurchase(String productId, String developerPayload, String title, String description, ResultCallback<Boolean> callback) {

    }

    @Override
    public String getLinkFor(String key) {
        return "";
    }

    @Override
    public void setStoreUrl(String url) {

    }

}
