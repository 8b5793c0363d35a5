/*
 * Checks the show screen's action bar title and its episode rows. LoadingActivity runs first so
 * that MainActivity receives the intent the app would start it with. The controller is only
 * created at first, so the placeholder title can be read before starting syncs the data and puts
 * in the show's title. _rows then reduces each episode row to its visible texts, and _date formats
 * the expected dates as the device would.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.custom.prod.app_46961.R;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The action bar title and the episode rows of the show screen. */
public class ShowScreenTest extends AppTestBase {

	/**
	 * These are the texts of a row in order; _rows keeps only the visible ones, so a live row
	 * lacks date and duration.
	 */
	private static final int[] ROW_TEXTS = { R.id.track_title, R.id.track_live, R.id.track_date, R.id.track_duration, R.id.track_plays, R.id.track_likes };

	@Test
	public void titleThenShowTitleAndEpisodeRows() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent intent = waitFor(() -> shadowOf(loading).getNextStartedActivity());
		// create() alone: starting, which syncs the data, comes later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		MainActivity main = controller.get();
		TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_main_title);
		assertEquals("Podcast", title.getText().toString());

		// Starting syncs the data: the loaded show gives its title
		controller.start().postCreate(null).resume().visible();
		waitFor(() -> "Morning Bytes".equals(title.getText().toString()));

		ListView list = (ListView) main.findViewById(R.id.show_episodes);
		// Dates go through _date so the expected text follows the test's locale and default time
		// zone.
		List<String> expected = Arrays.asList("Friday live chat|LIVE|311|22",
				"Phones that fold|" + _date(main, "2017-03-08T07:00:00Z") + "|40:15|953|64",
				"Hello, world|" + _date(main, "2017-03-01T07:00:00Z") + "|30:20|1204|87");
		// The rows are read only after all three are laid out, so a partly filled list is never
		// compared.
		waitFor(() -> _rows(list).size() == 3);
		assertEquals(expected, _rows(list));
	}

	private static String _date(MainActivity context, String iso) {
		return DateFormat.getMediumDateFormat(context).format(Date.from(Instant.parse(iso)));
	}

	/** The visible texts of each episode row, joined by '|'. */
	private static List<String> _rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a title view are not episode rows and are skipped.
			if (list.getChildAt(i).findViewById(R.id.track_title) == null) {
				continue;
			}
			List<String> texts = new ArrayList<>();
			for (int id : ROW_TEXTS) {
				TextView text = (TextView) list.getChildAt(i).findViewById(id);
				if (text.getVisibility() == View.VISIBLE) {
					texts.add(text.getText().toString());
				}
			}
			rows.add(String.join("|", texts));
		}
		return rows;
	}
}
