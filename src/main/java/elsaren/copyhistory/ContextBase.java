/*
 * Wraps an Android Context in the shared ServiceState base without adding behaviour.
 */
package elsaren.copyhistory;

import android.content.Context;

import app.base.ServiceState;

public final class ContextBase extends ServiceState
{
	public ContextBase(final Context b)
	{
		super(b);
	}
}
