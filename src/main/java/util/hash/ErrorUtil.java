/*
 * Helpers for building and rethrowing exceptions, plus a Throwable subclass that skips stack
 * capture.
 */
package util.hash;


public final class ErrorUtil {
    
    public static final int EMPTY_SIZE = 0;

    // An instance is created once on class initialization; it is not kept.
    static {
        new NoStackTrace();
    }

    public static NullPointerException nullPointerError(String message) {
        return new NullPointerException(message + " Null values are generally not allowed in 3.x operators and sources.");
    }

    /**
     * An Error is thrown from here, while a RuntimeException comes back unchanged and a checked
     * throwable comes back wrapped, so the result can always be thrown as unchecked.
     */
    public static RuntimeException propagate(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }

    public static final class NoStackTrace extends Throwable {
        @Override
        public final Throwable fillInStackTrace() {
            return this;
        }

        public NoStackTrace() {
            super("No further exceptions");
        }

    }
}
