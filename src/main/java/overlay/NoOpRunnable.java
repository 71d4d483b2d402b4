package overlay;

/**
 * 何もしない処理. {@link OverlayState#dismissRunnable} の既定値.
 */
public final class NoOpRunnable implements Runnable{
	@Override
	public final void run(){
	}
}
