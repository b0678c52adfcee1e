/*
 * Describes the share and activity prompt returned by the server: display flags, titles, button
 * text and action, body text, and the text and link to share. Getter and setter names use
 * underscores while the fields use camel case, so each pair below maps to a differently named
 * field.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    /**
     * from, showActivity and button_action are ints that stay 0 until set.
     */
    private int       from;
    private String    title;
    private int       showActivity;
    private int       button_action;
    private String    buttonTitle;
    private String    content;
    private String    shareTitle;
    private String    shareDesc;
    /**
     * Exposed as getShare_url and setShare_url.
     */
    private String    androidShareUrl;
    private String    subContent;

    public int getButton_action() {
        return button_action;
    }

    /**
     * Reads buttonTitle, which setButton_title writes.
     */
    public String getButton_title() {
        return buttonTitle;
    }

    public String getContent() {
        return content;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Reads shareDesc; the matching setter is setShare_description.
     */
    public String getShare_description() {
        return shareDesc;
    }

    public String getShare_title() {
        return shareTitle;
    }

    public String getShare_url() {
        return androidShareUrl;
    }

    /**
     * Reads showActivity, the int flag written by setShow_activity.
     */
    public int getShow_activity() {
        return showActivity;
    }

    /**
     * Reads subContent.
     */
    public String getSub_content() {
        return subContent;
    }

    public String getTitle() {
        return title;
    }

    public void setButton_action(int button_action) {
        this.button_action = button_action;
    }

    public void setButton_title(String button_title) {
        this.buttonTitle = button_title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setShare_description(String share_description) {
        this.shareDesc = share_description;
    }

    public void setShare_title(String share_title) {
        this.shareTitle = share_title;
    }

    public void setShare_url(String share_url) {
        this.androidShareUrl = share_url;
    }

    public void setShow_activity(int show_activity) {
        this.showActivity = show_activity;
    }

    public void setSub_content(String sub_content) {
        this.subContent = sub_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
