/*
 * Plays a movie, possibly split into partitions, on top of VideoPlayerActivity. onCreate or
 * handleNewIntent builds currentPartition and a MovieItem from intent extras and requests the
 * movie detail, whose reply MoviePartitionListListener turns into the partition list. When more
 * than one partition exists, setupPartition shows the menu item and creates the selection dialog.
 * getUrlAndPlay asks the server for the stream URL of currentPartition, and MoviePlayerUrlListener
 * stores that URL and restarts the player. movieList, currentPartition and partitionDialog are
 * shared with these listeners and with the dialog, which calls getUrlAndPlay(int) when the user
 * picks a partition.
 */
package vn.veldetra.its.mytvnet.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.MovieItem;
import vn.veldetra.its.mytvnet.model.PartitionItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.player.PlayerErrorCode;
import vn.veldetra.its.mytvnet.player.PlayerExitReason;
import vn.veldetra.its.mytvnet.player.VideoPlayerActivity;
import vn.veldetra.its.utils.UrlParser;

public class MoviePlayerActivity extends VideoPlayerActivity {
	/**
	 * Holds the current movie's partitions. Its id and name also go into remote messages and
	 * analytics events, and it is replaced rather than cleared on each new intent.
	 */
	MovieItem movieList					= null;
	/**
	 * Partition being played. Its mf url, id and number go into the URL request, and its number
	 * goes into the error log.
	 */
	PartitionItem currentPartition		= null;
	
	/**
	 * Stays null until setupPartition runs, which needs both the options menu and more than one
	 * partition; the partition action does nothing while it is null.
	 */
	private PartitionSelectionFragment partitionDialog		= null;
		
	final BottomAlertListener urlListener			= new MoviePlayerUrlListener(this);
	
	final RequestListener partitionListListener		= new MoviePartitionListListener(this);
	
	@Override
	protected int getOverlayControllerViewId() {
		return R.id.player_overlay_controller;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras the activity finishes, and requestMovieDetail then skips its request
		// because movieList is still null.
		if(extras != null) {
			String movieId = extras.getString("MoviePlayerActivity:mMovieId") == null ? "" : extras.getString("MoviePlayerActivity:mMovieId");
			String mfUrl   = extras.getString("ChannelPlayerActivity:mMfUrl") == null ? "" : extras.getString("ChannelPlayerActivity:mMfUrl");
			String videoTitle = extras.getString("VideoPlayerActivity:mVideoTitle") == null ? "" : extras.getString("VideoPlayerActivity:mVideoTitle");
			// Missing strings become empty, and a missing partition defaults to 1.
			int partition = extras.getInt("ChannelPlayerActivity:mMoviePartition", 1);
			
			currentPartition = new PartitionItem(movieId, mfUrl, partition);
			movieList		 = new MovieItem(movieId, videoTitle);
		} else
			finish();

		requestMovieDetail();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Announces playback with code 4, this activity's hash code and the movie name;
		// handleNewIntent and remote code 11 send the same message.
		MainApp.sendPushMsgToClient(String.valueOf(4)
				, String.valueOf(this.hashCode()), movieList.getName());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.movie_player, menu);
		optionsMenu = menu;
		
		// If partition list isn't yet got -> can't set up partition
		// => hide partition item then ...
		if(movieList.getCount() <= 1) {
			MenuItem item = optionsMenu.findItem(R.id.action_partition);
			item.setVisible(false);
			item.setEnabled(false);
		} else {
			setupPartition();
		}
		
		// MainApp decides from preferences whether the show-URL and basic-player actions stay
		// visible.
		if(!MainApp.isTesterOrDeveloper(this.preferences)) {
			MenuItem item = optionsMenu.findItem(R.id.action_show_url);
			item.setVisible(false);
			item.setEnabled(false);
			
			item = optionsMenu.findItem(R.id.action_open_basic_player);
			item.setVisible(false);
			item.setEnabled(false);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		overlayController.showControl(false);
		
		switch(item.getItemId()) {
		case R.id.action_partition:
			// Nothing happens while no dialog exists or while it is already showing, which avoids
			// a second copy. Either way the item counts as handled.
			if(partitionDialog == null || partitionDialog.isVisible())
				break;
			
			partitionDialog.show(getSupportFragmentManager(), "MoviePlayerActivity:partitionSelectionFragment");
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	@Override
	public boolean isThisActivityRequireUserInfo() { return true; }
	
	@Override
	protected boolean isThisActivityRequireValidUserInfo() { return true; }
	
	@Override
	public boolean onRemoteMessageReceived(int code, String... data) {
		boolean ret = true;
		try {
			switch (code) {
			// Code 11 repeats the code 4 announcement and shows the controls. Exceptions are
			// printed, and ret keeps its last value.
			case 11:
				MainApp.sendPushMsgToClient(String.valueOf(4)
						, String.valueOf(this.hashCode()), movieList.getName());
				overlayController.showControl(true);
				break;

			default:
				ret = super.onRemoteMessageReceived(code, data);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	protected void handleNewIntent(Bundle extras) {
		super.handleNewIntent(extras);
		
		// A dialog built for the previous movie is closed first, because its partition count may
		// not fit the new one.
		if(partitionDialog != null && partitionDialog.isVisible()) {
			partitionDialog.dismiss();
		}

		String movieId = extras.getString("MoviePlayerActivity:mMovieId") == null ? "" : extras.getString("MoviePlayerActivity:mMovieId");
		String mfUrl   = extras.getString("ChannelPlayerActivity:mMfUrl") == null ? "" : extras.getString("ChannelPlayerActivity:mMfUrl");
		String videoTitle = extras.getString("VideoPlayerActivity:mVideoTitle") == null ? "" : extras.getString("VideoPlayerActivity:mVideoTitle");
		// Without a partition extra, the previous partition number is kept.
		int partition = extras.getInt("ChannelPlayerActivity:mMoviePartition", currentPartition.getPartition());

		currentPartition = new PartitionItem(movieId, mfUrl, partition);
		movieList		 = new MovieItem(movieId, videoTitle);
		
        requestMovieDetail();
		
		// Rebuilds the menu so onCreateOptionsMenu re-checks the partition count of the new
		// movieList.
		supportInvalidateOptionsMenu();
		MainApp.sendPushMsgToClient(String.valueOf(4)
				, String.valueOf(this.hashCode()), movieList.getName());
	}
	
	@Override
	public void getUrlAndPlay() {
		// Logs the previous playback as a user exit before a new URL is requested; sendErrorLog
		// sends nothing while no error id is set.
		sendErrorLog(PlayerExitReason.USER_EXIT.getDescription(), PlayerExitReason.USER_EXIT, PlayerErrorCode.NULL);
		if(currentPartition == null)
			return;
		
		// Registers MoviePlayerUrlListener on the partition so the URL reply reaches it.
		currentPartition.setListener(urlListener);
		
		overlayController.disableSeekbar();
		
		// Example: mf url m, id 7 and partition 2 give
		// "/movie/mobile/url?mf_url=m&movie_id=7&movie_index=2", followed by the profile and the
		// stored location. The loading view appears only when sendRequest returns true.
		if(getTaskFragment().sendRequest(
				1
				, new UrlParser(String.format("/movie/mobile/url?mf_url=%s&movie_id=%s&movie_index=%d&profile=%d&location=%s"
						, currentPartition.getMfUrl(), currentPartition.getId(), currentPartition.getPartition(), MainApp.getAppropriateProfile(preferences)
						, preferences.getString("MyTVNet:serverAreaVer2", "")))
				, currentPartition))
			showLoading(true, -1);
	}
	
	@Override
	protected void sendErrorLog(String errorDec, PlayerExitReason status, PlayerErrorCode error_code) {
		// The error id comes from the URL reply; until one is set, there is nothing to log
		// against.
		if(this.errorId == null || TextUtils.isEmpty(this.errorId.trim())) return;		
		
		// A single BaseData is reused for every log request and reset before each send.
		if(this.logRequest == null) {
			this.logRequest = new BaseData(null);
			this.logRequest.setListener(this.requestListener);
		} else {
			this.logRequest.resetData();
		}
		
		// The stop point is "0" after a completed video, savedPosition divided by 1000 otherwise
		// (95500 gives "95"), or empty when no position was saved.
		String stopPoint = (status == PlayerExitReason.VIDEO_COMPLETED) ? "0" : ((this.savedPosition > 0) ? String.valueOf(this.savedPosition / 1000) : "");
		
		try {
			getTaskFragment().sendRequest(
					1
					, new UrlParser(String.format("/log_debug_error?error_id=%s&dec_report=%s&status=%s&error_code=%s&stop_point=%s&movie_index=%d"
							, this.errorId, URLEncoder.encode(errorDec, "UTF-8"), status.getValue(), error_code.getValue()
							, stopPoint, currentPartition.getPartition()))
					, this.logRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void setupPartition() {
		// Runs from onCreateOptionsMenu or when the partition list arrives. It returns while no
		// menu exists, so whichever of the two comes later does the work.
		if(optionsMenu == null)
			return;
		
		MenuItem item = optionsMenu.findItem(R.id.action_partition);
		item.setTitle(MainApp.getResource().getString(R.string.movie_info_partition) + " " + currentPartition.getPartition());
		item.setVisible(true);
		item.setEnabled(true);
		
		// A new dialog is made on each call, sized to the current partition count.
		partitionDialog = PartitionSelectionFragment.newDialog(movieList.getCount());
	}
	
	public void getUrlAndPlay(int position) {
		// position is a 0-based index into movieList. Out-of-range positions and calls made before
		// setupPartition are ignored.
		if(movieList == null || partitionDialog == null || position < 0 || position >= movieList.getCount())
			return;
		
		sendErrorLog(PlayerExitReason.USER_EXIT.getDescription(), PlayerExitReason.USER_EXIT, PlayerErrorCode.NULL);
		// Clears the saved position and error count so they do not carry over to the chosen
		// partition.
		savedPosition 	= 0;
		errorCount		= 0;
		// The exit is logged once: getUrlAndPlay() below finds no error id until the new URL arrives.
		errorId			= "";
		
		// If the lookup returns null, currentPartition is unchanged, although the exit has already
		// been logged and the state above cleared.
		PartitionItem item = (PartitionItem)movieList.getChildFromPosition(position);
		if(item != null) {
			currentPartition = item;
			optionsMenu.findItem(R.id.action_partition)
					   .setTitle(MainApp.getResource().getString(R.string.movie_info_partition) + " " + currentPartition.getPartition());
			getUrlAndPlay();
		}
	}
	
	private void requestMovieDetail() {
		if(movieList != null) {
			// The reply goes to MoviePartitionListListener, which fills movieList with partitions.
			movieList.setListener(partitionListListener);
			getTaskFragment().sendRequest(0, new UrlParser(String.format("/movie/mobile/detail-v1?movie_id=%s", movieList.getId())), movieList);
		}
	}
	
	public static void startActivity(MyTVNetBaseActivity activity, String movieId, String videoTitle, String mfUrl, int partition) {
		// When MainApp.sendRemoteMsgToServer returns true for code 2 with these values, the
		// request counts as handled and no local player starts.
		if(MainApp.sendRemoteMsgToServer(String.valueOf(2)
				, movieId, videoTitle, mfUrl, String.valueOf(partition)))
			return;
		
		Intent intent = new Intent(activity, MoviePlayerActivity.class);
		// The key prefixes differ, but onCreate and handleNewIntent read exactly these keys.
		intent.putExtra("BasicPlayerActivity:videoLayout", (byte)0);
		intent.putExtra("MoviePlayerActivity:mMovieId", movieId);
		intent.putExtra("ChannelPlayerActivity:mMfUrl", mfUrl);
		intent.putExtra("VideoPlayerActivity:mVideoTitle", videoTitle);
		intent.putExtra("ChannelPlayerActivity:mMoviePartition", partition);
		activity.startActivity(intent);
	}
}
