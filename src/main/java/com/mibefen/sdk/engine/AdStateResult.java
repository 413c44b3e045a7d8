/*
 * States of a watched ad; UNKNOWN is the state before any mapped callback and the fallback for ads
 * not watched.
 */
package com.mibefen.sdk.engine;

public enum AdStateResult {
    UNKNOWN, LOADED, DISPLAYED, CLOSED, FAILED
}
