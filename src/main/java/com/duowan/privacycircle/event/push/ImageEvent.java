/*
 * Event object carrying an id and a URL together with a MessageReq.
 */
package com.duowan.privacycircle.event.push;

import com.duowan.QUAN.MessageReq;

public class ImageEvent {

    public long id;
    public String url;
    public MessageReq request;
}
