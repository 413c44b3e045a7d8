package com.mibefen.unity.mediation.ironsource;

/**
 * Finds LevelPlay's Unity bridge in the game, when the game holds one.
 */
public class AHLevelPlayHelper {
    private static final AHLevelPlayHelper INSTANCE = new AHLevelPlayHelper();

    public static AHLevelPlayHelper getInstance() {
        return INSTANCE;
    }

    public Object getLevelPlayBridge() {
        try {
            return Class.forName("com.ironsource.unity.androidbridge.AndroidBridge").getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
