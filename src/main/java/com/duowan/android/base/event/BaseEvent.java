/*
 * Empty abstract supertype for events; VolleyInitEvent extends it.
 */
package com.duowan.android.base.event;

public abstract class BaseEvent {

}
