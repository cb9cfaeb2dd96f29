package app.lottie.util;

import java.util.HashSet;

/**
 * The warnings LogOnce has already logged, shared by all its callers.
 */
public final class WarningCache {
    public static final HashSet<String> loggedWarnings = new HashSet<>();
}
