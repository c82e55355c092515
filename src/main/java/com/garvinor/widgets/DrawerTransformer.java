package com.garvinor.widgets;

import android.view.View;

public class DrawerTransformer extends ABaseTransformer {
	
	@Override
	protected void onTransform(View view, float position) {
		// Pages at or left of centre keep normal scrolling. Pages beyond position 1 are left
		// unchanged.
		if (position <= 0f) {
			view.setTranslationX(0f);
		} else if (position > 0f && position <= 1f) {
			// Incoming page slides at half speed for a drawer-like parallax
			view.setTranslationX(-view.getWidth() / 2 * position);
		}
	}
}
