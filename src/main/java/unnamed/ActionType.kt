/*
 * Lists the liveness actions a session can run and builds the matching detector for each one;
 * every detector gets the same listener and session parameters, so all actions report through the
 * same callbacks.
 */
package unnamed

enum class ActionType {

    Smile,
    ZoomIn,
    ZoomOut,
    EyeBlink,
    HeadUp,
    HeadDown,
    HeadLeft,
    HeadRight,
    Scan,
    Blank,
    OneShot;



    /**
     * The when has no else branch, so a new constant will not compile until it is mapped to a
     * detector here.
     */
    fun createDetector(listener: LivenessAction.ActionListener, parameters: LivenessAction.SessionParams): LivenessAction = when(this) {

        Smile       -> SmileDetector           (listener, parameters)
        ZoomIn      -> ZoomInDetector          (listener, parameters)
        ZoomOut     -> ZoomOutDetector         (listener, parameters)
        EyeBlink    -> BlinkCheck              (listener, parameters)
        HeadUp      -> HeadUpDetector          (listener, parameters)
        HeadDown    -> HeadDownDetector        (listener, parameters)
        HeadLeft    -> HeadTurnLeftChecker     (listener, parameters)
        HeadRight   -> HeadRightDetector       (listener, parameters)
        Scan        -> VideoSelfieScanStep     (listener, parameters)
        Blank       -> OvalFaceStatusChecker   (listener, parameters)
        OneShot     -> OneShotDetector         (listener, parameters)

    }


}
