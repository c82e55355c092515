/*
 * Lists scannable document kinds, each paired with a fixed integer code.
 */
package com.fenvabex.mdr.enums

import androidx.annotation.Keep

@Keep
enum class DocumentType(val type: Int) {
    PASSPORT(0),
    ID_CARD(1),
    VISA(2)
}
