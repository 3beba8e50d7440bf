/*
 * Event with no fields, so subscribers can tell it apart only by type.
 */
package com.duowan.android.base.event;

public class VolleyInitEvent extends BaseEvent {
}
