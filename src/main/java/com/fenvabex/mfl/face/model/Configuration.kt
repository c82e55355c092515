package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
class Configuration(val bundleIds: List<String>?, val licenseUpdatedOn: String?)
