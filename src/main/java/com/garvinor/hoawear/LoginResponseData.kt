package com.garvinor.hoawear

// Login response data structure
data class LoginResponseData(
    val user: LoginUser
)
