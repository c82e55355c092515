/*
 * Immutable UI state; defaults mean no error, no watch name and no messages.
 */
package com.garvinor.hoawear

data class UiState(
    val error: String? = null,
    val watchName: String? = null,
    val cp: String = "CP",
    val protocolMessages: List<ProtocolMessage> = emptyList(),
    val isProtocolServiceRunning: Boolean = false
)
