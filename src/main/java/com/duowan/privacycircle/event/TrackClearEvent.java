package com.duowan.privacycircle.event;

/**
 * Posted when a system push message arrives.
 */
public class TrackClearEvent {
}
