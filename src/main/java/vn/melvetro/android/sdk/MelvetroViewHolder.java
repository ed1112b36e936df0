package vn.melvetro.android.sdk;

/**
 * Holds the banner view that owns an MRAID view, so the MRAID view can message its handler.
 */
public class MelvetroViewHolder {
	public final MelvetroView view;

	public MelvetroViewHolder(MelvetroView view) {
		this.view = view;
	}
}
