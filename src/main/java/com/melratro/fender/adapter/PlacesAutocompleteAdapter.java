/*
 * Shows Google Places autocomplete predictions for typed text, followed by one "powered by Google"
 * attribution row. requestPredictions sends the text, the stored bounds and the filter through the
 * connected GoogleApiClient. Its callback freezes the returned buffer into the predictions list
 * and calls notifyDataSetChanged, which drives getItemCount, getItemViewType and onBindViewHolder.
 * Tapping a prediction row passes the prediction held in that row's tag to the
 * PlaceSelectionListener. The same listener hears onLoadingChanged(false) when each request
 * finishes.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.framework.IconWithTextViewHolder;
import com.melratro.fender.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlacesAutocompleteAdapter extends RecyclerView.Adapter<BindableViewHolder<AutocompletePrediction>> {

    private Context context;
    private ArrayList<AutocompletePrediction> predictions;

    private GoogleApiClient apiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter filter;
    private PlaceSelectionListener listener;

    public PlacesAutocompleteAdapter(Context context,
                                     GoogleApiClient apiClient,
                                     LatLngBounds bounds,
                                     AutocompleteFilter filter,
                                     PlaceSelectionListener listener) {
        super();
        this.context = context;
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public BindableViewHolder<AutocompletePrediction> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is what getItemViewType returns for the position after the last prediction. It
        // inflates the attribution layout into an anonymous holder whose bind does nothing, so the
        // null bound to it in onBindViewHolder is harmless.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_powered_by_google_attribution, parent, false);
            return new BindableViewHolder<AutocompletePrediction>(view) {
                @Override
                public void bindItem(AutocompletePrediction item) {
                    bindPrediction(item);
                }

                // the attribution row has nothing to bind
                public void bindPrediction(AutocompletePrediction prediction) {
                }
            };
        }

        PredictionViewHolder viewHolder = new PredictionViewHolder(parent);
        // The prediction is read from the tag that bindPrediction set, not from a captured
        // position, so a recycled row reports whatever it currently shows.
        viewHolder.itemView.setOnClickListener(view -> {
            if (listener != null && view != null) {
                listener.onPredictionSelected((AutocompletePrediction) view.getTag());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<AutocompletePrediction> holder, int position) {
        if (predictions == null || predictions.size() <= 0) {
            return;
        }

        // Positions 0 to size-1 are predictions, and position size is the attribution row; for
        // example, 3 predictions give 4 rows, and position 3 binds null.
        if (position < predictions.size()) {
            holder.bindItem(predictions.get(position));
        } else {
            // attribution
            holder.bindItem(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (predictions == null || predictions.size() <= 0) {
            return super.getItemViewType(position);
        }

        if (position < predictions.size()) {
            return 1; // prediction
        }

        return 2; // powered by google
    }

    @Override
    public int getItemCount() {
        // The attribution row is added only when there is at least one prediction, so an empty
        // result shows no rows at all.
        return (predictions == null || predictions.size() <= 0) ? 0 : predictions.size() + 1;
    }

    // Ask Google Place API to auto complete prediction.
    public void requestPredictions(CharSequence text) {

        // check the google API client is connected.
        if (apiClient.isConnected()) {

            Log.i("GeoDataAdapter", "Starting autocomplete query for: " + text);

            // The callback also runs if no result arrives within 60 seconds; it then gets a
            // failing status and takes the error path.
            Places.GeoDataApi.getAutocompletePredictions(apiClient, text.toString(), bounds, filter)
                    .setResultCallback(res -> {
                        Status status = res.getStatus();
                        if (listener != null) {
                            // Loading is switched off on every result, success or failure, before
                            // anything else. Nothing in this class switches it on, so the caller
                            // must.
                            listener.onLoadingChanged(false);
                        }

                        if (!status.isSuccess()) {
                            // Request did not complete successfully
                            Toast.makeText(context, "Can't auto complete address", Toast.LENGTH_SHORT)
                                    .show();
                            Log.e("GeoDataAdapter", "Error getting autocomplete prediction API call: " + status.toString());
                            // The failed buffer is released here because it never reaches
                            // freezeAndClose below.
                            res.release();
                            return;
                        }

                        // Save the new data.
                        Log.i("GeoDataAdapter", "Query completed. Received " + res.getCount()
                                + " predictions.");

                        // freezeAndClose copies each prediction out of the buffer and closes the
                        // buffer, so the list stays usable afterwards; it replaces the previous
                        // list whole.
                        predictions = DataBufferUtils.freezeAndClose(res);

                        notifyDataSetChanged();
                    }, 60, TimeUnit.SECONDS);
        } else {
            // When the client is not connected, the request is dropped without calling the
            // listener, so any loading state the caller set stays on.
            Log.e("GeoDataAdapter", "Google API client is not connected for autocomplete query.");
        }
    }

    public interface PlaceSelectionListener {
        void onPredictionSelected(AutocompletePrediction prediction);
        void onLoadingChanged(boolean isLoading);
    }

    static class PredictionViewHolder extends IconWithTextViewHolder {

        public PredictionViewHolder(ViewGroup parent) {
            super(IconWithTextViewHolder.inflate(parent.getContext(), parent));
        }

        @Override
        public void bindItem(Object item) {
            bindPrediction((AutocompletePrediction) item);
        }

        public void bindPrediction(AutocompletePrediction prediction) {
            // Passing null as the style gives plain text with no highlighted match spans.
            icon.setImageResource(R.drawable.ic_location);
            title.setText(prediction.getPrimaryText(null));
            subtitle.setText(prediction.getSecondaryText(null));

            // The click listener set in onCreateViewHolder reads this tag back.
            itemView.setTag(prediction);
        }
    }
}
