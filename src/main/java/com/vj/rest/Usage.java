/*
 * Extends the build holder with a client time string, a message and two long values for installed
 * and updated. The one-argument constructor sets only the message, so every other field keeps its
 * default.
 */
package com.vj.rest;

public class Usage extends AppBuild {
    public String clientTime, message;

    public long installed, updated;

    public String getClientTime() {
        return clientTime;
    }

    public long getInstalled() {
        return installed;
    }

    public String getMessage() {
        return message;
    }

    public long getUpdated() {
        return updated;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public void setInstalled(long installed) {
        this.installed = installed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public Usage() {
    }

    public Usage(String message) {
        super();
        this.message = message;
    }

}
