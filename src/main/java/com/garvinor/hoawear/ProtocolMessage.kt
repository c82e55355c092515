package com.garvinor.hoawear

// Protocol message data class
data class ProtocolMessage(
    val timestamp: String,
    val type: MessageType,
    val command: String,
    val content: String,
    val success: Boolean = true
)
