/* Stand-in for the vivo push SDK's notification message (stubs/, see README). */
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
    private final long msgId;
    private final String title;

    public UPSNotificationMessage(long msgId, String title) {
        this.msgId = msgId;
        this.title = title;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }
}
