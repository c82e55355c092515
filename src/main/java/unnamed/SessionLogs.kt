package unnamed

/**
 * Logs the start of a liveness check: the actions still to run and the camera the screen chose.
 */
object SessionLogs {
    fun submit(
        scenarioSessionId: String,
        pendingActions: List<String>,
        cameraInfo: CameraLogEvent.LogDetails.CameraInfo?
    ) {
        AppLogger.enqueueEntry(
            CameraLogEvent.LogEntryBuilder(CameraLogEvent.LogEventType.LOG)
                .scenarioSessionId(scenarioSessionId)
                .details(
                    CameraLogEvent.LogDetails(
                        actionsToBeChecked = pendingActions.toList(),
                        cameraInfo = cameraInfo
                    )
                )
                .build()
        )
    }
}
