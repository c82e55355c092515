// Stand-in for barteksc android-pdf-viewer's ScrollHandle (com.github.barteksc:android-pdf-viewer, not served).
package com.github.barteksc.pdfviewer.scroll;

/** The page-scroll handle a caller may hand to the viewer; the callers here pass none. */
public interface ScrollHandle {
}
