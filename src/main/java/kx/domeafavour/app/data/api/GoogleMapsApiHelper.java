/*
 * Builds the two query values for a geocoding lookup: a free-text address made from city, street
 * and street number, and a components filter made from country and postal code. Chained setters
 * only store values, and build() joins them at the end. Either value comes out null when none of
 * its parts were set. The two fields of AddressQuery line up with the address and components
 * parameters of GoogleMapsApiService.getPlacesFromAddress.
 */
package kx.domeafavour.app.data.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import kx.domeafavour.app.ui.user.CountryCode;

public class GoogleMapsApiHelper {

    public static class AddressQueryBuilder {

        private final String COMPONENT_COUNTRY = "country";
        private final String COMPONENT_POSTAL_CODE = "postal_code";

        /**
         * Setting the same component twice overwrites the earlier value. Because this is a
         * HashMap, components appear in hash order rather than call order.
         */
        private final Map<String, String> componentsMap;

        private String city;
        private String street;
        private String streetNumber;


        public AddressQueryBuilder() {
            componentsMap = new HashMap<String, String>();
        }

        public AddressQueryBuilder setCountry(CountryCode country) {
            // Only the two-letter code of the country goes into the filter.
            componentsMap.put(COMPONENT_COUNTRY, country.iso2);
            return this;
        }

        public AddressQueryBuilder setPostCode(String postCode) {
            componentsMap.put(COMPONENT_POSTAL_CODE, postCode);
            return this;
        }

        public AddressQueryBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        public AddressQueryBuilder setStreet(String street) {
            this.street = street;
            return this;
        }

        public AddressQueryBuilder setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
            return this;
        }

        public AddressQuery build() {
            final StringBuilder addressBuilder = new StringBuilder();
            // For example, city "Madrid", street "Gran Via" and number "1" give "Madrid, Gran Via
            // 1". A street number without a street is dropped, and the comma appears only when a
            // city came first.
            if (!TextUtils.isEmpty(city)) {
                addressBuilder.append(city);
            }
            if (!TextUtils.isEmpty(street)) {
                if (addressBuilder.length() > 0) {
                    addressBuilder.append(", ");
                }
                addressBuilder.append(street);
                if (!TextUtils.isEmpty(streetNumber)) {
                    addressBuilder.append(" ");
                    addressBuilder.append(streetNumber);
                }
            }
            // This stays null rather than becoming an empty string when no address part was set.
            String address = null;
            if (addressBuilder.length() > 0) {
                address = addressBuilder.toString();
            }

            String components = null;
            if (componentsMap.size() > 0) {
                final StringBuilder componentBuilder = new StringBuilder();
                final int total = componentsMap.size();
                int i = 0;
                // The counter places "|" only between entries. Country ES plus postal code 28013
                // gives "country:ES|postal_code:28013", or the reverse order, depending on the
                // hash.
                for (Map.Entry<String, String> component : componentsMap.entrySet()) {
                    i++;
                    componentBuilder.append(component.getKey());
                    componentBuilder.append(":");
                    componentBuilder.append(component.getValue());
                    if (i < total) {
                        componentBuilder.append("|");
                    }
                }
                components = componentBuilder.toString();
            }
            return new AddressQuery(address, components);
        }

    }

    /**
     * This is an immutable pair of the built strings, and either one may be null.
     */
    public static class AddressQuery {

        public final String address;
        public final String components;

        public AddressQuery(String address, String components) {
            this.address = address;
            this.components = components;
        }
    }

}
