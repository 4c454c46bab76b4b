package com.bramevo.android.core.imagecache;

/**
 * Why an image did not load.
 */
public class FailReason {

    public enum FailType {
        /** The source could not be read or fetched. */
        IO_ERROR,
        /** The data is no image the platform can decode. */
        DECODING_ERROR,
        /** The uri is empty or of a scheme the loader does not read. */
        UNSUPPORTED_URI
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
