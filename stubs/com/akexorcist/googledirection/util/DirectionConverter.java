/*
 * Stand-in for the GoogleDirection library's converter: one map line per step, walking steps
 * drawn with the walking width and colour, the others with the transit ones.
 */
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DirectionConverter {

    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList,
            int transitWidth, int transitColor, int walkingWidth, int walkingColor) {
        ArrayList<PolylineOptions> lines = new ArrayList<>();
        if (stepList != null) {
            for (Step step : stepList) {
                boolean walking = "WALKING".equals(step.getTravelMode());
                lines.add(new PolylineOptions()
                        .addAll(step.getPolyline().getPointList())
                        .width(walking ? walkingWidth : transitWidth)
                        .color(walking ? walkingColor : transitColor));
            }
        }
        return lines;
    }
}
