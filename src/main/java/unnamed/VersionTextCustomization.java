/*
 * Immutable value holding one ARGB text color. The default is white at alpha 100 out of 255.
 * Equality and the hash depend only on that color.
 */
package unnamed;

import android.graphics.Color;

/**
 * The customization of the version text color.
 *
 */
public final class VersionTextCustomization {
    public final int textColor;

    public VersionTextCustomization() {
        this(Color.argb(100, 255, 255, 255));
    }

    public VersionTextCustomization(int textColor) {
        this.textColor = textColor;
    }

    public final int getTextColor() {
        return textColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VersionTextCustomization)) return false;

        return textColor == ((VersionTextCustomization)o).textColor;
    }

    @Override
    public int hashCode() {
        // The color int itself is the hash, which matches equals comparing only the color.
        return textColor;
    }

    @Override
    public String toString() {
        return "OzVersionTextCustomization(textColor=" + textColor + ')';
    }
}
