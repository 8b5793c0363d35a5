/*
 * Base list adapter that keeps its items in an in-memory list and, when a comparator is given,
 * re-sorts the list after every insertion. Subclasses supply ids, layouts and the code that fills
 * a row. getView inflates a row only when no recycled view is passed in, attaching two tags: a
 * per-row cache of child views and the row's current position. _getViewElementById and
 * _getItemByView read those tags, so they only work on rows this adapter created. Methods that
 * change the list notify observers so the list redraws.
 */
package com.telmezo.lib.lists;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telmezo.lib.R;
import com.telmezo.lib.api.resources.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public abstract class ListViewAdapter<T> extends BaseAdapter {

	protected ArrayList<T> _data = new ArrayList<T>(25);
	protected Comparator<T> _comparator;
	
	private HashSet<T> _dismissedData = new HashSet<T>();
	

    public ListViewAdapter(Comparator<T> comparator) {
    	this._comparator = comparator;
	}
    
    
    public void add(Collection<T> items) {
    	this._data.addAll(items);
    	
    	if(this._comparator != null) {
			Collections.sort(_data, this._comparator);
		}
    	
    	notifyDataSetChanged();
    }
    
    /**
     * The index only matters when there is no comparator; with one, the list is re-sorted and the
     * item moves to its sorted slot.
     */
    public void add(int index, T item) {
    	this._data.add(index, item);
    	
    	if(this._comparator != null) {
			Collections.sort(_data, this._comparator);
		}
    	
    	notifyDataSetChanged();
    }
    
    public void remove(T item) {
		// Matching uses equals, and only the first equal element is removed; nothing is notified
		// when the item is absent.
		if(this._data.contains(item)) {
			this._data.remove(item);
			this._dismissedData.remove(item);
			
			notifyDataSetChanged();
		}
	}
    
    /**
     * The passed item replaces the stored element that equals it; a Model first merges metadata
     * from the element it replaces. The list is not re-sorted, so a changed sort key leaves the
     * item where it was.
     */
    public void update(T item) {
		int pos = this._data.indexOf(item);
		
		if(pos >= 0) {
			if(item instanceof Model) {
				Model previous = (Model) this._data.get(pos);
				((Model) item).mergeMetadata(previous);
			}

			this._data.set(pos, item);
			
			notifyDataSetChanged();
		}
	}

    /**
     * Items not already present are skipped rather than added, and observers are notified once
     * after the loop, even when nothing matched.
     */
    public void update(Collection<T> items) {
		for(T item : items) { 
			int pos = this._data.indexOf(item);
		
			if(pos >= 0) {
				if(item instanceof Model) {
					Model previous = (Model) this._data.get(pos);
					((Model) item).mergeMetadata(previous);
				}
				
				this._data.set(pos, item);
			}
		}
		
		notifyDataSetChanged();
	}
    
    public void clear() {
    	this._data.clear();
		this._dismissedData.clear();
		
		notifyDataSetChanged();
	}
    
    
    @Override
    public int getCount() {
    	return this._data.size();
    }

    @Override
    public Object getItem(int position) {
    	// Out-of-range positions give null instead of throwing, which getItemId and _getItemByView
    	// rely on.
    	return (position >= 0 && position < this._data.size()) ? this._data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
    	T item = _getItemAt(position);
    	
    	// -1 is returned for an out-of-range position.
    	return item != null ? this._getItemId(item) : -1;
    }
    
    @Override
    public int getViewTypeCount() {
    	return this._getItemTypeCount();
    }
    
    @Override
    public int getItemViewType(int position) {
    	T item = this._getItemAt(position);
    	
    	return this._getItemType(item);
    }

    @SuppressWarnings("unchecked")
	@Override
    public View getView(int position, View view, ViewGroup root) {
    	// Get the element wrapped by this view adapter
    	T item = _getItemAt(position);
    	
    	if(view != null) {
    		// We're inside a scroll listener, so we can reuse the view!
    		// Anyway, we must still inform the view about the new position and the item!
    		view.setTag(R.id.list_view_position, position);
    		
    		// If we have to reuse a view hydrate it with new data!
    		this._hydrateView(item, view);
    	} else {
    		// Extract the resource to hydrate according to items type
    		int resource = this._getResource(item);
    		
    		// Inflate the resource into the view hierarchy
    		view = LayoutInflater.from(root.getContext()).inflate(resource, root, false);
    		
    		// Initiate the empty references put the view
            view.setTag(R.id.list_view_references, new SparseArray<View>());
            view.setTag(R.id.list_view_position, position);

            // Refill the view with item metadata
            this._hydrateView(item, view);
    	}
    	
    	return view;
	}
    
    
    /**
     * Looks the child up in the SparseArray that getView stored on the row, calling findViewById
     * only on the first request for each id. The cast to V is unchecked, so a wrong class fails
     * where the caller assigns the result. A row not inflated by getView has no cache tag, and the
     * lookup throws.
     */
    protected <V> V _getViewElementById(View parent, int resourceId, Class<V> viewClass) {
		SparseArray<View> references = (SparseArray<View>) parent.getTag(R.id.list_view_references);
		View current = references.get(resourceId);
		
		if(current == null) {
			current = parent.findViewById(resourceId);
			references.put(resourceId, current);
		}
		
		return (V) references.get(resourceId);
	}
    
    protected T _getItemAt(int position) {
    	return (T) getItem(position);
    }
    
    protected T _getItemByView(View view) {
    	// Returns null for a view without a position tag; otherwise it returns the item at the
    	// last position bound to that view, or null if that position is now out of range.
    	Integer position = (Integer) view.getTag(R.id.list_view_position);
    	
    	return position == null ? null : this._getItemAt(position);
    }

    
    protected abstract long _getItemId(T item);
    
    protected abstract int _getResource(T item);
    
    protected abstract void _hydrateView(T item, View view);
    
    protected int _getItemTypeCount() {
    	// By default we support 1 view type
    	return 1;
    }
    
    protected int _getItemType(T item) {
    	// By default we assume 1 view type
    	return 1;
    }
    
    public int getPosition(T item) {
    	return this._data.indexOf(item);
    }
    
    /**
     * Membership is decided by equals, through indexOf.
     */
    public boolean contain(T item) {
    	return this.getPosition(item) >= 0;
    }
}
