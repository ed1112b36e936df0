package vn.veldetra.its.mytvnet.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.InitListener;
import vn.veldetra.its.utils.OverlayManager;

/**
 * Android TV: when a remote control connects or disconnects, its picture shows in the middle of
 * the screen and then shrinks into the remote status icon of the action bar.
 */
@TargetApi(14)
class RemoteStatusOverlay extends OverlayManager implements InitListener {
	final MainActivity host;
	private ImageView statusImage = null;

	// Centre of the remote status icon in the window, set by RemoteActionLayoutListener.
	private int targetX = -1;
	private int targetY = -1;

	RemoteStatusOverlay(Activity activity, MainActivity host) {
		super(activity);
		this.host = host;
		setListener(this);
		reset();
	}

	@Override
	public void onInit(FrameLayout container) {
		container.removeAllViews();
		statusImage = new ImageView(activity);
		container.addView(statusImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	void setTarget(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		targetX = location[0] + view.getWidth() / 2;
		targetY = location[1] + view.getHeight() / 2;
	}

	void hide() {
		container.setVisibility(View.INVISIBLE);
	}

	/**
	 * Status 1 shows the connected picture, 0 the disconnected one.
	 */
	void startRemoteStatusDialogAnimation(int status) {
		statusImage.setImageResource(status == 1 ? R.drawable.img_remote_control_active : R.drawable.img_remote_control_inactive);
		container.setVisibility(View.VISIBLE);

		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		if (targetX >= 0) {
			// The picture sits in the centre of the container's padded area.
			int[] location = new int[2];
			container.getLocationInWindow(location);
			int centerX = location[0] + container.getPaddingLeft()
					+ (container.getWidth() - container.getPaddingLeft() - container.getPaddingRight()) / 2;
			int centerY = location[1] + container.getPaddingTop()
					+ (container.getHeight() - container.getPaddingTop() - container.getPaddingBottom()) / 2;
			animation.addAnimation(new TranslateAnimation(0, targetX - centerX, 0, targetY - centerY));
		}
		animation.setStartOffset(1000);
		animation.setDuration(600);
		animation.setAnimationListener(new RemoteStatusAnimationListener(this));
		statusImage.startAnimation(animation);
	}
}
