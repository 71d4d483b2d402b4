/*
 * String building helpers: concatenation of parts and StringBuilder shortcuts.
 */
package app.text;

public final class StringUtils2 {
    private StringUtils2() {}

    /**
     * Appends first through StringBuilder.append(Object), so a null first part becomes the text
     * "null".
     */
    public static StringBuilder newBuilder(Object first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder wrap(Object first) {
        return newBuilder(first);
    }

    /**
     * Each part is appended in order through String.valueOf; for example, concat("a", 1, null)
     * gives "a1null".
     */
    public static String concat(Object... parts) {
        final StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static String concat2(Object a, Object b) {
        return concat(a, b);
    }

    public static String concat3(Object a, Object b, Object c) {
        return concat(a, b, c);
    }

    public static String concatLong(Object a, long b) {
        return concat(a, b);
    }

    public static String concatToBuilder(Object a, Object b) {
        return newBuilder(a).append(b).toString();
    }

    /**
     * The prefix comes first: appendIntToString(5, "n=") gives "n=5".
     */
    public static String appendIntToString(int value, String prefix) {
        return concat(prefix, value);
    }

    /**
     * Appends to the given builder and returns that same builder, so calls can be chained.
     */
    public static StringBuilder appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) sb.append(part);
        return sb;
    }

    /**
     * Both parts are appended to the caller's builder before the whole builder is returned as a
     * String.
     */
    public static String appendTwoAndGet(StringBuilder sb, Object a, Object b) {
        return sb.append(a).append(b).toString();
    }
}
