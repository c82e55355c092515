/*
 * Collects each extracted text field as an array of TextData, so one field can hold several
 * values, each tagged with its own source.
 */
package com.garvinor.models

import androidx.annotation.Keep

@Keep
class TextFields(
    val issuedCountryFull: Array<TextData>?,
    val issuedCountryIso2: Array<TextData>,
    val issuedCountryIso3: Array<TextData>?,
    val dob: Array<TextData>?,
    val document: Array<TextData>?,
    val documentNumber: Array<TextData>?,
    val documentSide: Array<TextData>?,
    val documentType: Array<TextData>?,
    val expiry: Array<TextData>?,
    val firstName: Array<TextData>?,
    val fullName: Array<TextData>?,
    val lastName: Array<TextData>?,
    val mrz: Array<TextData>?,
    val personalNumber: Array<TextData>?,
    val issuedDate: Array<TextData>?,
    val age: Array<TextData>?,
    val daysToExpiry: Array<TextData>?,
    val documentName: Array<TextData>?,
    val middleName: Array<TextData>?,
    val nationalityFull: Array<TextData>?,
    val nationalityIso2: Array<TextData>?,
    val nationalityIso3: Array<TextData>?,
    val optionalData: Array<TextData>?,
    val sex: Array<TextData>?,
    val firstNameLocal: Array<TextData>?,
    val fullNameLocal: Array<TextData>?,
    val lastNameLocal: Array<TextData>?,
    val middleNameLocal: Array<TextData>?,
    val optionalData2: Array<TextData>?,
    val profession: Array<TextData>?,
    val documentLayoutType: Array<TextData>?,
    val documentMismatch: Array<TextData>?,
    val documentTypeName: Array<TextData>?
)
