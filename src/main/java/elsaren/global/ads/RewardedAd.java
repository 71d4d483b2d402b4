/*
 * AdManager for the rewarded format; its createAd returns a unit only for the un network and null
 * for every other.
 */
package elsaren.global.ads;

import elsaren.global.screen.IRAdActivity;

import ads.unity.UnityRewardedAd;

public final class RewardedAd extends AdManager
{
	@Override
	public final JAdFormat getFormat()
	{
		return JAdFormat.rew;
	}

	public RewardedAd(IRAdActivity a)
	{
		super(a);
	}

	@Override
	public final ShowableAd createAd(JAdNet n)
	{
		switch(n)
		{
			case un:
				return new UnityRewardedAd(this);

			default:
				return null;
		}
	}
}
