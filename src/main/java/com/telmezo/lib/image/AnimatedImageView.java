/*
 * Keeps a frame animation running only while the view is visible. Each time the image is replaced
 * or visibility changes, the current drawable is started when the new visibility is VISIBLE and
 * stopped otherwise. Drawables that are not an AnimationDrawable are left alone.
 */
package com.telmezo.lib.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {
	
	
	public AnimatedImageView(Context context) {
		super(context);
	}
	
	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		
		// Uses the view's current visibility, so a newly set animation starts right away instead
		// of waiting for the next visibility change.
		_updateAnimation(getVisibility());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		
		_updateAnimation(getVisibility());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		_updateAnimation(visibility);
	}
		
	private void _updateAnimation(int visibility) {
		// isInEditMode is true in the layout editor, where the drawable is neither started nor
		// stopped.
		if(!isInEditMode()) {
			if(visibility == View.VISIBLE) {
				_startAnimation();
			} else {
				_stopAnimation();
			}
		}
	}
	
	private void _startAnimation() {
		if(getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) getDrawable()).start();
		}
	}
	
	private void _stopAnimation() {
		if(getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) getDrawable()).stop();
		}
	}
}
