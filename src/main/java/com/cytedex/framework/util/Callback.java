/*
 * A generic one-method consumer that receives a single value of type T.
 */
package com.cytedex.framework.util;

public interface Callback<T> {
    void accept(T value);
}
