/*
 * Accessibility command bound to one side sheet and one state value. perform hands the sheet, the
 * view acted on and that state to the static SideSheetBehavior.a and returns its boolean.
 */
package ui.sidesheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAccessibilityCommand implements AccessibilityViewCommand {
   public final SideSheetBehavior sheet;
   public final int state;

   public SideSheetAccessibilityCommand(SideSheetBehavior sheet, int state) {
      this.sheet = sheet;
      this.state = state;
   }

   @Override
   public final boolean perform(View view, CommandArguments arguments) {
      return SideSheetBehavior.a(this.sheet, view, this.state);
   }
}
