/*
 * Reuses EditActivity unchanged under a separate activity class name.
 */
package elsaren.copyhistory.screen;

public class EditActivitySvc extends EditActivity {
}
