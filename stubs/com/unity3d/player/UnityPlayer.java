package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player (part of the Unity engine): only the game's current activity.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
