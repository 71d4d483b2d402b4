package app.clip;

/**
 * Marks the main screen's clipboard reads (Android 10 and later let only the focused app read
 * the clipboard): the screen sets active under the guard's monitor on create and on every
 * prepare, and touches the guard after each read pass.
 */
public final class ClipGuard {
	public boolean active;
	/** Time of the last read pass, 0 before the first. */
	public long lastRead;

	public synchronized void touch() {
		lastRead = System.currentTimeMillis();
	}
}
