/*
 * Groups five integer traffic counts and amounts into one immutable value.
 */
package com.garvinor.hoawear

data class TrafficData(
    val ticketsCount: Int,
    val vehiclesCount: Int,
    val accidentsCount: Int,
    val blackPoints: Int,
    val ticketsAmount: Int
)
