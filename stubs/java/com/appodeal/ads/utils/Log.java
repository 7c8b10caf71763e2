/* Stand-in for the Appodeal ad SDK's log settings (see Appodeal). */
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel {none, debug, verbose}
}
