/*
 * Parses one remote-control command string and carries it out on the app side. The command is
 * split on ";-;" and its first field is read as a numeric message id. If an activity is in front,
 * the whole split array is handed to it. Otherwise the id selects a background action: changing
 * music volume, starting or stopping audio, answering a playback-status query, or opening a player
 * screen through a view intent. Any parsing or indexing failure is caught and printed, so a
 * malformed command is dropped without reaching the caller.
 */
package vn.veldetra.its.mytvnet.tcpconnection;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;

class RemoteCommandHandler implements Runnable {

	final ConnectionServerThread manager;
	/**
	 * The raw command text; a null or empty value makes run do nothing.
	 */
	private final String command;

	public RemoteCommandHandler(ConnectionServerThread manager, String command) {
		this.manager = manager;
		this.command = command;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void run() {
		if (!TextUtils.isEmpty(command)) {
			try {
				// Fields after the id are read by position. For example, "12;-;url;-;name" gives
				// parts[1]=url and parts[2]=name; a command with too few fields raises an index
				// exception, which the catch below absorbs.
				String[] parts = command.split(";-;");
				int message_id = Integer.parseInt(parts[0]);
				if (MainApp.getCurrentActivity() != null) {
					MainApp.getCurrentActivity().onRemoteMessageReceived(message_id, parts);
				} else if (MainApp.isValidForRemoteConnectionAction(null)) {
					switch (message_id) {
						case 9:
							((AudioManager) MainApp.getInstance().getSystemService(Context.AUDIO_SERVICE))
									.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
											AudioManager.FLAG_SHOW_UI);
							break;
						case 10:
							((AudioManager) MainApp.getInstance().getSystemService(Context.AUDIO_SERVICE))
									.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
											AudioManager.FLAG_SHOW_UI);
							break;
						case 12:
							Resources resource = MainApp.getResource();
							MainApp.getAudioService().playLink(parts[1],
									resource.getString(R.string.service_radio_description) + " " + parts[2], parts[2],
									resource.getString(R.string.service_radio_title),
									UriLinks.buildRadioUri());
							break;
						case 13:
							resource = MainApp.getResource();
							MainApp.getAudioService().playLink(parts[1],
									resource.getString(R.string.service_music_description) + " " + parts[2], parts[2],
									resource.getString(R.string.service_music_title),
									UriLinks.buildMusicUri());
							break;
						case 14:
							MainApp.getAudioService().stopPlaying();
							break;
						case 15:
							// Status query: replies with push message id 12 and value "1" only
							// while audio is playing, and sends no reply when idle.
							if (MainApp.getAudioService().isPlaying()) {
								MainApp.sendPushMsgToClient(
										String.valueOf(12),
										"1"
								);
							}
							break;
						case 2: // movie
							// Player intents carry NEW_TASK because they are started from the
							// application context rather than an activity, and CLEAR_TASK so the
							// player replaces the existing task stack.
							MainApp.getInstance().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks.buildMoviePlayerUri(parts[1],
											parts[2], parts[3], parts[4]))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK));
							break;
						case 3: // entertainment
							MainApp.getInstance().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks
											.buildEntertainmentPlayerUri(parts[1],
													parts[2], parts[3]))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK));
							break;
						case 4:
							// The channel player takes eight fields after the id, so the command
							// needs at least nine parts; the TVOD player below needs at least
							// eight.
							MainApp.getInstance().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks
											.buildChannelPlayerUri(parts[1], parts[2],
													parts[3],
													parts[4], parts[5], parts[6], parts[7], parts[8]))).setFlags(
											Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
							break;

						case 5:
							MainApp.getInstance().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(UriLinks
											.buildTVODPlayerUri(parts[1], parts[2],
													parts[3],
													parts[4], parts[5], parts[6], parts[7]))).setFlags(
											Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
							break;

						default:
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
