/*
 * Shows one movie's details and lets the user play it or pay for it. setupData registers two data
 * objects in the task fragment under byte ids: a MovieItem seeded from the intent's id, name and
 * image URL, and a BaseData for payment. Each object gets its own listener object built around
 * this activity. Every onResume calls requestMovieDetail, which hides the price and buttons and
 * sends the detail request; once the data is loaded, showMovieDetail fills the screen. The play
 * button and media play keys go through requestPlayOrPay: a paid, unowned movie raises a confirm
 * dialog, others go straight to playMovie, while requestPayment sends the payment request for the
 * partition chosen in the spinner.
 */
package vn.veldetra.its.mytvnet.movie;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.MovieItem;
import vn.veldetra.its.mytvnet.model.PartitionItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.ThousandsFormatter;
import vn.veldetra.its.utils.UrlParser;

public class MovieDetailActivity extends MyTVNetBaseActivity {
    
    /**
     * -2 is the value before setupData registers the objects, or when the saved state lacks the
     * key; paymentDataId follows the same rule.
     */
    private byte detailDataId = -2;
    private byte paymentDataId = -2;
    
    /**
     * Null until getData finds the MovieItem; requestMovieDetail and playMovie both retry that
     * lookup before using it.
     */
    MovieItem movieData = null;
    private BaseData paymentData = null;
    
    /**
     * Starts as "" and is reset to "" when the extra is missing, so the MovieItem built in
     * setupData never receives null for the id, name or image URL.
     */
    private String movieId = "";
    private String movieName = "";
    private String movieImageUrl = "";
    
    // default index is 0.
    int selectedPartition = 0;
    
    /**
     * This TextView will display in action bar with scrolling text
     */
    private TextView titleView = null;
    
    // Display UI
    private TextView titleTxt = null;
    private TextView priceTxt = null;
    private TextView infoTxt = null;
    private TextView contentTxt = null;
    private Spinner partitionSpinner = null;
    private Button playButton = null;
    ImageView imageView = null;
    
    private MovieDetailPartitionAdapter partitionAdapter = null;
    
    /**
     * Attached to paymentData each time it is looked up; detailListener is attached to movieData
     * in the same way.
     */
    final TopAlertListener paymentListener =
            new MovieDetailActionListener(this);
    final BottomAlertListener detailListener =
            new MovieDetailInfoListener(this);
    
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // get Initial data
        final Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            // getting value of mMovieId
            this.movieId =
                    extras.getString("MovieDetailActivity:mMovieId");
            if(this.movieId == null) {
                this.movieId = "";
            }
            
            // getting value of mMovieName
            this.movieName =
                    extras.getString("MovieDetailActivity:mMovieName");
            if(this.movieName == null) {
                this.movieName = "";
            }
            
            // getting value of mMovieImageUrl
            this.movieImageUrl =
                    extras.getString("MovieDetailActivity:mMovieImageUrl");
            if(this.movieImageUrl == null) {
                this.movieImageUrl = "";
            }
        }
        
        // restore instance states
        if(savedInstanceState != null) {
            // The ids and the partition are read before super.onCreate, so they are already set
            // while the base class's onCreate runs.
            this.detailDataId =
                    savedInstanceState.getByte(
                            "MovieDetailActivity:ID_DATA_MOVIE_DETAIL",
                            (byte) -2);
            this.paymentDataId =
                    savedInstanceState.getByte(
                            "MovieDetailActivity:ID_DATA_MOVIE_PAYMENT",
                            (byte) -2);
            this.selectedPartition =
                    savedInstanceState.getInt(
                            "MovieDetailActivity:iSelectedPartition", 0);
        }
        
        super.onCreate(savedInstanceState);
        
        // set activity's layout
        this.setContentView(R.layout.activity_movie_detail);
        
        // This activity uses 1 dialog
        dialogClickListeners =
                new DialogInterface.OnClickListener[] { new MovieDetailDialogClickListener(
                        this) };
        
        // setup the action bar
        final ActionBar actionbar = getSupportActionBar();
        
        // show home button
        actionbar.setDisplayHomeAsUpEnabled(true);
        
        // hide original title
        actionbar.setDisplayShowTitleEnabled(false);
        
        // enable custom view
        actionbar.setDisplayShowCustomEnabled(true);
        
        this.titleView =
                (TextView) ((LayoutInflater) MainApp.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.scrolling_textview, null);
        // A TextView has to be selected for its marquee to scroll, which gives the custom title
        // its moving text.
        this.titleView.setSelected(true);
        this.titleView.setTextColor(MainApp.getResource().getColor(
                R.color.light_text_color));
        // MATCH_PARENT in both directions lets the scrolling title fill the action bar's custom
        // area.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionbar.setCustomView(this.titleView, layoutParams);
        
        // get references to views
        this.titleTxt =
                (TextView) findViewById(R.id.movie_detail_title_txt);
        this.partitionSpinner =
                (Spinner) findViewById(R.id.movie_partition_spinner);
        this.playButton =
                (Button) findViewById(R.id.movie_detail_play_btn);
        this.imageView =
                (ImageView) findViewById(R.id.movie_detail_img);
        this.priceTxt =
                (TextView) findViewById(R.id.movie_detail_price_txt);
        this.infoTxt =
                (TextView) findViewById(R.id.movie_detail_info_txt);
        this.contentTxt =
                (TextView) findViewById(R.id.movie_detail_content_txt);
        
        // prepare views
        this.partitionAdapter = new MovieDetailPartitionAdapter(this);
        this.partitionSpinner.setAdapter(this.partitionAdapter);
        this.partitionSpinner
        .setOnItemSelectedListener(new MovieDetailSpinnerListener(this));
        // Applies the partition restored from the saved state; requestPayment and playMovie do
        // nothing while selectedPartition is negative.
        this.partitionSpinner.setSelection(this.selectedPartition);
        this.playButton.setOnClickListener(new MovieDetailClickListener(this));
        
        // get data from fragment
        this.movieData =
                (MovieItem) this
                        .getData(this.detailDataId);
        // If the object is not found here, requestMovieDetail repeats the lookup from onResume.
        if(this.movieData != null) {
            this.movieData.setListener(this.detailListener);
        }
        
        // get data from fragment
        this.paymentData = this.getData(this.paymentDataId);
        // The payment object is a plain BaseData, so it is used without a cast; if it is missing,
        // requestPayment repeats the lookup.
        if(this.paymentData != null) {
            this.paymentData.setListener(this.paymentListener);
        }
    }
    
    @Override
    protected void addAdViewToActivity() {
        // setupAdView decides which of the two views exists; when it creates neither, nothing is
        // added to the layout.
        this.setupAdView();
        if (this.adView != null) {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
            // Index 0 puts the ad at the top of main_layout. The adView is used in preference to
            // melvetroView.
            mainLayout.addView(this.adView, 0);
        } else if (this.melvetroView != null) {
            // melvetroView is wrapped to its content and centred horizontally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            this.melvetroView.setLayoutParams(params);
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
            mainLayout.addView(this.melvetroView, 0);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // send a request to get details if necessary
        this.requestMovieDetail();
    }
    
    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        this.detailDataId =
                savedInstanceState.getByte(
                        "MovieDetailActivity:ID_DATA_MOVIE_DETAIL", (byte) -2);
        this.paymentDataId =
                savedInstanceState.getByte(
                        "MovieDetailActivity:ID_DATA_MOVIE_PAYMENT", (byte) -2);
        
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putByte("MovieDetailActivity:ID_DATA_MOVIE_DETAIL",
                this.detailDataId);
        savedInstanceState.putByte("MovieDetailActivity:ID_DATA_MOVIE_PAYMENT",
                this.paymentDataId);
        // The partition is saved as an int, while both ids are saved as bytes.
        savedInstanceState.putInt("MovieDetailActivity:iSelectedPartition",
                this.selectedPartition);
        
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean result = false;
        
        switch (keyCode) {
        // Both play keys start play or payment and consume the event; every other key goes to the
        // base class.
        case KeyEvent.KEYCODE_MEDIA_PLAY:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            requestPlayOrPay();
            result = true;
            break;
        
        default:
            // default behavior
            result = super.onKeyUp(keyCode, event);
            break;
        }
        
        return result;
    }
    
    private void hidePriceAndButtons() {
        // hide all UI components
        this.priceTxt.setText("");
        // INVISIBLE rather than GONE keeps the space of these views, so the layout does not shift
        // while details load.
        this.partitionSpinner.setVisibility(View.INVISIBLE);
        this.playButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Assumes movieData is non-null; requestMovieDetail calls it only after a lookup succeeded and
     * the data status is 3.
     */
    final void showMovieDetail() {
        // Show the buttons again
        if(this.movieData.getCount() > 1) {
            // update data for Spinner
            this.partitionAdapter.notifyDataSetChanged();
            // The spinner is shown only when there are 2 or more partitions; with a single
            // partition there is nothing to choose, so it becomes GONE.
            this.partitionSpinner.setVisibility(View.VISIBLE);
        }
        else {
            this.partitionSpinner.setVisibility(View.GONE);
        }
        
        // A price of 0 or less shows the free text even when the movie is owned; a positive price
        // shows the owned text when owned, and otherwise the amount run through ThousandsFormatter
        // followed by the vnd string.
        if(this.movieData.getPrice() <= 0) {
            this.priceTxt.setText(R.string.free);
        }
        else {
            if(this.movieData.isOwned()) {
                this.priceTxt.setText(R.string.movie_owned);
            }
            else {
                this.priceTxt.setText(ThousandsFormatter.toString(this.movieData
                        .getPrice()) + MainApp.getResource().getString(R.string.vnd));
            }
        }
        
        // update details
        this.titleTxt.setText(this.movieData.getName());
        this.titleView.setText(this.movieData.getName());
        // The old bitmap is cleared first, so an earlier image does not stay on screen while the
        // new one loads through MovieDetailImageListener.
        this.imageView.setImageBitmap(null);
        MainApp
        .getInstance()
        .getImageLoader()
        .get(this.movieData.getImageUrl(), new MovieDetailImageListener(this));
        this.contentTxt.setText(Html
                .fromHtml(this.movieData.getSubcontent()));
        
        // update movie info
        String movieInfoString = "";
        // Each non-empty field adds a bold label, a space, the value and a line break, while actor
        // comes last with no break; with only country and year set, the result is "<b>label</b>
        // country<br/><b>label</b> year<br/>".
        if(this.movieData.getCountry().length() > 0) {
            movieInfoString +=
                    "<b>"
                            + MainApp.getResource().getString(
                                    R.string.movie_info_country) + "</b> "
                            + this.movieData.getCountry() + "<br/>";
        }
        if(this.movieData.getCompany().length() > 0) {
            movieInfoString +=
                    "<b>"
                            + MainApp.getResource().getString(
                                    R.string.movie_info_company)
                            + "</b> "
                            + this.movieData.getCompany()
                            + "<br/>";
        }
        if(this.movieData.getYear().length() > 0) {
            movieInfoString +=
                    "<b>"
                            + MainApp.getResource().getString(
                                    R.string.movie_info_year) + "</b> "
                            + this.movieData.getYear() + "<br/>";
        }
        if(this.movieData.getDirector().length() > 0) {
            movieInfoString +=
                    "<b>"
                            + MainApp.getResource().getString(
                                    R.string.movie_info_director)
                            + "</b> "
                            + this.movieData.getDirector()
                            + "<br/>";
        }
        if(this.movieData.getActor().length() > 0) {
            movieInfoString +=
                    "<b>"
                            + MainApp.getResource().getString(
                                    R.string.movie_info_actor) + "</b> "
                            + this.movieData.getActor();
        }
        // If every field is empty, the empty string leaves the info view blank.
        this.infoTxt.setText(Html.fromHtml(movieInfoString));
        
        // show button again
        this.playButton.setVisibility(View.VISIBLE);
        this.playButton.requestFocus();
    }
    
    private void requestMovieDetail() {
        // Same recovery as in playMovie and requestPayment: look the object up by its id, return
        // silently if it is still missing, otherwise attach the listener.
        if(this.movieData == null) {
            // fetch the data from the task fragment again
            this.movieData =
                    (MovieItem) this
                            .getData(this.detailDataId);
            if(this.movieData == null) {
                return;
            }
            this.movieData.setListener(this.detailListener);
        }
        
        // hide button and price before sending request
        this.hidePriceAndButtons();
        
        // send request to server
        final boolean sendResult =
                this.getTaskFragment().sendRequest(1,
                        new UrlParser(String.format(
                                "/movie/mobile/detail-v1?movie_id=%s",
                                this.movieData.getId())),
                        this.movieData);
        // Price and buttons are hidden on every call, even when data is loaded, and come back only
        // through showMovieDetail; movie id "123" gives the path
        // "/movie/mobile/detail-v1?movie_id=123". If nothing was sent and the status is not 3,
        // everything stays hidden with no loading indicator.
        if(sendResult) {
            this.showLoading(true, -1);
        }
        // 3: data has been loaded
        else if(this.movieData.getDataStatus() == 3) {
            this.showMovieDetail();
        }
    }
    
    /**
     * Switches to player activity or payment according to movie state
     */
    final void requestPlayOrPay() {
        // Only a positive price without ownership asks for confirmation first; free or owned
        // movies play at once.
        if(this.movieData.getPrice() > 0 && !this.movieData.isOwned()) {
            // create a dialog for user to determine whether payment is
            // correct or not
            AppDialogFragment
            .createBuilder(this, getSupportFragmentManager())
            .setDialogType(DialogType.ALERT)
            .setCancelableOnTouchOutside(true)
            .setIndexCancelListener(-3)
            .setTitle(R.string.information)
            .setMessage(this.movieData.getMessagePrice(),
                    R.string.msg_payment)
                    .setPositiveButton(R.string.ok, 0).setNeutralButton(
                            R.string.cancel).show();
        }
        else {
            // normal flow.
            this.playMovie();
        }
    }
    
    /**
     * Sends a payment request for the selected partition.
     */
    final void requestPayment() {
        // A negative selection sends nothing.
        if(this.selectedPartition >= 0) {
            if(this.paymentData == null) {
                // fetch the data from the task fragment again
                this.paymentData = this.getData(this.paymentDataId);
                if(this.paymentData == null) {
                    return;
                }
                this.paymentData.setListener(this.paymentListener);
            }
            
            try {
                // The lookup and cast sit inside the try, so a null movie, a position with no
                // child or a child that is not a PartitionItem is printed instead of thrown.
                final PartitionItem partition =
                        (PartitionItem) this.movieData
                        .getChildFromPosition(this.selectedPartition);
                // Uses request code 1, as the detail request does. With id "123", price 50000 and
                // partition 2, the path is
                // "/mobile/payment?movie_id=123&movie_price=50000&movie_index=2". The %d
                // conversions need price and partition to be integer types, or String.format
                // throws inside the try.
                final boolean sendResult =
                        this.getTaskFragment().sendRequest(
                                1,
                                new UrlParser(
                                        String.format(
                                                "/mobile/payment?movie_id=%s&movie_price=%d&movie_index=%d",
                                                this.movieData.getId(),
                                                this.movieData.getPrice(),
                                                partition.getPartition())),
                                this.paymentData);
                // When nothing is sent, no indicator appears and the call simply ends.
                if(sendResult) {
                    // show progress dialog on top of the activity
                    this.showLoading(true, -1);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Called to start MoviePlayerActivity
     */
    final void playMovie() {
        // As in requestPayment, a negative selection starts nothing.
        if(this.selectedPartition >= 0) {
            if(this.movieData == null) {
                // fetch the data from the task fragment again
                this.movieData =
                        (MovieItem) this
                                .getData(this.detailDataId);
                if(this.movieData == null) {
                    return;
                }
                this.movieData.setListener(this.detailListener);
            }
            
            try {
                // The partition at the spinner's selection supplies its id, its getMfUrl value and
                // its partition number to the player, while the title comes from the movie.
                final PartitionItem partition =
                        (PartitionItem) this.movieData
                        .getChildFromPosition(this.selectedPartition);
                
                // call player to playing
                MoviePlayerActivity.startActivity(MovieDetailActivity.this,
                        partition.getId(), this.movieData.getName(),
                        partition.getMfUrl(),
                        partition.getPartition());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main_movie, menu);
        
        // Associate searchable configuration with the SearchView
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu
                        .findItem(R.id.search));
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        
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
    
    @Override
    protected int setupData() {
        // create new data for movie detail and payment
        this.detailDataId =
                this.getTaskFragment().setData(
                        new MovieItem(this.movieId, this.movieName,
                                this.movieImageUrl));
        this.paymentDataId =
                this.getTaskFragment().setData(new BaseData(null));
        
        // Two objects are registered above, matching the returned 2.
        return 2;
    }
}
