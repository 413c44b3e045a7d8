package com.mibefen.sdk.engine;

/**
 * Told of each state that MibeFen records for a watched ad; the game's Unity side implements it.
 */
public interface AHAnalyze {
    void onAdStateChanged(Object ad, AdResult adResult);
}
