// Stand-in for the Google Maps web API (base /maps/api): places autocomplete and details, and
// geocoding, answered from the place list in places.tsv.
package kx.domeafavour.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kx.domeafavour.stubs.server.StandInServer.HttpError;
import kx.domeafavour.stubs.server.StandInServer.Req;

final class MapsApi {

    private static final class Place {
        String id, name, address, country;
        double lat, lng;
        int score;

        /** A country row: its address is just the country name. */
        boolean isCountry() {
            return !address.contains(",");
        }
    }

    private final List<Place> places = new ArrayList<>();

    MapsApi() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MapsApi.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cols = line.split("\t");
                Place p = new Place();
                // Ids are "place-" plus the row's 1-based position among the rows read, unlike the
                // real service's opaque place ids, so a row's id shifts when rows before it are
                // added or removed.
                p.id = "place-" + (places.size() + 1);
                p.name = cols[0];
                p.address = cols[1];
                p.lat = Double.parseDouble(cols[2]);
                p.lng = Double.parseDouble(cols[3]);
                p.country = cols[4];
                places.add(p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Object handle(Req r) {
        if (r.is("GET", "maps/api/place/autocomplete/json")) {
            String input = r.q("input");
            if (input == null || input.trim().isEmpty()) return Views.map("status", "INVALID_REQUEST", "predictions", new ArrayList<Object>());
            List<Object> predictions = new ArrayList<>();
            for (Place p : places) {
                String description = p.isCountry() ? p.name : p.name + ", " + p.address;
                if (description.toLowerCase().contains(input.trim().toLowerCase())) {
                    // Predictions carry only description and place_id, while the real service also
                    // sends fields such as terms, matched_substrings and types.
                    predictions.add(Views.map("description", description, "place_id", p.id));
                }
            }
            return Views.map("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
        }
        if (r.is("GET", "maps/api/place/details/json")) {
            for (Place p : places) {
                if (p.id.equals(r.q("placeid"))) return Views.map("status", "OK", "result", result(p));
            }
            return Views.map("status", "NOT_FOUND");
        }
        if (r.is("GET", "maps/api/geocode/json")) {
            List<Place> found = r.q("latlng") != null ? nearest(r.q("latlng")) : byAddress(r.q("address"), r.q("components"));
            List<Object> results = new ArrayList<>();
            for (Place p : found) results.add(result(p));
            return Views.map("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
        }
        throw new HttpError(404, 3, "Not found: " + r.method + " /" + r.path);
    }

    private static Map<String, Object> result(Place p) {
        // Results have no address_components or types, which real geocoding and details results
        // carry.
        return Views.map("geometry", Views.map("location", Views.map("lat", p.lat, "lng", p.lng)),
                "formatted_address", p.address, "name", p.name, "place_id", p.id);
    }

    /**
     * Reverse geocoding here answers at most one place, the nearest non-country row, where the
     * real service gives several results.
     */
    private List<Place> nearest(String latLng) {
        String[] parts = latLng.split(",");
        double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
        Place best = null;
        for (Place p : places) {
            if (!p.isCountry() && (best == null || Store.km(lat, lng, p.lat, p.lng) < Store.km(lat, lng, best.lat, best.lng))) best = p;
        }
        return best == null ? Collections.<Place>emptyList() : Collections.singletonList(best);
    }

    /**
     * Places of the components' country that hold the most of the address parts and the postal
     * code; the country itself when neither is given.
     */
    private List<Place> byAddress(String address, String components) {
        Map<String, String> parts = new LinkedHashMap<>();
        if (components != null) {
            for (String component : components.split("\\|")) {
                int colon = component.indexOf(':');
                if (colon > 0) parts.put(component.substring(0, colon).trim(), component.substring(colon + 1).trim());
            }
        }
        List<String> terms = new ArrayList<>();
        if (address != null) {
            for (String term : address.split(",")) {
                if (!term.trim().isEmpty()) terms.add(term.trim().toLowerCase());
            }
        }
        String postCode = parts.get("postal_code");
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if (parts.containsKey("country") && !p.country.equalsIgnoreCase(parts.get("country"))) continue;
            String text = (p.name + ", " + p.address).toLowerCase();
            p.score = postCode != null && !postCode.isEmpty() && text.contains(postCode) ? 2 : 0;
            for (String term : terms) {
                if (text.contains(term)) p.score++;
            }
            boolean anyQuery = !terms.isEmpty() || (postCode != null && !postCode.isEmpty());
            if (anyQuery ? p.score > 0 : p.isCountry()) found.add(p);
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Integer.compare(b.score, a.score);
            }
        });
        return found;
    }
}
