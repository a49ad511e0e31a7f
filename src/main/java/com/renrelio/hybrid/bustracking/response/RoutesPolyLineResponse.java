/*
 * Gson target for one polyline shape. The JSON keys shapeID and polyline map onto these fields,
 * and the nested lists of doubles are kept exactly as sent.
 */
package com.renrelio.hybrid.bustracking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesPolyLineResponse {

    /**
     * Uses the same JSON key as RoutesStopListResponse.shapeId.
     */
    @SerializedName("shapeID")
    Long shapeId;
    @SerializedName("polyline")
    List<List<Double>> polyLine;

    public List<List<Double>> getPolyLine() {
        return polyLine;
    }

    public Long getShapeId() {
        return shapeId;
    }
}
