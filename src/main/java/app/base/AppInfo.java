/*
 * Mutable record for one listed app: display label, package and class names, icon, and whether its
 * row is checked.
 */
package app.base;

import android.graphics.drawable.Drawable;

final public class AppInfo {
    public String label;
    public String packageName;
    public String className;
    public Drawable icon;
    public boolean checked;
}
