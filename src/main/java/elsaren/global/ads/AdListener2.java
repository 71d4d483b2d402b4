/*
 * Abstract callbacks for load results and readiness; onDismiss defaults to nothing.
 */
package elsaren.global.ads;

public abstract class AdListener2
{
	public long timestamp=0L;

	public abstract void onResult(boolean isAd);

	public abstract void onReady();

	public void onDismiss() {}
}
