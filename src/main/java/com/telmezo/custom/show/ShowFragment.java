/*
 * onCreateView finds the list, and onActivityCreated builds the adapter for the show held by
 * DataManager and asks for the first page. onDestroyView aborts the running request and detaches
 * the adapter. EpisodesAdapter keeps the number of the last page loaded and a PageState that the
 * PaginatedListView reads.
 */
package com.telmezo.custom.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiFuture;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.ApiPager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.lists.ListViewAdapter;
import com.telmezo.lib.lists.PaginatedListView;
import com.telmezo.lib.managers.Managers;

/**
 * The episodes of the show, one TrackItemView row each. The first page loads with the view, the
 * next ones as the list scrolls to its end.
 */
public class ShowFragment extends BaseFragment {

	private PaginatedListView _episodesList;
	private EpisodesAdapter _episodesAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frame = inflater.inflate(R.layout.show, container, false);

		_episodesList = (PaginatedListView) frame.findViewById(R.id.show_episodes);

		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The show must already be loaded by DataManager; getShow() returns null until its first
		// load succeeds.
		_episodesAdapter = new EpisodesAdapter(Managers.getManager(DataManager.class).getShow().getShowId());
		_episodesList.setAdapter(_episodesAdapter);
		// _page is still 0 here, so this request is for page 1.
		_episodesAdapter.loadNextPage();
	}

	@Override
	public void onDestroyView() {
		// The request is aborted before the adapter is dropped, while the adapter still holds its
		// future.
		_episodesAdapter.release();
		_episodesList.setAdapter(null);

		super.onDestroyView();
	}

	@Override
	public String getAnalyticsViewName() {
		return "/show";
	}

	/**
	 * Pages of the show's public episodes, in the order the API gives them.
	 */
	private static class EpisodesAdapter extends ListViewAdapter<Episode> implements PaginatedListView.PaginatedAdapter {

		private final int _showId;
		/**
		 * Number of the last page loaded, 0 before the first.
		 */
		private int _page = 0;
		private PageState _pageState = PageState.IDLE;
		private ApiFuture<ApiPager<Episode>> _pageFuture;

		public EpisodesAdapter(int showId) {
			super(null);

			_showId = showId;
		}

		@Override
		public PageState getPageState() {
			return _pageState;
		}

		@Override
		public void loadNextPage() {
			_pageState = PageState.LOADING;
			// Always asks for the page after the last one loaded: after page 2 it asks for 3.
			_pageFuture = Managers.getManager(ApiManager.class).getShowEpisodes(_showId, _page + 1, false)
				.notify(new ApiCallbackMainThread<ApiPager<Episode>>(new ApiCallbackBase<ApiPager<Episode>>() {
					@Override
					public void onSuccess(ApiPager<Episode> pager) {
						// Taken from the pager rather than incremented, so the next request
						// follows the page the server returned.
						_page = pager.getPage();
						// Once there is no next page, COMPLETE stops further loads.
						_pageState = (pager.hasNext() ? PageState.IDLE : PageState.COMPLETE);
						add(pager.getItems());
					}

					@Override
					public void onFailure(ApiError error) {
						// The list offers to retry the page
						_pageState = PageState.FAILED;
						// Items and _page stay unchanged, so a retry asks for the same page; the
						// notify redraws the list with the FAILED state.
						notifyDataSetChanged();
					}
				}));
		}

		/**
		 * Stops the page request running, if any.
		 */
		public void release() {
			if(_pageFuture != null) {
				_pageFuture.abort();
			}
		}

		@Override
		protected long _getItemId(Episode episode) {
			return episode.getEpisodeId();
		}

		@Override
		protected int _getResource(Episode episode) {
			return R.layout.show_item;
		}

		@Override
		protected void _hydrateView(Episode episode, View view) {
			((TrackItemView) view).setEpisode(episode);
		}
	}
}
