/*
 * List-detail screen for inbox messages. During setupData it creates an ItemList in the task
 * fragment and keeps the returned byte id across recreation. Its MessageListFragment and
 * MessageDetailFragment obtain that id through getIdDataMessageList. A scrolling TextView in the
 * action bar shows the selected message's title, or the inbox title when nothing is selected.
 * updateListFragment resets the shared data and asks the list fragment to fetch it again.
 */
package vn.veldetra.its.mytvnet.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.Announcement;
import vn.veldetra.its.mytvnet.model.ItemList;

public class MainMessageInboxActivity extends BaseListDetailActivity implements MessageDataHost, MessageListHost {
    /**
     * -2 means no id has been assigned yet. It is also the fallback when saved state lacks the
     * key.
     */
    private byte messageListDataId = -2;
    private TextView titleView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read back before super.onCreate, so it is already in place for anything the
        // base class does during creation.
        if (savedInstanceState != null) {
            messageListDataId = savedInstanceState.getByte("MainMessageInboxActivity:ID_DATA_MESSAGE_LIST", (byte) -2);
        }
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater)
                MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so its layout params are supplied when it is set
        // as the custom view below.
        titleView = (TextView) inflater.inflate(R.layout.scrolling_textview, null);
        // Marking the view selected lets a marquee-style TextView scroll its text.
        titleView.setSelected(true);
        titleView.setTextColor(MainApp.getResource().getColor(R.color.light_text_color));
        // Custom title view is set with explicit layout params
        android.support.v7.app.ActionBar.LayoutParams lp = 
        		new android.support.v7.app.ActionBar.LayoutParams(
        				ActionBar.LayoutParams.MATCH_PARENT, 
        				ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(titleView, lp);
        // setActivityTitle does nothing while titleView is null, so it is called once the view
        // exists.
        setActivityTitle();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        messageListDataId = savedInstanceState.getByte("MainMessageInboxActivity:ID_DATA_MESSAGE_LIST", (byte) -2);
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putByte("MainMessageInboxActivity:ID_DATA_MESSAGE_LIST", messageListDataId);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_help, menu);
        return true;
    }
    
    @Override
    protected Fragment newListFragment() {
        return new MessageListFragment();
    }
    
    @Override
    protected Fragment newDetailFragment() {
        return new MessageDetailFragment();
    }
    
    @Override
    protected Fragment newPreselectedListFragment(String givenId) {
        MessageListFragment lFrag = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("MessageListFragment:mPreSelectedId", givenId);
        lFrag.setArguments(args);
        return lFrag;
    }

    @Override
    protected void setActivityTitle() {
        if (titleView != null) {
        	String title = MainApp.getResource().getString(R.string.title_activity_main_messageinbox);
            ItemList data = null;
            // A negative selectedListItem means nothing is selected. Any failure reading the
            // selected title, such as missing data, a bad position or a wrong type, is printed and
            // the default title is kept.
            if (selectedListItem >= 0) {
                try {
                    data = (ItemList)getData(messageListDataId);
                    title = ((Announcement)data.getChildFromPosition(selectedListItem)).getTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        	titleView.setText(title);
        }
    }
    
    @Override
    protected void updateDetailFragment(Fragment detailFragment) {
        ((MessageDetailFragment)detailFragment).updateSupportDetail();
    }
    
    @Override
    public void updateListFragment() {
        // The shared data is reset before fetching because MessageListRequest appends each parsed
        // message to the existing list.
        resetListFragmentData();
        ((MessageListFragment)getListFragment()).getMessageList();
    }
    
    @Override
    protected void resetListFragmentData() {
        getData(messageListDataId).resetData();
    }
    
    @Override
    protected int setupData() {
        // Stores the id the task fragment assigns to the new list. Both fragments and this
        // activity look up the list by that id.
        messageListDataId = getTaskFragment().setData(new ItemList());
        return 1;
    }

    /**
     * This one method satisfies both MessageDataHost and MessageListHost, which declare the same
     * signature.
     */
    @Override
    public byte getIdDataMessageList() {
        return messageListDataId;
    }
    
}
