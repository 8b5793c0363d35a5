package com.telmezo.lib.async;

import java.util.ArrayList;
import java.util.List;

/**
 * A running task. The groups it is registered with hear onRegister at once and onDone when it ends
 * (completes or is aborted); a group registered after the end hears both at once.
 */
public abstract class AsyncFuture {
	
	private List<AsyncFutureGroup> _groups = new ArrayList<AsyncFutureGroup>();
	
	public abstract void abort();
	
	public void register(AsyncFutureGroup group) {
		synchronized (this) {
			// Under the lock so onDone can't reach the group before onRegister
			group.onRegister(this);
			
			if(_groups != null) {
				_groups.add(group);
				return;
			}
		}
		
		group.onDone(this);
	}
	
	/**
	 * Marks the future done and tells its groups, once.
	 */
	protected final void _setDone() {
		List<AsyncFutureGroup> groups;
		
		synchronized (this) {
			if(_groups == null) {
				return;
			}
			
			groups = _groups;
			_groups = null;
		}
		
		for(AsyncFutureGroup group : groups) {
			group.onDone(this);
		}
	}
}
