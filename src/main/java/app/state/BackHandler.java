package app.state;

/**
 * Handles the back key of a dialog.
 */
public interface BackHandler
{
	/**
	 * @return true when the back key is consumed.
	 */
	boolean check();
}
