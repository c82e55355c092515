/*
 * Suspending handlers for login, fines, SOS and notifications; only SOS takes input, and each
 * returns CommandResponse.
 */
package com.garvinor.hoawear

interface WearEngineDataProvider {
    suspend fun handleLogin(): CommandResponse
    suspend fun handleFines(): CommandResponse
    suspend fun handleSOS(sosRequest: SosRequestData): CommandResponse
    suspend fun handleNotifications(): CommandResponse
}
