/*
 * Holds five nullable Boolean check-digit results, so each one can be true, false or absent.
 */
package com.garvinor.models

import androidx.annotation.Keep

@Keep
data class MRZCheckDigits(
    val isValidDocNumberCheckDigit: Boolean?,
    val isValidDateOfBirthCheckDigit: Boolean?,
    val isValidDateOfExpiryCheckDigit: Boolean?,
    val isValidPersonalNumberCheckDigit: Boolean?,
    val isValidCompositeCheckDigit: Boolean?
)
