/*
 * Reads and changes the liveness library's global settings using wrapper types. Simple values pass
 * straight through. The customization, error callback, logging and attempt settings are rebuilt in
 * the other type on every access, by constructors here or by adapter extension functions. Setters
 * write at once and the customization and attempt-settings getters build new objects, so editing a
 * returned object changes nothing until it is assigned back.
 */
package com.calnevia.live.core

import com.calnevia.live.adapters.toErrorHandler
import com.calnevia.live.adapters.toLibraryErrorHandler
import com.calnevia.live.adapters.toLibraryLogging
import com.calnevia.live.adapters.toPureLiveLogging
import com.calnevia.live.api.logging.PureLiveLogging
import com.calnevia.live.customizations.PureLiveCancelButtonCustomization
import com.calnevia.live.customizations.PureLiveCenterHintCustomization
import com.calnevia.live.customizations.PureLiveCustomization
import com.calnevia.live.customizations.PureLiveDialogCustomization
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization
import com.calnevia.live.customizations.PureLiveVersionTextCustomization
import java.util.Locale
import unnamed.AttemptSettings
import unnamed.CancelButtonCustomization
import unnamed.CenterHintCustomization
import unnamed.DialogCustomization
import unnamed.FrameCustomization
import unnamed.LivenessSdk
import unnamed.OzCustomization
import unnamed.VersionTextCustomization

/**
 * Stores nothing itself: every property reads LivenessSdk.config on each access and converts
 * between wrapper and library types.
 */
class PureLiveConfig {
  
  /**
   * Every read and every write goes straight to the library config.
   */
  var allowDebugVisualization: Boolean
    get() = LivenessSdk.config.allowDebugVisualization
    set(value) {
      LivenessSdk.config.allowDebugVisualization = value
    }

    var customization: PureLiveCustomization
    get() {
      // The library customization is read once, and each field of its five parts is copied into
      // new wrapper objects, so every call returns a separate instance.
      val c = LivenessSdk.config.customization
      // the fifth parameter keeps its default value
      return PureLiveCustomization(
        PureLiveCancelButtonCustomization(c.cancelButtonCustomization.customImage),
        PureLiveCenterHintCustomization(c.centerHintCustomization.textSize, c.centerHintCustomization.typeface, c.centerHintCustomization.textColor, c.centerHintCustomization.letterSpacing, c.centerHintCustomization.verticalAlignPosition, c.centerHintCustomization.textStyle),
        PureLiveDialogCustomization(c.dialogCustomization.style),
        PureLiveFaceFrameCustomization(
          PureLiveFaceFrameCustomization.GeometryType.valueOf(c.frameCustomization.geometryType.name),
          c.frameCustomization.cornerRadius,
          c.frameCustomization.strokeWidth,
          c.frameCustomization.strokeColorFaceOutOfFrame,
          c.frameCustomization.strokeColorFaceInFrame
        ),
        versionTextCustomization = PureLiveVersionTextCustomization(c.versionTextCustomization.textColor)
      )
    }
    set(value) {
      // Replaces the library customization as a whole. The geometry type crosses between the two
      // enums by constant name, so valueOf throws IllegalArgumentException for a name missing on
      // the other side. Because the assignment runs only after construction, the old customization
      // then stays in place.
      LivenessSdk.config.customization = OzCustomization(
        CancelButtonCustomization(value.cancelButtonCustomization.customImage),
        CenterHintCustomization(value.centerHintCustomization.textSize, value.centerHintCustomization.typeface, value.centerHintCustomization.textColor, value.centerHintCustomization.letterSpacing, value.centerHintCustomization.verticalAlignPosition, value.centerHintCustomization.textStyle),
        DialogCustomization(value.dialogCustomization.style),
        FrameCustomization(
          FrameCustomization.GeometryType.valueOf(value.frameCustomization.geometryType.name),
          value.frameCustomization.cornerRadius,
          value.frameCustomization.strokeWidth,
          value.frameCustomization.strokeColorFaceOutOfFrame,
          value.frameCustomization.strokeColorFaceInFrame
        ),
        VersionTextCustomization(value.versionTextCustomization.textColor)
      )
    }

    /**
     * Assigning null clears the library callback. A read converts whatever callback the library
     * holds at that moment, and gives null when it holds none.
     */
    var livenessErrorCallback: ErrorHandler?
      get() = LivenessSdk.config.livenessErrorCallback?.toErrorHandler()
      set(value) {
        LivenessSdk.config.livenessErrorCallback = value?.toLibraryErrorHandler()
      }

    /**
     * The value is written through as given; no camera availability check is made here.
     */
    var useMainCamera: Boolean
    get() = LivenessSdk.config.useMainCamera
    set(value) {
      LivenessSdk.config.useMainCamera = value
    }

    var permanentAccessToken: String?
    get() = LivenessSdk.config.permanentAccessToken
    set(value) {
      LivenessSdk.config.permanentAccessToken = value
    }
    /**
     * DeprecationLevel.ERROR rejects Kotlin uses at compile time. Both accessors go through
     * permanentAccessToken, so only one token value is ever stored.
     */
    @Deprecated(
        message = "Use permanentAccessToken if you know what you are doing",
        replaceWith = ReplaceWith( "permanentAccessToken"),
        level = DeprecationLevel.ERROR
    )
    var accessToken: String?
       get() = this.permanentAccessToken
       set(value) {
           this.permanentAccessToken = value
       }

    var currentLocale: Locale?
    get() = LivenessSdk.config.currentLocale
    set (value) {
      LivenessSdk.config.currentLocale = value
    }

    /**
     * Null is passed to the library unchanged; no unit or range is checked here.
     */
    var faceAlignmentTimeout: Long?
    get() = LivenessSdk.config.faceAlignmentTimeout
    set(value) {
      LivenessSdk.config.faceAlignmentTimeout = value
    }

   /**
    * Both directions convert through the adapter functions, and the value is never null.
    */
   var logging: PureLiveLogging
    get() = LivenessSdk.config.logging.toPureLiveLogging()
    set(value) {
        LivenessSdk.config.logging = value.toLibraryLogging()
    }

   /**
    * Null on either side maps to null. Otherwise the two counts are copied in order: singleCount 2
    * and commonCount 5 become AttemptSettings(2, 5), and they map back the same way.
    */
   var attemptSettings: PureLiveLivenessSDK.PureLiveAttemptsSettings?
    get() {
        val livenessAttemptSettings = LivenessSdk.config.attemptSettings
        return livenessAttemptSettings?.let {
            PureLiveLivenessSDK.PureLiveAttemptsSettings(it.singleCount, it.commonCount)
        }
    }
    set(value) {
        LivenessSdk.config.attemptSettings = value?.let { AttemptSettings(it.singleCount, it.commonCount) }
    }

  /**
   * Backed by the library property baseUrl; no format check is made.
   */
  var baseURL: String?
    get() = LivenessSdk.config.baseUrl
    set(value) {
      LivenessSdk.config.baseUrl = value
    }

}
