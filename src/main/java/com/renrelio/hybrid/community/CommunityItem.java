/*
 * Holds one community's contact details, membership flags, tracking settings and two lists:
 * supplier tracking entries and community services. It is Serializable and Cloneable, and clone
 * gives the copy its own list objects. The supplier-list accessors replace a null or empty list
 * with a fresh one, so getSupplierTrackingObjArrayList never returns null. The services list is
 * created in the constructor and refilled in place by its setter.
 */
package com.renrelio.hybrid.community;

import com.renrelio.hybrid.community.routes.SupplierTrackingObj;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityItem implements Cloneable, Serializable {

    private String name, address, email, weburl, id, phoneNumber, descriptions, commAccess, communityShortId;
    private String resultCombo;
    private boolean isJoinedCommunity;
    private boolean isSelected;
    private String imageUrl;
    private String status;
    private String isQCards;
    private String trackingUrl;
    private String isTracking;
    private boolean isExpanded;

    private ArrayList<SupplierTrackingObj> supplierTrackingObjArrayList;

    ArrayList<CommunityService> communityServices;

    /**
     * Serialized objects carrying a different serialVersionUID are rejected when read back.
     */
    private static final long serialVersionUID = 4L;

    /**
     * Defaults: status shows "..." until set, the item is not selected, and both lists start
     * empty.
     */
    public CommunityItem() {
        status = "...";
        supplierTrackingObjArrayList = new ArrayList<SupplierTrackingObj>();
        isSelected = false;
        communityServices = new ArrayList<>();
    }

    public String getCommunityShortId() {
        return communityShortId;
    }

    public void setCommunityShortId(String communityShortId) {
        this.communityShortId = communityShortId;
    }

    public String getCommAccess() {
        return commAccess;
    }

    public void setCommAccess(String commAccess) {
        this.commAccess = commAccess;
    }

    public boolean isJoinedCommunity() {
        return isJoinedCommunity;
    }

    public void setJoinedCommunity(boolean joinedCommunity) {
        isJoinedCommunity = joinedCommunity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getResultCombo() {
        return resultCombo;
    }

    public void setResultCombo(String resultCombo) {
        this.resultCombo = resultCombo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void addSupplierToList(SupplierTrackingObj supplierTrackingObj) {
        // Null and empty lists are treated alike and replaced; for an empty list this just swaps
        // in another empty one before the add.
        if (supplierTrackingObjArrayList == null || supplierTrackingObjArrayList.size() == 0) {
            supplierTrackingObjArrayList = new ArrayList<>();
        }
        supplierTrackingObjArrayList.add(supplierTrackingObj);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public SupplierTrackingObj getSupplierByIdx(int pos) {
        // An empty list returns a new blank SupplierTrackingObj for any pos. Otherwise pos goes
        // straight to ArrayList.get, so pos 3 on a two-entry list throws
        // IndexOutOfBoundsException.
        if (supplierTrackingObjArrayList == null || supplierTrackingObjArrayList.size() == 0) {
            supplierTrackingObjArrayList = new ArrayList<>();
            return new SupplierTrackingObj();
        }
        return supplierTrackingObjArrayList.get(pos);
    }

    public int getSupplier_listSize() {
        // Returns 0 for a null or empty list, replacing a null one on the way.
        if (supplierTrackingObjArrayList == null || supplierTrackingObjArrayList.size() == 0) {
            supplierTrackingObjArrayList = new ArrayList<>();
            return 0;
        }
        return supplierTrackingObjArrayList.size();
    }

    public ArrayList<SupplierTrackingObj> getSupplierTrackingObjArrayList() {
        if (supplierTrackingObjArrayList == null || supplierTrackingObjArrayList.size() == 0) {
            supplierTrackingObjArrayList = new ArrayList<>();
        }
        return supplierTrackingObjArrayList;
    }

    public void setSupplierTrackingObjArrayList(ArrayList<SupplierTrackingObj> supplierTrackingObjArrayList) {
        // The parameter, not the field, is swapped for a new list when null or empty. A non-empty
        // argument is stored as the same object, so later changes by the caller show up here.
        if (supplierTrackingObjArrayList == null || supplierTrackingObjArrayList.size() == 0) {
            supplierTrackingObjArrayList = new ArrayList<>();
        }
        this.supplierTrackingObjArrayList = supplierTrackingObjArrayList;
    }

    public void clearSupplier_list() {
        // A new list is always assigned, so a list obtained earlier from the getter keeps its
        // entries.
        this.supplierTrackingObjArrayList = new ArrayList<>();
    }

    public String getIsTracking() {
        return isTracking;
    }

    public void setIsTracking(String isTracking) {
        this.isTracking = isTracking;
    }

    public String getIsQCards() {
        return isQCards;
    }

    public void setIsQCards(String isQCards) {
        this.isQCards = isQCards;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<CommunityService> getCommunityServiceArrayList() {
        return communityServices;
    }

    public void setCommunityServiceArrayList(ArrayList<CommunityService> list) {
        // Clearing happens first, so passing the list this item already holds leaves it empty; a
        // null argument makes addAll throw NullPointerException.
        if (communityServices != null && communityServices.size() > 0) {
            communityServices.clear();
        }
        communityServices.addAll(list);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field as is. The two lists are then rebuilt, so adding to or
        // removing from the copy's lists leaves this item's lists untouched, though the entries
        // themselves are shared.
        CommunityItem copy = (CommunityItem) super.clone();
        if (supplierTrackingObjArrayList != null) {
            copy.supplierTrackingObjArrayList = new ArrayList<>(supplierTrackingObjArrayList);
        }
        if (communityServices != null) {
            copy.communityServices = new ArrayList<>(communityServices);
        }
        return copy;
    }
}
