/*
 * Numbered playback and caching errors, each pairing an integer code with a readable message.
 */
package com.jalreza.nativead.video;

public enum ErrorCode {
    /**
     * Codes run in order from 14100 to 14115 with no gaps, and the catch-all UNKNOWN_ERROR jumps
     * to 14199, leaving 14116 to 14198 unused.
     */
    PREPARE_VIDEO_ERROR(14100, "Failed to prepare video player."),
    IO_ERROR(14101, "File or network related operation errors."),
    TIMED_OUT_ERROR(14102, "A timeout error occurred."),
    MALFORMED_ERROR(14103, "Bitstream is not conforming to the related coding standard or file spec."),
    UNSUPPORTED_ERROR(14104, "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature."),
    NOT_VALID_FOR_PROGRESSIVE_PLAYBACK(14105, "The video is streamed and its container is not valid for progressive playback."),
    UNKNOWN_PLAYER_ERROR(14106, "Unspecified media player error."),
    SERVER_ERROR(14107, "An error occurred on the video server."),
    VIDEO_NOT_SPECIFIED(14108, "No video specified."),
    NO_FREE_SPACE(14109, "There is insufficient free space."),
    INCORRECT_FILE_NAME(14110, "File name is incorrect."),
    INCORRECT_URL(14111, "Url is incorrect."),
    OPEN_STREAM_ERROR(14112, "Unable to open stream."),
    VIDEO_CACHE_ERROR(14113, "Unable to make video cache."),
    PLAYER_STATE_ERROR(14114, "Error playing a video for incorrect state."),
    PLAYER_UNAVAILABLE_ERROR(14115, "Video view is not prepared."),
    UNKNOWN_ERROR(14199, "Unknown error.");

    private final int code;
    private final String message;

    private ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The numeric code, for example 14102 for TIMED_OUT_ERROR.
     */
    public final int getIntCode() {
        return this.code;
    }

    /**
     * Returns the message rather than the constant name, so string concatenation or logging shows
     * the text; use name() to get the identifier.
     */
    @Override
    public final String toString() {
        return this.message;
    }
}
