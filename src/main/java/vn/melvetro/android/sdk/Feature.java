package vn.melvetro.android.sdk;

/**
 * Device features an MRAID ad may ask about (mraid.supports).
 */
enum Feature {
	SMS, Tel, Calendar, StorePicture, InlineVideo
}
