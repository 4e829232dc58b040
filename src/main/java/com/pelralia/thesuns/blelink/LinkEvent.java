package com.pelralia.thesuns.blelink;

/** One step of a provisioning run, reported for the log: its stage and a message. */
public class LinkEvent {

    public final LinkStatus status;
    public final String message;

    public LinkEvent(LinkStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LinkEvent{" + status + ", " + message + "}";
    }
}
