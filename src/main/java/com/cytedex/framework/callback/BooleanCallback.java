/*
 * A one-method callback that delivers a single boolean result and can be written as a lambda.
 */
package com.cytedex.framework.callback;

public interface BooleanCallback {
    void onResult(boolean result);
}
