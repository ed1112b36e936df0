/*
 * Ignores every visibility change and stands in for a null listener.
 */
package vn.veldetra.its.utils.fullscreen;

final class NoOpVisibilityListener implements VisibilityListener {
    @Override
    public void onVisibilityChange(boolean visible) {
        // no content.
    }
}
