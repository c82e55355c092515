package com.garvinor.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Base of the page transformers: a ViewPager hands each page and its position to onTransform. */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View page, float position) {
		onTransform(page, position);
	}
}
