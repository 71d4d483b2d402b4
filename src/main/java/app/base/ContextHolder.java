/*
 * Ad-loader subclass that only adds a final reference to the owning BaseApplication, set once in
 * its constructor.
 */
package app.base;

import ads.unity.UnityAdsLoader;

public final class ContextHolder extends UnityAdsLoader {
	public final BaseApplication app;
	public ContextHolder(BaseApplication application) {
		this.app = application;
	}

}
