// Stand-in for the Unity Ads SDK (not served here): only the members the app calls; loads nothing from a network.
package com.unity3d.services.banners;

public class UnityBannerSize {
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
