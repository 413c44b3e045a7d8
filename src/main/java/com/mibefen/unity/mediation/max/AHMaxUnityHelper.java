package com.mibefen.unity.mediation.max;

/**
 * Tells whether the game holds the MAX Unity plug-in, and gives its ad manager.
 */
public class AHMaxUnityHelper {
    private static final AHMaxUnityHelper INSTANCE = new AHMaxUnityHelper();
    private final AHMaxAdManager adManager = new AHMaxAdManager();

    public static AHMaxUnityHelper getInstance() {
        return INSTANCE;
    }

    public boolean isMaxMediationIntegrated() {
        try {
            Class.forName("com.applovin.mediation.unity.MaxUnityAdManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public AHMaxAdManager getAdManager() {
        return adManager;
    }
}
