package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.DataManager.State;
import com.telmezo.lib.managers.Managers;

import org.junit.Test;

/** DataManager's state rules, seen from the stub server. */
public class DataManagerTest extends AppTestBase {

	private static final String DATA_ROUTE = "GET /store/application/46961/data";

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
		waitFor(() -> server.countRequests(DATA_ROUTE) == 4);
		assertFalse(server.getLastParams(DATA_ROUTE).containsKey("dc"));
		data.syncData(true);
		waitFor(() -> server.countRequests(DATA_ROUTE) == 5);
		assertTrue(server.getLastParams(DATA_ROUTE).get("dc").matches("\\d+"));
	}
}
