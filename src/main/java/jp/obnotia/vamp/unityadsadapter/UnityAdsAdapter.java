/*
 * Gives the adapter's fixed display name as a plain string.
 */
package jp.obnotia.vamp.unityadsadapter;

public class UnityAdsAdapter
{
    public static String getName()
    {
        return "UnityAdsAdapter";
    }
}
