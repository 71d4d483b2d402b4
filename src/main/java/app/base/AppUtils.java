/*
 * Small stateless helpers: a test for two state codes, a depth-first tree flattener and two
 * string-key builders.
 */
package app.base;

import java.util.ArrayList;

import app.model.AttrUtils;
import app.billing.TreeNode;

public abstract class AppUtils {
    public static boolean isActiveState(int code) {
        // True when the code matches 2 or 3, as judged by AttrUtils.intEquals.
        if (!AttrUtils.intEquals(2, code)) return AttrUtils.intEquals(3, code);
        return true;
    }

    /**
     * Adds nodes in pre-order: each parent comes before its children, and children keep their
     * array order. A null node is skipped, and recursion depth equals tree depth.
     */
    public static void collectTree(TreeNode node, ArrayList sink) {
        if (node != null) {
            sink.add(node);
            if (node.getChildren() != null) {
                TreeNode[] children = node.getChildren();
                for (TreeNode child : children) collectTree(child, sink);
            }
        }
    }

    public static int hashKey(int base, int mult, String key) {
        // Integer arithmetic wraps silently on overflow.
        return (key.hashCode() + base) * mult;
    }

    /**
     * Appends to the caller's builder and returns its whole contents: a builder holding "x", with
     * s "k" and n 7, yields "xk7".
     */
    public static String appendKey(int n, String s, StringBuilder builder) {
        builder.append(s);
        builder.append(n);
        return builder.toString();
    }
}
