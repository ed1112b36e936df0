package vn.veldetra.its.mytvnet.tvod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ServerTimeHolder;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

/**
 * Fragment to display the TVOD channel list
 * 
 */
public class TvodChannelListFragment extends Fragment
{
	//Variables
	BaseListDetailActivity activity = null;
	private TvodDataProvider dataProvider = null;
    TvodChannelAdapter channelAdapter = null;    
    ServerTimeHolder channelData = null;
    
    private final BottomAlertListener requestListener = new TvodChannelListListener(this);
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
        ListView listview = (ListView) inflater.inflate(R.layout.fragment_tvod_channel_list, container, false);
        // Set the item click listener for the ListView
        listview.setOnItemClickListener(new TvodChannelItemClickListener(this));
        
        //Initiate adapter for the channel list
        channelAdapter = new TvodChannelAdapter(this);
        
        listview.setAdapter(channelAdapter);
        
        return listview;
	}
	
	/**
     * handle onActivity Created Event
     */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	// The host activity must be a BaseListDetailActivity that also implements
    	// TvodDataProvider, or these casts throw ClassCastException.
    	activity = (BaseListDetailActivity)getActivity();
    	dataProvider = (TvodDataProvider)activity;
    	
    	//get channel data from activity
    	channelData = (ServerTimeHolder)activity.getData(dataProvider.getIdDataTvodList());
    	// Registering the listener routes the channel list response to TvodChannelListListener.
    	if (channelData != null) channelData.setListener(requestListener);
    	
    	//load the channel list to display in this fragment
    	loadChannels();    	
    }
    
    private void loadChannels() {
    	//if channel data is not loaded yet, load them!
		if (channelData == null) {
			// If the data is still missing, nothing is requested and the list stays empty.
			channelData = (ServerTimeHolder)activity.getData(dataProvider.getIdDataTvodList());
			if (channelData == null) return;
			channelData.setListener(requestListener);
		}

		//loadTVOD channels
		if (activity.getTaskFragment().sendRequest(1,  
				new UrlParser("/android/tvod-list-current?"), channelData))
		{	//try send new request 
			// sendRequest returned true, so a request went out. Loading stays shown until the
			// listener dismisses dialogs.
			activity.showLoading(true, -1);    	
		} else {
			// No new request was sent, so redraw from the data already held.
			channelAdapter.notifyDataSetChanged();
		}
    }
}
