/*
 * Names the two mediation SDKs that MibeFen's add methods take as their first argument.
 */
package com.mibefen.sdk.engine;

public enum AdSdk {
    MAX, IRONSOURCE
}
