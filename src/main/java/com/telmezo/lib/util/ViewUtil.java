package com.telmezo.lib.util;

import android.view.View;

public class ViewUtil {

	/**
	 * Makes the view and its content translucent (0 transparent, 1 opaque).
	 */
	public static void applyAlphaToView(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
