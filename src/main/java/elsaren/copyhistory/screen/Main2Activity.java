/*
 * Reuses MainActivity unchanged under a separate activity class name.
 */
package elsaren.copyhistory.screen;

public class Main2Activity extends MainActivity {
}
