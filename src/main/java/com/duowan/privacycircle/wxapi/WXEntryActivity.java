/*
 * Places the shared social library's entry activity under this app's wxapi package without adding
 * behaviour.
 */
package com.duowan.privacycircle.wxapi;

public class WXEntryActivity extends com.duowan.social.wxapi.WXEntryActivity{

}
