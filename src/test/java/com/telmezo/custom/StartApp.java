package com.telmezo.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.custom.prod.app_46961.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (not a test: Surefire's default run leaves it out). Run it with
 * "mvn -B test -Dtest=StartApp": the stub server, then the Application, then LoadingActivity, until
 * MainActivity shows the show; prints the screen and saves target/start/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Stub server: " + server.getBaseUrl());
		final MainActivity main = launchMain().get();
		final ListView episodes = (ListView) main.findViewById(R.id.show_episodes);
		waitFor(() -> episodes.getChildCount() > 0);
		TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_main_title);
		System.out.println("Action bar: " + title.getText());
		for (int i = 0; i < episodes.getChildCount(); i++) {
			View row = episodes.getChildAt(i);
			if (row.findViewById(R.id.track_title) == null) {
				continue;
			}
			StringBuilder line = new StringBuilder("Episode:");
			for (int id : new int[] { R.id.track_title, R.id.track_live, R.id.track_date, R.id.track_duration, R.id.track_plays, R.id.track_likes }) {
				TextView text = (TextView) row.findViewById(id);
				if (text != null && text.getVisibility() == View.VISIBLE) {
					line.append(" | ").append(text.getText());
				}
			}
			System.out.println(line);
		}
		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/start/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen saved to " + out);
	}
}
