/*
 * Declares the single hook that supplies a Platform instance.
 */
package com.cytedex.framework.platform;

public interface PlatformLoader {
    Platform load();
}
