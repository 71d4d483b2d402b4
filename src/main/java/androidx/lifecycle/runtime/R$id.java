/*
 * Declares one int resource id constant, view_tree_lifecycle_owner, as a static final field.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
    public static final int view_tree_lifecycle_owner = 2131297225;
}
