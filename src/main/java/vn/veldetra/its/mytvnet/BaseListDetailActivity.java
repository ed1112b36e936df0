/*
 * Base activity that shows a list fragment and a detail fragment, either side by side when the
 * layout has a detail container, or one at a time with the detail replacing the list and pushed
 * onto the back stack. The selected index and the panel mode are saved across recreation, and
 * onCreate uses them to decide whether fragments must be torn down and rebuilt. Subclasses supply
 * the fragments, their updates and the title. onListItemSelected opens or refreshes the detail,
 * while closeDetailFragment, Back and Up close it again.
 */
package vn.veldetra.its.mytvnet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public abstract class BaseListDetailActivity extends MyTVNetBaseActivity {

	/**
	 * True when the inflated layout contains the detail container, so both panes are shown at
	 * once.
	 */
	protected boolean twoPanel = false;
	/**
	 * Index of the item whose detail is shown, or -1 when no detail is open.
	 */
	protected int selectedListItem = -1;
	private View detailContainer = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			selectedListItem = savedInstanceState.getInt("BaseListDetailActivity:iSelectedListItem", -1);
		}

		setContentView(R.layout.activity_listdetail);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		detailContainer = findViewById(R.id.detail_fragment_container_layout);
		if (detailContainer != null) {
			twoPanel = true;
			
			// In two-panel mode the detail pane stays hidden until an item is selected.
			if (selectedListItem < 0)
				detailContainer.setVisibility(View.GONE);
		}
		
		// Fragments are rebuilt on a fresh start or when the panel layout changed since the saved state
		boolean rebuildFragments = true;
		// Example: saved state was single-panel (false) and the new layout has a detail container
		// (true), so rebuildFragments becomes true. A missing key reads as false.
		if (savedInstanceState != null)
			rebuildFragments = 
					twoPanel != savedInstanceState.getBoolean("BaseListDetailActivity:isTwoPanel");
		
		FragmentManager fm = 
				getSupportFragmentManager();

		Fragment.SavedState detailFragmentState = null;
		// Single-panel mode always clears the back stack and removes both fragments, since the
		// detail may have been placed in the list container.
		if (rebuildFragments || !twoPanel) {
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			Fragment detailFragment = getDetailFragment(fm);
			if (detailFragment != null) { 
				// The detail fragment's state is kept so the recreated detail fragment below can
				// resume from it via setInitialSavedState.
				detailFragmentState = fm.saveFragmentInstanceState(detailFragment);
				fm.beginTransaction().remove(detailFragment).commit();
			}
	
			if (!twoPanel) {
				Fragment listFragment = getListFragment(fm);
				if (listFragment != null)
					fm.beginTransaction().remove(listFragment).commit();			
			}
		}
		
		// Runs the queued removals now so the lookup below sees the list fragment as gone.
		fm.executePendingTransactions();
		Fragment listFragment = getListFragment(fm);
		// The list fragment is added only when absent, using the preselected variant if the
		// launching intent carried an id.
		if (listFragment == null) {
			String preselectedId = getPreselectedId(); 

			fm.beginTransaction().add(R.id.fragment_container_layout, 
					preselectedId == null ? newListFragment() : newPreselectedListFragment(preselectedId), 
					"listFragment").commit();
		}

		// Re-creates the detail only when an item was open and the fragments were cleared above.
		if (selectedListItem >= 0 && (rebuildFragments || !twoPanel)) {
			Fragment detailFragment = newDetailFragment();
			if (detailFragmentState != null)
				detailFragment.setInitialSavedState(detailFragmentState);
			
			if (twoPanel)
				fm.beginTransaction().replace(R.id.detail_fragment_container_layout, 
						detailFragment, "detailFragment").commit();
			else 
				fm.beginTransaction().
						setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
								R.anim.slide_in_left, R.anim.slide_out_right).
						replace(R.id.fragment_container_layout, detailFragment, "detailFragment").
						addToBackStack(null).commit();
		}
		
		setActivityTitle();
	}
	
	@Override
	protected void addAdViewToActivity() {
		setupAdView();
		// The ad view goes at index 0 of the main layout, above the fragment content.
		if (adView != null)
			((LinearLayout)findViewById(R.id.main_layout)).addView(adView, 0);		
		else if (melvetroView != null) {
			LinearLayout.LayoutParams lp = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			melvetroView.setLayoutParams(lp);
			((LinearLayout)findViewById(R.id.main_layout)).addView(melvetroView, 0);
		}
	}

	
	protected abstract Fragment newListFragment();
	protected abstract Fragment newPreselectedListFragment(String preselectId);
	protected abstract Fragment newDetailFragment();
	protected abstract void updateDetailFragment(Fragment detailFragment);
	public abstract void updateListFragment();
	protected abstract void resetListFragmentData();
	protected abstract void setActivityTitle();
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Read back in onCreate to restore the selection and detect a panel-mode change.
    	outState.putInt("BaseListDetailActivity:iSelectedListItem", selectedListItem);
    	outState.putBoolean("BaseListDetailActivity:isTwoPanel", twoPanel);
    	super.onSaveInstanceState(outState);
    }
	
    public String getPreselectedId() {
    	String selectId = null;
    	
    	Bundle extras = getIntent().getExtras();
    	if (extras != null)
    		selectId = extras.getString("BaseListDetailActivity:mPreSelectedId");
    	
    	return selectId;
    }
    
	protected Fragment getListFragment() {
		return getListFragment(getSupportFragmentManager());
	}

	protected Fragment getListFragment(FragmentManager fm) {
		return fm.findFragmentByTag("listFragment");
	}
	
	protected Fragment getDetailFragment(FragmentManager fm) {
		return fm.findFragmentByTag("detailFragment");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		// With a detail open, Up behaves like Back and closes it. Otherwise it navigates
	    		// to the parent with a slide-out animation.
	    		if (selectedListItem >= 0)
	    			onBackPressed();
	    		else {
	        		NavUtils.navigateUpFromSameTask(this);	
	        		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    		}
	    		
	    		break;
				
			default:
		        ret = super.onOptionsItemSelected(item);
		        break;
	    }
	    
	    return ret;
	}
	
	public int getSelectedListItemIndex() {
		return selectedListItem;
	}
	
	public void onListItemSelected(int itemIndex) {
		if (itemIndex < 0)
			return;

		FragmentManager fm = 
				getSupportFragmentManager();

		// On the first selection the detail fragment is created, or reused if one already exists.
		// In two-panel mode the pane is revealed; in single-panel mode the detail replaces the
		// list and is pushed onto the back stack.
		if (selectedListItem < 0) {
			selectedListItem = itemIndex;

			Fragment detailFragment = getDetailFragment(fm);
			if (detailFragment == null) {
				detailFragment = newDetailFragment();
				
				if (twoPanel) {
					detailContainer.setVisibility(View.VISIBLE);
					detailContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					fm.beginTransaction().replace(R.id.detail_fragment_container_layout, 
							detailFragment, "detailFragment").commit();
				} else 
					fm.beginTransaction().
							setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
									R.anim.slide_in_left, R.anim.slide_out_right).
							replace(R.id.fragment_container_layout, detailFragment, "detailFragment").
							addToBackStack(null).commit();
			} else {
				if (twoPanel) {
					detailContainer.setVisibility(View.VISIBLE);
					detailContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
				}
				
				updateDetailFragment(detailFragment);

			} 
		} else {
			// A detail is already open, so only the index changes and the existing fragment is
			// updated in place.
			selectedListItem = itemIndex;
			updateDetailFragment(getDetailFragment(fm));
		}
		
		setActivityTitle();
	}

	/**
	 * Returns false when no detail was open, which lets onBackPressed fall through to the default
	 * behaviour.
	 */
	public boolean closeDetailFragment(boolean updateListContent) {
		boolean ret = true;
		
		if (selectedListItem >= 0) {
			selectedListItem = -1;
			setActivityTitle();

			if (twoPanel) {
				detailContainer.setVisibility(View.GONE);
				detailContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
				
				if (updateListContent)
					updateListFragment();
					
				try {
					// Returns focus to the list container after the detail pane is hidden.
					findViewById(R.id.fragment_container_layout).requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				if (updateListContent) 
					resetListFragmentData();
					
				// Pops the entry pushed when the detail replaced the list, bringing the list back.
				getSupportFragmentManager().popBackStack();
			}			
		} else
			ret = false;
		
		return ret;
	}
	
	@Override
	public void onBackPressed() {
		if (!closeDetailFragment(false))
			super.onBackPressed();
	}
}
