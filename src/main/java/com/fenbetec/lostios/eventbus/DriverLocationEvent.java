package com.fenbetec.lostios.eventbus;

/**
 * Event for driver location updates; ActivityWhereToGo subscribes to it.
 */
public class DriverLocationEvent {
}
