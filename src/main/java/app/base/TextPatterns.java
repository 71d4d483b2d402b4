/*
 * Patterns that classify a history text: firstPattern a mail address (flag 2), secondPattern a
 * web address (flag 0x10).
 */
package app.base;

import android.util.Patterns;

import java.util.regex.Pattern;

public final class TextPatterns {
    private TextPatterns() {}

    public static final Pattern firstPattern = Patterns.EMAIL_ADDRESS;
    public static final Pattern secondPattern = Patterns.WEB_URL;
}
