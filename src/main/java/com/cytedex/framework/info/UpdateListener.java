/*
 * Receives either the fetched UpdateInfo or the Throwable that stopped the fetch.
 */
package com.cytedex.framework.info;

public interface UpdateListener {
    void onUpdate(UpdateInfo info);

    void onError(Throwable t);
}
