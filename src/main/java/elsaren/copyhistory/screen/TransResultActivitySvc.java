/*
 * The same screen as TransResultActivity, opened from the service under its own class name.
 */
package elsaren.copyhistory.screen;

public class TransResultActivitySvc extends TransResultActivity
{
}
