/*
 * Marks each logged protocol message as a received request or a sent response.
 */
package com.garvinor.hoawear

enum class MessageType {
    RECEIVED_REQUEST,
    SENT_RESPONSE
}
