package ca.weblite.util;

/**
 * Interface to use when tracking progress.
 */
public interface ProgressListener {
    /**
     * Called to report progress.
     * @param progress The current progress value.
     */
    public void update(long progress);
}
