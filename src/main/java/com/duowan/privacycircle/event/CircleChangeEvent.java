/*
 * Event class with no fields, so an instance signals by its type alone.
 */
package com.duowan.privacycircle.event;

public class CircleChangeEvent {
}
