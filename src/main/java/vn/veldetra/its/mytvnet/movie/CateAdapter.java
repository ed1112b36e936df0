package vn.veldetra.its.mytvnet.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MovieCategory;

/**
 * Lists the child categories of the page's parent category.
 */
class CateAdapter extends BaseAdapter {
	final CateMovieListFragment fragment;
	
	public MovieCategory cate = null;
	
	CateAdapter(CateMovieListFragment fragment) {
		this.fragment = fragment;
	}
	
	public void setupData() {
		if (this.fragment.pageData!=null)
			try {
				// With null pageData, cate stays null and the spinner stays empty. Lookup failures
				// are only logged.
				this.cate = this.fragment.host.getCateListMoviePageData().getCateFromId(this.fragment.pageData.getParentCateId());
				this.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public int getCount() {
		// Shows one row fewer than the category's count, so 5 children give 4 rows.
		// CateMovieListFragment subtracts 1 from item positions to match.
		return (this.cate==null) ? 0 : this.cate.getCount()-1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_cate_child, parent, false);
        }
        // Binding errors are logged, and the inflated or recycled view is returned as it is.
        try {
        	((TextView)convertView.findViewById(R.id.cate_list_item_txt)).setText(((MovieCategory)this.cate.getChildFromPosition(position)).getName());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return convertView;
	}
}
