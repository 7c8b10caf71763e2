/*
 * Wraps a public libGDX Array. register skips an item that is already present by ==, and
 * unregister removes it by ==, doing nothing when it is absent.
 */
package com.cytedex.framework.util;

import com.badlogic.gdx.utils.Array;

/**
 * A list that holds each item once, compared by identity.
 */
public class UniqueList<T> {
    public final Array<T> items = new Array<T>();

    public void register(T item) {
        if (!items.contains(item, true)) {
            items.add(item);
        }
    }

    public void unregister(T item) {
        items.removeValue(item, true);
    }
}
