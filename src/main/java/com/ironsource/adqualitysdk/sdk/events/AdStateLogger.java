/*
 * Tracks one ad source's lifecycle state and, on some transitions, builds a multi-line diagnostic
 * message about it. Callers fill the public fields (identifier, location, separator, error fields)
 * and then call updateState. updateState stores the new state and clears errorType for every state
 * other than ACTIVE. It stamps a millisecond timestamp for ordinals 1 to 3 and, for ordinals 3, 4
 * and 5, assembles the message. PAUSED and SKIPPED messages go to ErrorLogger.report; all other
 * states that reach that point get a warning through Log.w, with the text from describeError
 * appended.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.StringFog;

import app.text.StringUtils2;

public final class AdStateLogger {

    /**
     * An identifier equal to this value is shown as a fixed label in the message, unless the state
     * is SKIPPED.
     */
    public static final String SPECIAL_IDENTIFIER = StringFog.decrypt("", "");

    /**
     * Keeps the constructor's source value; source itself is public and may be changed later,
     * while this class never writes this copy again.
     */
    public String originalSource;

    public String source;

    public String identifier;

    public String location;

    public AdState state = AdState.IDLE;

    public String errorName;

    public String errorDetail;

    public AdErrorType errorType = AdErrorType.NONE;

    /**
     * When non-null, it is passed with a space to StringUtils2.appendAll to extend the header
     * title; null leaves the title as it is.
     */
    public String separator;

    public boolean hasReported;

    /**
     * Epoch milliseconds of the last update with ordinal 1. It stays 0 until then and is
     * overwritten on each repeat; startedAt and failedAt follow the same rule for ordinals 2 and
     * 3.
     */
    public long loadStartedAt = 0;

    public long startedAt = 0;

    public long failedAt = 0;

    public AdStateLogger(String source) {
        this.originalSource = source;
        this.source = source;
    }

    /**
     * Convert error to String.
     * @param type the error type
     * @return the error details from the matching type, or null if there are none
     */
    public final String describeError(AdErrorType type) {
        // A null type and any ordinal outside 1 to 6, including 0, reach the final null.
        if (type != null) {
            switch (type.ordinal()) {
                // Ordinal 1 formats with source, identifier and location; ordinal 2 uses only
                // source and identifier; ordinals 3 to 6 return fixed text with no fields.
                case 1:
                    return String.format(
                            StringFog.decrypt("",
                                    ""),
                            source,
                            identifier,
                            location
                    );
                case 2:
                    return String.format(
                            StringFog.decrypt("",
                                    ""),
                            source,
                            identifier
                    );
                case 3:
                    return StringFog.decrypt("", "");
                case 4:
                    return StringFog.decrypt("", "");
                case 5:
                    return StringFog.decrypt("", "");
                case 6:
                    return StringFog.decrypt("", "");
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Update the state of the ad logger based on a new state.
     * @param state the new state
     */
    public final void updateState(AdState state) {
        this.state = state;

        // Only ACTIVE keeps its error type, so for every other state the describeError text
        // appended further down is computed from NONE.
        if (state != AdState.ACTIVE) {
            errorType = AdErrorType.NONE;
        }

        // Branches on ordinal, not on the constant, so reordering the AdState constants changes
        // which timestamp is stamped and which states are logged; a null state throws
        // NullPointerException here.
        switch (state.ordinal()) {
            case 1:
                loadStartedAt = System.currentTimeMillis();
                break;
            case 2:
                startedAt = System.currentTimeMillis();
                break;
            // Ordinal 3 stamps failedAt and then falls into the message-building path it shares
            // with ordinals 4 and 5; ordinals 1 and 2 only stamp a time and log nothing.
            case 3:
                failedAt = System.currentTimeMillis();
                // fall through
            case 4:
            case 5:
                // No message is built when source equals this fixed string; source must be
                // non-null here because equals is called on it.
                if (!source.equals(StringFog.decrypt("", ""))) {
                    StringBuilder builder = new StringBuilder();
                    StringBuilder header = new StringBuilder();
                    String title = PrefixFormatter.format(
                            "KU10Uf9Gp8NmXDs=\n",
                            "CS4bP5EjxLc=\n",
                            new StringBuilder()
                                    .append(StringFog.decrypt("", ""))
                                    .append(source)
                    );
                    // First line of the message: the title, extended by separator when one is set,
                    // then a fixed suffix and a newline. The header builder is used only to
                    // produce this line.
                    builder.append(
                            header.append(
                                    StringUtils2.builderOf(separator != null
                                                    ? StringUtils2.appendAll(StringUtils2.builderOf(title), separator, " ")
                                                    : title)
                                            .append(StringFog.decrypt("", ""))
                                            .toString()
                            ).append("\n").toString()
                    );
                    String src = null;
                    if (source != null && identifier != null) {
                        // Example: with identifier equal to SPECIAL_IDENTIFIER and state PAUSED,
                        // the line shows a fixed label; with state SKIPPED it shows the identifier
                        // itself.
                        String id = identifier.equals(SPECIAL_IDENTIFIER) && this.state != AdState.SKIPPED
                                ? StringFog.decrypt("", "")
                                : identifier;
                        src = PairFormatter.format(
                                "f8OeljX8mpks+bWzL6o=\n",
                                "X5Da3RWK/+s=\n",
                                new StringBuilder().append(source),
                                id
                        );
                    }
                    if (src != null) {
                        builder.append(src + "\n");
                    }
                    String error = null;
                    // The error line appears only when both name and detail are set; one without
                    // the other adds nothing.
                    if (errorName != null && errorDetail != null) {
                        StringBuilder tmp = new StringBuilder();
                        tmp.append(StringFog.decrypt("", ""));
                        StringUtils2.appendDecrypted(tmp, errorName, "", "");
                        tmp.append(errorDetail);
                        error = tmp.toString();
                    }
                    if (error != null) {
                        builder.append(error + "\n");
                    }
                    // State line: ACTIVE prints a fixed label and every other state prints its
                    // enum name.
                    builder.append(StringFog.decrypt("", ""));
                    builder.append(
                            (this.state == AdState.ACTIVE
                                    ? StringFog.decrypt("", "")
                                    : this.state.name()
                            )
                                    + "\n"
                    );
                    // PAUSED and SKIPPED are reported through ErrorLogger with the same tag in
                    // both tag arguments and without the describeError text; every other state
                    // goes to the warning path.
                    switch (this.state) {
                        case PAUSED:
                        case SKIPPED:
                            String reportTag = StringFog.decrypt("", "");
                            ErrorLogger.report(
                                    reportTag,
                                    reportTag,
                                    builder.toString(),
                                    true
                            );
                            break;
                        default:
                            String errMsg = describeError(errorType);
                            if (errMsg != null) {
                                builder.append(StringFog.decrypt("", "") + errMsg);
                            }
                            String message = builder.toString();
                            String tag = StringFog.decrypt("", "");
                            // Both branches emit the same warning, so the message is logged when
                            // ErrorLogger is enabled or, failing that, when the logger's level
                            // admits WARNING.
                            if (ErrorLogger.isEnabled()) {
                                Log.w(ErrorLogger.getTag(tag), message);
                            } else if (ErrorLogger.getLogger().shouldPrintLog(ISAdQualityLogLevel.WARNING)) {
                                Log.w(ErrorLogger.getTag(tag), message);
                            }
                    }
                }
                break;
            default:
                break;
        }
    }

}
