/*
 * Tests the address search screen. Typed text runs a place query, the results list fills with
 * address info objects, and picking one returns it to the caller. The place service URL comes from
 * the caringstar.place setting. Tests point it at an unreachable port or at a local HttpServer to
 * check three things: a failed request keeps the old list, an empty answer clears it, and a late
 * older answer does not replace a newer one.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.SearchAddressActivity;
import com.peltera.CaringStar.Model.BaiduAddressReturnModel.BaiduAddressInfo;
import com.peltera.CaringStar.Util.Constant;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchAddressTest extends AppTestBase {

	/**
	 * name casts each adapter item to BaiduAddressInfo, so it fails if the list ever holds another
	 * type.
	 */
	private static ListView results(SearchAddressActivity s) {
		return (ListView) s.findViewById(R.id.AearchAddress_Address_list);
	}

	private static String name(SearchAddressActivity s, int position) {
		return ((BaiduAddressInfo) results(s).getAdapter().getItem(position)).name;
	}

	@Test
	public void typedPlaceIsListedAndReturned() {
		SearchAddressActivity search = start(SearchAddressActivity.class);
		type(search, R.id.AearchAddress_Address_et, "Central");
		// The place service is expected to answer Central with exactly two places, in this order.
		waitFor(() -> results(search).getAdapter().getCount() == 2);
		assertEquals("Central Park", name(search, 0));
		assertEquals("Central Station", name(search, 1));
		// Clicking position 1 finishes the screen with RESULT_OK and the chosen place serialized
		// under the BaiduAddressInfo extra.
		results(search).performItemClick(null, 1, 1);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		BaiduAddressInfo place = (BaiduAddressInfo) shadowOf(search).getResultIntent().getSerializableExtra("BaiduAddressInfo");
		assertEquals("Central Station", place.name);
		// The longitude is compared within 1e-6.
		assertEquals(151.20626, place.location.lng, 1e-6);
	}

	@Test
	public void networkErrorKeepsTheListAndNoMatchEmptiesIt() throws Exception {
		SearchAddressActivity search = start(SearchAddressActivity.class);
		type(search, R.id.AearchAddress_Address_et, "Central");
		waitFor(() -> results(search).getAdapter().getCount() == 2);
		// The current URL is kept so it can be restored after the setting points at port 1, where
		// no server is expected to listen.
		String place = Constant.PlaceURL();
		setting("caringstar.place", "http://localhost:1/place/v2/suggestion");
		click(search, R.id.AearchAddress_serach_tv);
		// Takes the screen's asyncGetBaiduAddressInfo task, started by the search button, and
		// waits for it to finish before checking the list.
		AsyncTask<?, ?, ?> task = task(search, "asyncGetBaiduAddressInfo");
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// Restored before asserting, so the later Nowhere search reaches the real service again.
		setting("caringstar.place", place);
		assertEquals(2, results(search).getAdapter().getCount());
		type(search, R.id.AearchAddress_Address_et, "Nowhere");
		// Nowhere matches nothing, so the list empties.
		waitFor(() -> results(search).getAdapter().getCount() == 0);
	}

	@Test
	public void anOlderSearchAnsweredLateDoesNotReplaceTheNewerOne() throws Exception {
		// This place search names its one result after the text; it answers text shorter than 3 late.
		HttpServer places = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// A cached thread pool lets the delayed answer for the short query and the prompt answer
		// for the longer one be served at the same time.
		places.setExecutor(Executors.newCachedThreadPool());
		places.createContext("/", exchange -> {
			// Keeps only the value after query=; for example, query=Ce&x=1 gives Ce. The value is
			// not URL-decoded.
			String query = exchange.getRequestURI().getQuery().replaceAll("query=([^&]*).*", "$1");
			try {
				// Queries shorter than 3 characters wait 500 ms, so the Ce request is answered
				// after the Cen request.
				Thread.sleep(query.length() < 3 ? 500 : 0);
			} catch (InterruptedException e) {
			}
			// Status 0 with one result named after the query.
			byte[] body = ("{\"status\":0,\"result\":[{\"name\":\"" + query + "\"}]}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		places.start();
		try {
			setting("caringstar.place", "http://localhost:" + places.getAddress().getPort() + "/");
			SearchAddressActivity search = start(SearchAddressActivity.class);
			type(search, R.id.AearchAddress_Address_et, "Ce");
			type(search, R.id.AearchAddress_Address_et, "Cen");
			// The first answer to arrive is the one for Cen.
			waitFor(() -> results(search).getAdapter().getCount() == 1);
			// Sleeps past the 500 ms delay so the older Ce answer has arrived, then runs pending
			// main-thread work; the list must still name Cen.
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Cen", name(search, 0));
		} finally {
			// Stops the server even when an assertion fails, freeing its port and threads.
			places.stop(0);
		}
	}
}
