/*
 * Each orientation reading is submitted as a task that updates orientationController.
 */
package unnamed

fun ScreenHost.bindOrientation(orientationSensor: OrientationSensor) {
    orientationSensor.addListener { orientationState ->
        taskExecutor.submit(TaskExecutor.Task(true) {
            orientationController.update(orientationState)
        })
    }
}
