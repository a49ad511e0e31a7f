/*
 * Holds one process-wide instance, created lazily by the synchronized getInstance. Its fields sit
 * behind plain getter/setter pairs with no checks, and only creation is synchronized, so reads and
 * writes of the fields are not guarded. The destination list is handed out as the live list, so
 * changes made through it or through the add, remove and clear methods are seen by every holder. A
 * fresh instance starts with monitoring marked stopped and not paused, and with every other
 * reference field null.
 */
package com.renrelio.hybrid.globalvariable;

import android.content.Context;
import android.location.Location;

import com.renrelio.hybrid.heartbeat.RydeAddrObj;

import java.util.ArrayList;

/**
 * App-wide state of the heartbeat monitoring: the destinations watched, where the trip started,
 * the last positions and waypoint sent, the latest acknowledgement and the route/fare details.
 */
public class GlobalVar {
    /**
     * Stays null until the first getInstance call and is assigned nowhere else, so the state lasts
     * as long as the process.
     */
    private static GlobalVar sInstance;

    /**
     * Final, so the list object itself is never replaced; clearing empties it in place, and
     * references returned by GetRydeAddrList stay valid.
     */
    private final ArrayList<RydeAddrObj> mRydeAddrList = new ArrayList<>();
    private RydeAddrObj mStartCurrentLocation;
    private String mLastWayPoint;
    private Location mLastLocation;
    private Location mLastKalmanLocation;
    private String mLatestAckId;
    private String mMsgToSendImage;
    /**
     * Starts true: until something sets it false, monitoring counts as stopped.
     */
    private boolean mMonitoringStopped = true;
    private boolean mMonitoringPaused;
    private String mDataDistance;
    private String mDataFare;
    private String mRouteDetails;

    /**
     * Synchronized so that two threads making the first call at the same moment still share one
     * instance.
     */
    public static synchronized GlobalVar getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GlobalVar();
        }
        return sInstance;
    }

    public ArrayList<RydeAddrObj> GetRydeAddrList() {
        return mRydeAddrList;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1, as ArrayList.get does.
     */
    public RydeAddrObj GetRydeAddrArrListItem(int index) {
        return mRydeAddrList.get(index);
    }

    public void AddRydeAddrArrListItem(RydeAddrObj item) {
        mRydeAddrList.add(item);
    }

    /**
     * Removes by position and shifts later items down one, so indices held elsewhere move:
     * removing 0 from [A,B,C] leaves B at 0.
     */
    public void RemoveRydeAddrArrListItem(int index) {
        mRydeAddrList.remove(index);
    }

    public void ClearRydeAddrList() {
        mRydeAddrList.clear();
    }

    /**
     * Returns the stored object itself, and DepartedFromStartLocation writes the first fix and the
     * departed flag into it. It must therefore be set before CheckDeparture runs, since that
     * method reads it without a null test.
     */
    public RydeAddrObj GetStartCurrentLocation() {
        return mStartCurrentLocation;
    }

    public void SetStartCurrentLocation(RydeAddrObj location) {
        mStartCurrentLocation = location;
    }

    public String GetLastWayPoint() {
        return mLastWayPoint;
    }

    public void SetLastWayPoint(String wayPoint) {
        mLastWayPoint = wayPoint;
    }

    public void SetLastLocation(Location location) {
        mLastLocation = location;
    }

    public void SetLastKalmanLocation(Location location) {
        mLastKalmanLocation = location;
    }

    public String getLatest_AckId() {
        return mLatestAckId;
    }

    public void setLatest_AckId(String ackId) {
        mLatestAckId = ackId;
    }

    public String getMsgToSend_Image() {
        return mMsgToSendImage;
    }

    public void setMsgToSend_Image(String image) {
        mMsgToSendImage = image;
    }

    public boolean isMonitoringStopped() {
        return mMonitoringStopped;
    }

    public void setMonitoringStopped(boolean stopped) {
        mMonitoringStopped = stopped;
    }

    public boolean isMonitoringPaused() {
        return mMonitoringPaused;
    }

    public void setMonitoringPaused(boolean paused) {
        mMonitoringPaused = paused;
    }

    public String getData_Distance() {
        return mDataDistance;
    }

    public void setData_Distance(String distance) {
        mDataDistance = distance;
    }

    public String getData_Fare() {
        return mDataFare;
    }

    public void setData_Fare(String fare) {
        mDataFare = fare;
    }

    public String getRouteDetails() {
        return mRouteDetails;
    }

    public void setRouteDetails(String routeDetails) {
        mRouteDetails = routeDetails;
    }
}
