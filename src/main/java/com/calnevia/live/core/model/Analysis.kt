/*
 * Describes one analysis: its type, where it runs, and which media it uses.
 */
package com.calnevia.live.core.model

data class Analysis(val type: Type, val mode: Mode, val mediaList: List<PureLiveAbstractMedia>) {
    enum class Type { BIOMETRY, QUALITY, DOCUMENTS }
    enum class Mode { ON_DEVICE, REMOTE }
}
