package com.telmezo.lib.lists;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmezo.lib.R;

/**
 * ListView that asks a PaginatedAdapter for its next page when the last rows come into sight. A
 * footer shows the loadingView layout while a page loads and the retryView layout (a tap loads the
 * page again) after a failure; both are optional attributes.
 */
public class PaginatedListView extends ListView implements AbsListView.OnScrollListener {
	
	/**
	 * Rows left below the visible ones when the next page is asked for.
	 */
	private static final int THRESHOLD = 5;
	
	public interface PaginatedAdapter extends ListAdapter {
		enum PageState { IDLE, LOADING, FAILED, COMPLETE }
		
		PageState getPageState();
		
		/**
		 * Starts loading the page after the loaded items (state LOADING), and reports the result
		 * through notifyDataSetChanged.
		 */
		void loadNextPage();
	}
	
	private final FrameLayout _footer;
	private final View _loadingView;
	private final View _retryView;
	private PaginatedAdapter _pager;
	
	private final DataSetObserver _pagerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			_updateFooter();
		}
	};
	
	public PaginatedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedListView);
		this._footer = new FrameLayout(context);
		this._loadingView = this._inflateFooter(a.getResourceId(R.styleable.EnhancedListView_loadingView, 0));
		this._retryView = this._inflateFooter(a.getResourceId(R.styleable.EnhancedListView_retryView, 0));
		a.recycle();
		
		if(this._retryView != null) {
			this._retryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					_loadNextPage();
				}
			});
		}
		
		this.addFooterView(this._footer, null, false);
		super.setOnScrollListener(this);
	}
	
	private View _inflateFooter(int layout) {
		View view = (layout != 0 ? LayoutInflater.from(this.getContext()).inflate(layout, this._footer, false) : null);
		
		if(view != null) {
			view.setVisibility(GONE);
			this._footer.addView(view);
		}
		return view;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		if(this._pager != null) {
			this._pager.unregisterDataSetObserver(this._pagerObserver);
		}
		
		this._pager = (adapter instanceof PaginatedAdapter ? (PaginatedAdapter) adapter : null);
		
		if(this._pager != null) {
			this._pager.registerDataSetObserver(this._pagerObserver);
		}
		
		super.setAdapter(adapter);
		this._updateFooter();
	}
	
	private void _updateFooter() {
		PaginatedAdapter.PageState state = (this._pager != null ? this._pager.getPageState() : null);
		
		if(this._loadingView != null) {
			this._loadingView.setVisibility(state == PaginatedAdapter.PageState.LOADING ? VISIBLE : GONE);
		}
		if(this._retryView != null) {
			this._retryView.setVisibility(state == PaginatedAdapter.PageState.FAILED ? VISIBLE : GONE);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Called after each layout too, so a first page shorter than the list asks for the next one
		if(this._pager != null && this._pager.getPageState() == PaginatedAdapter.PageState.IDLE &&
		   firstVisibleItem + visibleItemCount >= totalItemCount - THRESHOLD) {
			this._loadNextPage();
		}
	}
	
	private void _loadNextPage() {
		this._pager.loadNextPage();
		this._updateFooter();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { /* Pages follow the position only */ }
}
