/*
 * Shows movie pages as swipeable tabs: a ViewPager fed by MoviePagerAdapter, with a
 * PagerSlidingTabStrip bound to it. The page list is a MoviePageList kept in the task fragment
 * under a byte id. setupData registers that id and the instance state saves it, so the same object
 * is found again after the activity is recreated. onCreate wires the views, looks the object up,
 * attaches MainMovieRequestCallback as its listener and calls requestPageList. showPages reveals
 * the pager and jumps to the page named in the starting intent, and callers read pages back
 * through the MoviePageProvider and AdContainer methods.
 */
package vn.veldetra.its.mytvnet.movie;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MoviePage;
import vn.veldetra.its.mytvnet.model.MoviePageList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MainMovieActivity extends MyTVNetBaseActivity implements MoviePageProvider, AdContainer{
    
    /**
     * Id of the MoviePageList in the task fragment; -2 is the value before setupData assigns one,
     * or when the saved state holds none.
     */
    private byte pageListDataId = -2;
    
    private MoviePagerAdapter pagerAdapter = null;
    
    private ViewPager viewPager = null;
    
    private PagerSlidingTabStrip pagerTabStrip = null;
    
    /**
     * Null until getData finds the MoviePageList for pageListDataId; while it is null,
     * getMoviePageData and getCateListMoviePageData return null and switchToPage returns false.
     */
    public MoviePageList movieListData = null;
    
    // initial page requested through the starting intent
    private byte initialPageType = -1;
    
    /**
     * Handed to setInitialPage together with initialPageType in showPages; stays null when the
     * intent has no extras.
     */
    private String initialPageData = null;
    
    /**
     * Attached as listener to whichever MoviePageList is picked up, either in onCreate or in
     * requestPageList.
     */
    final BottomAlertListener movieListListener =
            new MainMovieRequestCallback(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Retrieve initial page information from the starting intent
        final Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            // A missing key yields -1, the same value as the field default.
            this.initialPageType =
                    extras.getByte(
                            "MainMovieActivity:initialPageType",
                            (byte) -1);
            this.initialPageData =
                    extras.getString("MainMovieActivity:initialPageData");
        }
        
        // restore instance states
        if(savedInstanceState != null) {
            // Restores the id written in onSaveInstanceState, so the getData call below finds the
            // list kept across recreation.
            this.pageListDataId =
                    savedInstanceState.getByte(
                            "MainMovieActivity:ID_DATA_MOVIE_PAGE_LIST",
                            (byte) -2);
        }
        
        // This activity doesn't have a dialog
        dialogClickListeners = new DialogInterface.OnClickListener[0];
        
        // set activity layout
        this.setContentView(R.layout.activity_movie_list);
        
        // show home button
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        
        // prepare activity
        this.viewPager = (ViewPager) findViewById(R.id.movie_list_pager);
        this.pagerAdapter =
                new MoviePagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        
        this.pagerTabStrip =
                (PagerSlidingTabStrip) findViewById(R.id.movie_list_pager_tab);
        this.pagerTabStrip.setViewPager(viewPager);
        
        // get movie page list data from task fragment
        this.movieListData =
                (MoviePageList) this
                        .getData(this.pageListDataId);
        // When nothing is stored under the id yet, requestPageList repeats the lookup and returns
        // without sending anything.
        if(this.movieListData != null) {
            this.movieListData.setListener(this.movieListListener);
        }
        
        // send request
        this.requestPageList();
    }
    
    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        this.pageListDataId =
                savedInstanceState.getByte(
                        "MainMovieActivity:ID_DATA_MOVIE_PAGE_LIST", (byte) -2);
        
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putByte(
                "MainMovieActivity:ID_DATA_MOVIE_PAGE_LIST", this.pageListDataId);
        
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main_movie, menu);
        
        // Associate searchable configuration with the SearchView
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu
                        .findItem(R.id.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this
                .getComponentName()));
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            this.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            break;
        
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        
        return result;
    }
    
    final void showPages() {
        // show the view pager and the pager tab-strip after a successful call to
        // the server
        this.viewPager.setVisibility(View.VISIBLE);
        // Both the adapter and the tab strip are notified so that pages and tabs pick up the new
        // page count together.
        this.pagerAdapter.notifyDataSetChanged();
        this.pagerTabStrip.notifyDataSetChanged();
        
        // After having pages, select the initial page requested by the intent
        this.movieListData.setInitialPage(this.initialPageType,
                this.initialPageData);
        // Runs after setInitialPage, so the index it reads reflects the intent's page type and
        // data.
        this.viewPager.setCurrentItem(this.movieListData.getInitialPageIndex());
    }
    
    private void requestPageList() {
        if(this.movieListData == null) {
            // fetch the data from the task fragment again
            this.movieListData =
                    (MoviePageList) this
                            .getData(this.pageListDataId);
            if(this.movieListData == null) {
                return;
            }
            this.movieListData.setListener(this.movieListListener);
        }
        
        // hide the view pager and the pager tab-strip before sending request to
        // the server
        this.viewPager.setVisibility(View.GONE);
        
        // Request code 0 is sent for the movie-tabs path, with movieListData passed along as the
        // object for the response.
        final boolean sendResult =
                this.getTaskFragment().sendRequest(0,
                        new UrlParser("/android/movie-tabs?"), this.movieListData);
        // When the request goes out, the pager stays hidden behind the loading indicator; when it
        // does not, the pages are shown at once from the data already held.
        if(sendResult) {
            // show loading indicator
            this.showLoading(true, -1);
        }
        else {
            // at initialization phase it is possible that we do not have to
            // send the request
            this.showPages();
        }
    }
    
    @Override
    protected int setupData() {
        this.pageListDataId =
                this.getTaskFragment().setData(
                        new MoviePageList());
        // One object is registered above, matching the returned 1.
        return 1;
    }
    
    @Override
    public MoviePage getMoviePageData(final int position) {
        // Null until the list is available; the cast assumes the child at that position is a
        // MoviePage.
        return (this.movieListData == null) ? null : (MoviePage) this.movieListData
                .getChildFromPosition(position);
    }
    
    @Override
    public void forceMoviePageToGetMovieListByCate(final int pageIndex,
            final String cateId) {
        // Any failure here, such as a null list, a position with no child, or a child that is not
        // a MoviePage, is printed and the method does nothing more.
        try {
            MoviePage moviePage =
                    (MoviePage) this.movieListData
                            .getChildFromPosition(pageIndex);
            moviePage.setDestinationCateId(cateId);
            // The result is not checked, so the cate id stays set on the page even when the index
            // is outside the pager's range.
            this.switchToPage(pageIndex);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public MoviePage getCateListMoviePageData() {
        return (this.movieListData == null) ? null : this.movieListData
                .getCateListPage();
    }
    
    @Override
    public View getAdView() {
        // The ad view is built on the first call only; later calls reuse whichever view
        // setupAdView produced.
        if(this.adView == null && this.melvetroView == null) {
            this.setupAdView();
        }
        
        // adView is preferred; melvetroView is returned only when adView is null, and null is
        // returned when setupAdView produced neither.
        return (this.adView != null) ? this.adView : this.melvetroView;
    }
    
    @Override
    public void destroyAdView() {
        if(this.adView != null) {
            // Child views are removed before destroy, and the field is cleared so the next
            // getAdView call builds a fresh view.
            this.adView.removeAllViews();
            this.adView.destroy();
            this.adView = null;
        }
        if(this.melvetroView != null) {
            this.melvetroView = null;
        }
    }
    
    public boolean switchToPage(final int index) {
        boolean result = true;
        
        // Valid indices run from 0 to getCount() - 1: with 3 pages, index 2 scrolls smoothly to
        // the last tab, while 3 returns false and leaves the pager where it is.
        if(index >= 0 && this.movieListData != null
                && index < this.movieListData.getCount()) {
            this.viewPager.setCurrentItem(index, true);
        }
        else {
            // the index is out of boundary
            result = false;
        }
        
        return result;
    }
}
