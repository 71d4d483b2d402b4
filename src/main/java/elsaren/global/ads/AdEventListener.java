/*
 * Base listener whose event and toggle hooks do nothing unless a subclass overrides them.
 */
package elsaren.global.ads;

public abstract class AdEventListener {
    public void onEvent(int i) {
    }

    public void onToggle(boolean z) {
    }
}
