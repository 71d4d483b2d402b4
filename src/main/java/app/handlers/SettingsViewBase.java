/*
 * Abstract PendingTask subtype that adds no members of its own.
 */
package app.handlers;

import app.settings.PendingTask;

public abstract class SettingsViewBase extends PendingTask {
}
