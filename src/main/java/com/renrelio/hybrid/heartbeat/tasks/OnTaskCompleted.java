package com.renrelio.hybrid.heartbeat.tasks;

import com.renrelio.hybrid.heartline.HeartlineObj;

import java.util.ArrayList;

/**
 * Receives the heartline groups and entries that CreateHeartlineData has built.
 */
public interface OnTaskCompleted {
    /**
     * groupData carries the heartline groups and templist the entries, both as CreateHeartlineData
     * built them.
     */
    void onTaskCompleted(ArrayList<HeartlineObj> groupData, ArrayList<HeartlineObj> templist);
}
