/*
 * Small int helpers that treat 0 as an absent value and reject it before comparing or
 * decrementing.
 */
package app.model;

public abstract class AttrUtils {
    // 0 は null 扱いで NullPointerException
    public static boolean intEquals(int value, int targetValue) {
        if (0 == value) {
            throw new NullPointerException();
        }
        return value == targetValue;
    }

    public static int decrement(int i) {
        if (0 == i) {
            throw new NullPointerException();
        }
        // decrement(1) returns 0, which a later call here would reject.
        return i - 1;
    }
}
