package vn.veldetra.its.mytvnet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.audio.music.MainMusicActivity;
import vn.veldetra.its.mytvnet.audio.radio.MainRadioActivity;
import vn.veldetra.its.mytvnet.channel.ChannelPlayerActivity;
import vn.veldetra.its.mytvnet.channel.MainChannelActivity;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.entertainment.MainEntertainmentActivity;
import vn.veldetra.its.mytvnet.movie.MainMovieActivity;
import vn.veldetra.its.mytvnet.movie.MovieDetailActivity;
import vn.veldetra.its.mytvnet.movie.MoviePlayerActivity;
import vn.veldetra.its.mytvnet.startup.RemoteConnectionConfirmActivity;
import vn.veldetra.its.mytvnet.tvod.MainTVODActivity;

public class UriLinks {
	
	// mytvnet://channel?id=xxxxxxxxx&title=xxxxxxxxx&mf=xxxxxxxxx&img=xxxxxxxxx&mtvod=xxxxxxxxx&tvod=xxxxxxxxx&mtstv=xxxxxxxxx&tstv=xxxxxxxxx
	
	// mytvnet://tvod?id=xxxxxxxxx&title=xxxxxxxxx&mf=xxxxxxxxx&img=xxxxxxxxx&mtvod=xxxxxxxxx&tvod=xxxxxxxxx&time=xxxxxxxxx
	
	// mytvnet://remote?confirm=1&device=xxxxxxxxx
	
	@SuppressLint("DefaultLocale")
	public static boolean isValidUriLink(Uri _uri) {
		boolean rt = false;
		try {
			if (_uri != null) {
				if (_uri.getScheme().toLowerCase().equals("mytvnet"))
					if (_uri.getHost() == null
							|| _uri.getHost().equals("movie")
							|| _uri.getHost().equals("radio")
							|| _uri.getHost().equals("music")
							|| _uri.getHost().equals("channel")
							|| _uri.getHost().equals("tvod")
							|| _uri.getHost().equals("entertainment")
							|| _uri.getHost().equals("remote"))
						rt = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	public static boolean isValidUriLink(final String _uriString) {
		boolean r = false;
		try {
			// Null or empty strings return false without parsing; any other string goes through
			// the same scheme and host checks.
			if (!TextUtils.isEmpty(_uriString))
				r = isValidUriLink(Uri.parse(_uriString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	// CHANNEL:
	
	public static String buildChannelUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("channel");
		return rt.toString();
	}
	
	public static String buildChannelPlayerUri(String id, String title, String mf, String img, String mtvod, String tvod, String mtstv, String tstv) {
		StringBuilder rt = new StringBuilder(buildChannelUri());
		// Values are percent-encoded so spaces or ampersands cannot break the query; for example,
		// title "VTV 1" becomes title=VTV%201, which getQueryParameter decodes back. goToUriLink
		// opens the player only if all eight keys are non-empty, and it parses mtvod and tvod as
		// bytes and mtstv and tstv as ints.
		rt.append("?id=").append(Uri.encode(id));
		rt.append("&title=").append(Uri.encode(title));
		rt.append("&mf=").append(Uri.encode(mf));
		rt.append("&img=").append(Uri.encode(img));
		rt.append("&mtvod=").append(Uri.encode(mtvod));
		rt.append("&tvod=").append(Uri.encode(tvod));
		rt.append("&mtstv=").append(Uri.encode(mtstv));
		rt.append("&tstv=").append(Uri.encode(tstv));
		return rt.toString();
	}
	
	// TVOD:
	
	public static String buildTVODUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("tvod");
		return rt.toString();
	}
	
	public static String buildTVODPlayerUri(String id, String title, String mf, String img, String mtvod, String tvod, String time) {
		StringBuilder rt = new StringBuilder(buildTVODUri());
		// Uses the channel key set without mtstv and tstv and adds time, which goToUriLink passes
		// on as a string.
		rt.append("?id=").append(Uri.encode(id));
		rt.append("&title=").append(Uri.encode(title));
		rt.append("&mf=").append(Uri.encode(mf));
		rt.append("&img=").append(Uri.encode(img));
		rt.append("&mtvod=").append(Uri.encode(mtvod));
		rt.append("&tvod=").append(Uri.encode(tvod));
		rt.append("&time=").append(Uri.encode(time));
		return rt.toString();
	}
	
	// REMOTE CONTROL:
	
	public static String buildRemoteControlUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("remote");
		return rt.toString();
	}
	
	public static String buildRemoteControlConfirmUri(String deviceName) {
		StringBuilder rt = new StringBuilder(buildRemoteControlUri());
		// confirm is always the literal 1, the only value preGoToUriLink acts on.
		rt.append("?confirm=").append(1);
		rt.append("&device=").append(Uri.encode(deviceName));
		return rt.toString();
	}
	
	// ENTERTAINMENT:
	
	public static String buildEntertainmentUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("entertainment");
		return rt.toString();
	}
	
	public static String buildEntertainmentPlayerUri(String clipId, String clipName, String clipUrl) {
		StringBuilder rt = new StringBuilder(buildEntertainmentUri());
		// Uses clip_id, clip_name and clip_url instead of the id and title keys; all three must be
		// non-empty to reach the entertainment player.
		rt.append("?clip_id=").append(Uri.encode(clipId));
		rt.append("&clip_name=").append(Uri.encode(clipName));
		rt.append("&clip_url=").append(Uri.encode(clipUrl));
		return rt.toString();
	}
	
	// MUSIC:
	
	public static String buildMusicUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("music");
		return rt.toString();
	}
	
	// RADIO:
	
	public static String buildRadioUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("radio");
		return rt.toString();
	}
	
	// MOVIE:
	
	public static String buildMovieUri() {
		StringBuilder rt = new StringBuilder("mytvnet");
		rt.append("://").append("movie");
		return rt.toString();
	}
	
	public static String buildMoviePlayerUri(String id, String title, String mf, String p) {
		StringBuilder rt = new StringBuilder(buildMovieUri());
		rt.append("?id=").append(Uri.encode(id));
		rt.append("&title=").append(Uri.encode(title));
		rt.append("&mf=").append(Uri.encode(mf));
		rt.append("&p=").append(Uri.encode(p));
		return rt.toString();
	}
	
	public static boolean preGoToUriLink(final Context _context, final Uri _uri) {
		boolean result = false;
		try {
			if (_context != null && _uri != null) {
				// Only the remote host is handled here. Without a confirm parameter, trim() is
				// called on null and throws, so the catch returns false; any confirm value other
				// than 1 after trimming also returns false.
				if (_uri.getHost().equals("remote")) {
					if (_uri.getQueryParameter("confirm").trim().equals("1")) {
						Intent intent = new Intent(_context, RemoteConnectionConfirmActivity.class);
						String devName = _uri.getQueryParameter("device");
						// The extra is added only when a device name is present, so the confirm
						// screen can receive no name.
						if (devName != null)
							intent.putExtra(RemoteConnectionConfirmActivity.deviceNameKey, devName);
						_context.startActivity(intent);
						result = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean goToUriLink(final Context _context, final Uri _uri) {
		boolean result = false;
		try {
			if (_context != null && _uri != null) {
				String host = _uri.getHost();
				// A null host throws here, and the outer catch returns false. Each section tries
				// its player first inside its own try. A bad parameter, or a context that is not a
				// MyTVNetBaseActivity, falls through to the section's main screen, and that case
				// still returns true.
				if (host.equals("channel")) {
					// CHANNEL-TV PLAYER:
					try {
						String id = _uri.getQueryParameter("id");
						String title = _uri.getQueryParameter("title");
						String mf = _uri.getQueryParameter("mf");
						String img = _uri.getQueryParameter("img");
						String mtvod = _uri.getQueryParameter("mtvod");
						String tvod = _uri.getQueryParameter("tvod");
						String mtstv = _uri.getQueryParameter("mtstv");
						String tstv = _uri.getQueryParameter("tstv");
						if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(mf) && !TextUtils.isEmpty(img)
								&& !TextUtils.isEmpty(mtvod) && !TextUtils.isEmpty(tvod) && !TextUtils.isEmpty(mtstv) && !TextUtils.isEmpty(tstv)) {
							// Byte.parseByte accepts only -128..127; for example, mtvod="200"
							// throws NumberFormatException and the channel list opens instead.
							ChannelPlayerActivity.startActivityForChannel((MyTVNetBaseActivity) _context, id, title, mf, img,
									Byte.parseByte(mtvod), Byte.parseByte(tvod), Integer.parseInt(mtstv), Integer.parseInt(tstv));
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					_context.startActivity(new Intent(_context, MainChannelActivity.class));
					return true;
				} else if (host.equals("tvod")) {
					// TVOD PLAYER:
					try {
						String id = _uri.getQueryParameter("id");
						String title = _uri.getQueryParameter("title");
						String mf = _uri.getQueryParameter("mf");
						String img = _uri.getQueryParameter("img");
						String mtvod = _uri.getQueryParameter("mtvod");
						String tvod = _uri.getQueryParameter("tvod");
						String time = _uri.getQueryParameter("time");
						if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(mf) && !TextUtils.isEmpty(img)
								&& !TextUtils.isEmpty(mtvod) && !TextUtils.isEmpty(tvod) && !TextUtils.isEmpty(time)) {
							// TVOD playback also goes through ChannelPlayerActivity, using its
							// TVOD entry point.
							ChannelPlayerActivity.startActivityForTVOD((MyTVNetBaseActivity) _context, id, title, mf, img,
									Byte.parseByte(mtvod), Byte.parseByte(tvod), time);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					_context.startActivity(new Intent(_context, MainTVODActivity.class));
					return true;
				} else if (host.equals("movie")) {
					// MOVIE:
					try {
						String id = _uri.getQueryParameter("id");
						String title = _uri.getQueryParameter("title");
						String mf = _uri.getQueryParameter("mf");
						String p = _uri.getQueryParameter("p");
						if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(mf) && !TextUtils.isEmpty(p)) {
							MoviePlayerActivity.startActivity((MyTVNetBaseActivity) _context, id, title, mf, Integer.parseInt(p));
							return true;
						} else if (!TextUtils.isEmpty(id)) {
							Intent intent = new Intent(_context, MovieDetailActivity.class);
							intent.putExtra("MovieDetailActivity:mMovieId", id);
							_context.startActivity(intent);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					_context.startActivity(new Intent(_context, MainMovieActivity.class));
					return true;
				} else if (host.equals("entertainment")) {
					// ENTERTAINMENT:
					try {
						String clipId = _uri.getQueryParameter("clip_id");
						String clipName = _uri.getQueryParameter("clip_name");
						String clipUrl = _uri.getQueryParameter("clip_url");
						if (!TextUtils.isEmpty(clipId) && !TextUtils.isEmpty(clipName) && !TextUtils.isEmpty(clipUrl)) {
							EntertainmentPlayerActivity.startActivity((MyTVNetBaseActivity) _context, clipId, clipName, clipUrl);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					_context.startActivity(new Intent(_context, MainEntertainmentActivity.class));
					return true;
				} else if (host.equals("remote")) {
					// The link is replayed into the current activity as a response message whose
					// code is MainApp.keys[0] parsed as an int. This host has no fallback screen:
					// missing keys, no current activity or a parse failure leave the result false.
					if (MainApp.keys != null & MainApp.getCurrentActivity() != null) {
						try {
							MainApp.getCurrentActivity().onResponseMessageReceived(Integer.parseInt(MainApp.keys[0]), MainApp.keys);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (host.equals("radio")){
					String url = _uri.getQueryParameter("url");
					String title = _uri.getQueryParameter("title");
					// With both url and title, the audio service plays the stream without opening
					// a screen and receives the bare radio link as the section link; otherwise the
					// radio list opens. The method returns true in both cases.
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
						final Resources res = _context.getResources();
						MainApp.getAudioService().playLink(
								url,
								res.getString(R.string.service_radio_description) + " " + title,
								title,
								res.getString(R.string.service_radio_title),
								buildRadioUri());
					} else {
						_context.startActivity(new Intent(_context, MainRadioActivity.class));
					}
					return true;
				} else if (host.equals("music")) {
					String url = _uri.getQueryParameter("url");
					String title = _uri.getQueryParameter("title");
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
						final Resources res = _context.getResources();
						MainApp.getAudioService().playLink(
								url,
								res.getString(R.string.service_music_description) + " " + title,
								title,
								res.getString(R.string.service_music_title),
								buildMusicUri());
					} else {
						_context.startActivity(new Intent(_context, MainMusicActivity.class));
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for a remote link that was not dispatched, a host matched by no branch, a null
		// context or uri, or an exception caught above.
		return result;
	}
}
