/*
 * Base for a search tab that shows paged results in a GridView. onCreateView wires the adapter,
 * the click listener and the scroll listener. onActivityCreated binds the activity, the host and
 * the shared item list, and beginSearch and getItemList then send page requests through the
 * activity's task fragment. Subclasses supply the layout, URL, row view, item type and response
 * listener, and no request can go out before onActivityCreated has set activity and host.
 */
package vn.veldetra.its.mytvnet.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.utils.UrlParser;

public abstract class SearchListFragment extends Fragment {
    /**
     * Read once at class load from app resources and shared by every tab, both as the URL page
     * size and as the end-of-results limit.
     */
    protected static final int itemsPerPage = MainApp.getResource().getInteger(R.integer.number_of_movie_item_per_page);
    protected MyTVNetBaseActivity activity = null;
    protected SearchHost host = null;
    protected SearchResultAdapter adapter = null;
    protected ItemList dataList = null;
    protected BaseData response = null;
    /**
     * The last query searched. Because it starts empty, the first non-empty query always counts as
     * new.
     */
    protected String query = "";

    protected abstract int getLayoutId();

    protected abstract RequestListener onServerResponseItemListListener();

    protected abstract void onItemClickListener(int position);

    protected abstract String getSearchUrl(String keyWord, int page) throws UnsupportedEncodingException;

    protected abstract byte getItemType();

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        GridView view = (GridView) inflater.inflate(getLayoutId(), container, false);
        adapter = new SearchResultAdapter(this);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new SearchItemClickListener(this));
        view.setOnScrollListener(new SearchScrollListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MyTVNetBaseActivity) getActivity();
        host = (SearchHost) activity;
        // The list is kept across view recreation. It may still be null here, so beginSearch and
        // getItemList retry the lookup.
        if (dataList == null) {
            dataList = (ItemList) activity.getData(host.getIdDataItemList(getItemType()));
            if (dataList != null) {
                dataList.setListener(onServerResponseItemListListener());
            }
        }
        // After recreation only the query is restored and no request is sent, so rows come from
        // the activity's existing list.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            if (!TextUtils.isEmpty(savedInstanceState.getString("SearchListFragment:mSearchQuery"))) {
                query = savedInstanceState.getString("SearchListFragment:mSearchQuery");
            }
        } else {
            beginSearch(host.getSearchQuery(), false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // host is null until onActivityCreated, so hints arriving earlier are ignored. A tab
        // becoming visible re-searches with a reset, so a query changed while the tab was hidden
        // is loaded fresh.
        if (isVisibleToUser && host != null) {
            beginSearch(host.getSearchQuery(), true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save query of this search
        outState.putString("SearchListFragment:mSearchQuery", query);
    }

    @SuppressLint("DefaultLocale")
    public void beginSearch(String q, boolean resetData) {
        // Null or empty input is ignored, and the comparison uses lowercase with Locale.US, so
        // "Matrix" after "matrix" sends nothing.
        if (!TextUtils.isEmpty(q) && !q.toLowerCase(Locale.US).equals(query.toLowerCase(Locale.US))) {
            query = q;
            // The query is stored and saved before the list check, so if no list is available the
            // same query is later skipped.
            host.saveRecentQuery(query);
            if (dataList == null) {
                dataList = (ItemList) activity.getData(host.getIdDataItemList(getItemType()));
                if (dataList == null) {
                    return;
                } else {
                    dataList.setListener(onServerResponseItemListListener());
                }
            }
            if (resetData) {
                dataList.resetData();
            }
            // A new query always starts from page 1.
            getItemList(1);
        }
    }

    /**
     * version is the page number; the scroll listener passes the last loaded version plus one.
     */
    protected void getItemList(int version) {
        if (dataList == null) {
            dataList = (ItemList) activity.getData(host.getIdDataItemList(getItemType()));
            if (dataList == null) {
                return;
            } else {
                dataList.setListener(onServerResponseItemListListener());
            }
        }
        try {
            // Only a non-null result from sendRequestToAppend redraws the grid.
            if (activity.getTaskFragment().sendRequestToAppend(1, new UrlParser(getSearchUrl(query, version)), dataList, version) != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Failing to encode the query shows a generic error alert instead of a request.
            activity.showAlert(R.string.error, R.string.errormsg_general, -1);
        }
    }
}
