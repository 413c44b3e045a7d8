package com.mibefen.unity.mediation;

import com.mibefen.sdk.engine.AHAnalyze;

/**
 * What the game's Unity side sets for both plug-ins.
 */
public class AHUnityMediators {
    public static boolean isPublisherRunOnDebug;
    public static AHAnalyze ahAnalyze;
}
