/*
 * The same screen as ChoiceAppActivity, unchanged, under its own class name.
 */
package elsaren.copyhistory.screen;

public class ChoiceAppActivitySvc extends ChoiceAppActivity
{
}
