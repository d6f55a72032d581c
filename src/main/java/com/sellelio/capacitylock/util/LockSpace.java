package com.sellelio.capacitylock.util;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LockSpace {
    // Ten fixed sample coordinates stepping one degree in latitude and longitude
    public List<LatLng> samplePositions() {
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // With i from 0 to 9, points run from (30,114) to (39,123).
            LatLng latLng = new LatLng(30 + i, 114 + i);
            list.add(latLng);
        }
        return list;
    }
}
