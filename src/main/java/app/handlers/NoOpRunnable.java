/*
 * Runnable whose run does nothing, for places that need a Runnable but no action.
 */
package app.handlers;

public final class NoOpRunnable implements Runnable
{
  @Override public void run()
  {

  }
}
