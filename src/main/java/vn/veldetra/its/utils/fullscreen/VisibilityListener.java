package vn.veldetra.its.utils.fullscreen;

/**
 * An interface to notify the application when visibility of the system UI
 * has changed.
 */
public interface VisibilityListener {

    /**
     * Called when the system UI visibility changes.
     *
     * @param visible new visibility
     */
    public void onVisibilityChange(boolean visible);

}
