/*
 * Wraps one AdStateResult fixed at construction; MibeFen keeps one per watched ad and passes it to
 * AHAnalyze.
 */
package com.mibefen.sdk.engine;

public class AdResult {
    private final AdStateResult adStateResult;

    public AdResult(AdStateResult adStateResult) {
        this.adStateResult = adStateResult;
    }

    public AdStateResult getAdStateResult() {
        return adStateResult;
    }
}
