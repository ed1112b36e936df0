// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController: the platform
// android.widget.MediaController, which the stand-in VideoView hands its PlayerControl.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
	public MediaController(final Context context) {
		super(context);
	}
}
