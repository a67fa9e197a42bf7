package com.garrafen.support.jdplay.api;

/**
 * Stand-in for the speaker SDK's interface of the same name (the vendor library is not available here).
 * Messages from the selected speaker: replies carry the request's id, pushes carry 0.
 * Called on the SDK's network thread.
 */
public interface IJdPlayMessageListener {

    void onPublished(String topic, int msgId);

    void onPublishFailed(String topic, int msgId);

    void onMMPlayEvent(int a, int b);

    /**
     * @param msgId the request's id for a reply, 0 for a push
     * @param type  1 device/settings, 2 playback/resources
     */
    void onMessageArrived(int id, long srcOrTime, short msgId, int type, int action, String value);
}
