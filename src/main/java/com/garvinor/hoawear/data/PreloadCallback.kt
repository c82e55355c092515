/*
 * Listener for preload start, progress counts and completion, which HOADataRepo.preloadAllData
 * forwards from the service manager.
 */
package com.garvinor.hoawear.data

// Callback interfaces
interface PreloadCallback {
    fun onPreloadComplete()
    fun onPreloadProgress(completed: Int, total: Int)
    fun onPreloadStart()
}
