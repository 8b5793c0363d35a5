package com.telmezo.lib.util;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A thread-safe set that can be changed while it is iterated (e.g. a listener removing itself
 * while being notified): each iteration walks the snapshot taken when it started.
 */
public class SafeCollection<E> extends CopyOnWriteArraySet<E> {

	private static final long serialVersionUID = 1L;
}
