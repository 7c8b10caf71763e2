/*
 * Holds a public display name and a store URL that is read through getStoreUrl; both are fixed
 * when the object is built.
 */
package com.cytedex.framework.info;

/**
 * The developer behind the app; its store page is what "more apps" opens.
 */
public class Publisher {
    public static final Publisher DEFAULT = new Publisher("", "");

    public final String name;
    private final String storeUrl;

    public Publisher(String name, String storeUrl) {
        this.name = name;
        this.storeUrl = storeUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
