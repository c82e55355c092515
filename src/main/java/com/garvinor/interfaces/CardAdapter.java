/*
 * Supplies a count, a CardView per position and a base elevation value.
 */
package com.garvinor.interfaces;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 2;

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
