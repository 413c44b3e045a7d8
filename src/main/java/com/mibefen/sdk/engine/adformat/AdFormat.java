/*
 * Ad formats taken by the plug-ins' unwatch; the tests pass BANNER for MRECs too.
 */
package com.mibefen.sdk.engine.adformat;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED
}
