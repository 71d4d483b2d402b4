/*
 * Base for screens whose saveAndNotify does nothing, so handleDialogResult never saves.
 */
package elsaren.copyhistory.screen;

public abstract class ActivityNoSave extends ActivityCommon{
  @Override
  public final void saveAndNotify() {}
}
