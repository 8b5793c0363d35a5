package com.telmezo.custom;

import static org.junit.Assert.assertEquals;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.DataManager.State;
import com.telmezo.lib.managers.Managers;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** DataManager's state rules, seen from the stub server. */
public class DataManagerTest extends AppTestBase {

	private static final String DATA_ROUTE = "GET /store/application/46961/data";

	/** Queries of the app data requests (the server's request log drops them): HttpURLConnection asks the cache first. */
	private static final List<String> _queries = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void recordQueries() {
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				if (uri.getPath().equals("/store/application/46961/data")) {
					_queries.add(String.valueOf(uri.getQuery()));
				}
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
	}

	@AfterClass
	public static void stopRecording() {
		ResponseCache.setDefault(null);
	}

	@Test
	public void initFailureAndSyncRules() throws Exception {
		DataManager data = Managers.getManager(DataManager.class);
		waitFor(() -> data.getState() == State.INITIALIZED);

		// A failed init goes back to UNINITIALIZED; syncData asks nothing until initialized again
		server.failNext(DATA_ROUTE, 503, 1);
		data.init();
		assertEquals(State.INITIALIZING, data.getState());
		waitFor(() -> data.getState() == State.UNINITIALIZED);
		data.syncData(true);
		data.init();
		data.syncData(true);
		waitFor(() -> data.getState() == State.INITIALIZED);
		assertEquals(3, server.countRequests(DATA_ROUTE));

		// Once initialized both syncs go out; only the forced one carries the "dc" cache buster
		data.syncData(false);
		data.syncData(true);
		waitFor(() -> server.countRequests(DATA_ROUTE) == 5);
		int busters = 0;
		for (String query : _queries) {
			busters += query.matches("dc=\\d+") ? 1 : 0;
		}
		assertEquals(5, _queries.size());
		assertEquals(1, busters);
	}
}
