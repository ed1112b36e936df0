package vn.melvetro.android.sdk;

/**
 * Display options of an ad, kept by the MRAID view with the ad.
 */
public class AdOptions {
}
