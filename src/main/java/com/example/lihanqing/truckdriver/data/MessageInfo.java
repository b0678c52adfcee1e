/*
 * One pushed message: id, title, content and push time, with accessors named getId, getTitle,
 * getContent and getTime rather than after the fields.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

public class MessageInfo implements Serializable{
    private int            msgOid;
    private String         msgTitle;
    private String         msgContent;
    /**
     * A raw string; getTime returns it without parsing.
     */
    private String         pushDate;

    public String getContent() {
        return msgContent;
    }

    public int getId() {
        return msgOid;
    }

    public String getTime() {
        return pushDate;
    }

    public String getTitle() {
        return msgTitle;
    }

    public void setContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setId(int msgOid) {
        this.msgOid = msgOid;
    }

    public void setTime(String pushDate) {
        this.pushDate = pushDate;
    }

    public void setTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
}
