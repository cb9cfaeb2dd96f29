package app.writer;

/**
 * Background writer of measurement data; a cancelled task stops writing.
 */
public final class FileWriterTask {
    public boolean cancelled = false;
}
