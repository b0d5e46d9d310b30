// Stand-in for Google Play services (not served here; legacy Places API): a buffer of AutocompletePrediction results with the
// status of the call that produced it.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status status;

    public AutocompletePredictionBuffer(List<AutocompletePrediction> items, Status status) {
        super(items);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
