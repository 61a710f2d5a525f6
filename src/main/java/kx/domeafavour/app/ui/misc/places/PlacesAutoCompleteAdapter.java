/*
 * Supplies place suggestions to an autocomplete text view. The Filter from getFilter asks the Maps
 * autocomplete service about the typed text on the filter thread. publishResults then swaps
 * resultList and notifies the view. getCount and getItem read only resultList, not the
 * ArrayAdapter's own item storage.
 */
package kx.domeafavour.app.ui.misc.places;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.data.api.model.places.PlaceAutocompleteResponse;
import kx.domeafavour.app.data.api.model.places.Prediction;

/**
 * Suggests places for the typed text. Filtering runs on the filter's worker thread, so the
 * autocomplete request is made there and waited for.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<Prediction> implements Filterable {

    @Inject GoogleMapsApiService googleMapsApiService;

    private List<Prediction> resultList = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        // The service is taken straight from the app component, so it is set as soon as the
        // constructor returns.
        googleMapsApiService = App.get(context).component().googleMapsApi();
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Prediction getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which publishResults treats as no
                // suggestions.
                if (constraint != null) {
                    List<Prediction> predictions = autocomplete(constraint.toString());
                    filterResults.values = predictions;
                    filterResults.count = predictions.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results the list is emptied and the data set invalidated, so the
                // dropdown is told there is nothing to show rather than just redrawn.
                if (results != null && results.count > 0) {
                    resultList = (List<Prediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Blocks until the response arrives; a response without predictions gives an empty list.
     */
    private List<Prediction> autocomplete(String input) {
        // first() takes the single emitted response. An error from the request is rethrown here,
        // on the filter thread.
        PlaceAutocompleteResponse response = googleMapsApiService.autocomplete(input).toBlocking().first();
        return response.predictions != null ? response.predictions : new ArrayList<Prediction>();
    }
}
