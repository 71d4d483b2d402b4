package app.listener;

/**
 * Told to refresh its screen; force is set when the refresh comes from a forced reload.
 */
public interface RefreshListener
{
	void onRefresh(boolean force);
}
