/*
 * A shared holder for the room of an ongoing virtual visit.
 */
package com.talsadex.patient.Manager;

/**
 * The patient's virtual visits. Joining a visit's room is not part of this code, so there is no
 * ongoing room.
 */
public class VideoChatManager {

    private static final VideoChatManager sharedInstance = new VideoChatManager();

    /**
     * Nothing here assigns it, so getOnGoingRoom returns null.
     */
    private String onGoingRoom;

    public static VideoChatManager getSharedInstance() {
        return sharedInstance;
    }

    public String getOnGoingRoom() {
        return onGoingRoom;
    }
}
