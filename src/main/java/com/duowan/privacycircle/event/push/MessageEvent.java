/*
 * Event object carrying a MessageRsp together with a raw list of messages.
 */
package com.duowan.privacycircle.event.push;

import com.duowan.QUAN.MessageRsp;

import java.util.List;

public class MessageEvent {

    public MessageRsp response;
    public List messages;
}
