package com.peltera.CaringStar;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.SearchAddressActivity;
import com.peltera.CaringStar.Model.BaiduAddressRetuenModel.BaiduAddressInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchAddressTest extends AppTestBase {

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
		waitFor(() -> results(search).getAdapter().getCount() == 2);
		assertEquals("Central Park", name(search, 0));
		assertEquals("Central Station", name(search, 1));
		results(search).performItemClick(null, 1, 1);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		BaiduAddressInfo place = (BaiduAddressInfo) shadowOf(search).getResultIntent().getSerializableExtra("BaiduAddressInfo");
		assertEquals("Central Station", place.name);
		assertEquals(151.20626, place.location.lng, 1e-6);
	}

	@Test
	public void networkErrorKeepsTheListAndNoMatchEmptiesIt() throws Exception {
		SearchAddressActivity search = start(SearchAddressActivity.class);
		type(search, R.id.AearchAddress_Address_et, "Central");
		waitFor(() -> results(search).getAdapter().getCount() == 2);
		String place = System.getProperty("caringstar.place");
		System.setProperty("caringstar.place", "http://localhost:1/place/v2/suggestion");
		try {
			click(search, R.id.AearchAddress_serach_tv);
			AsyncTask<?, ?, ?> task = task(search, "asyncGetBaiduAddressInfo");
			waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		} finally {
			if (place == null) {
				System.clearProperty("caringstar.place");
			} else {
				System.setProperty("caringstar.place", place);
			}
		}
		assertEquals(2, results(search).getAdapter().getCount());
		type(search, R.id.AearchAddress_Address_et, "Nowhere");
		waitFor(() -> results(search).getAdapter().getCount() == 0);
	}
}
