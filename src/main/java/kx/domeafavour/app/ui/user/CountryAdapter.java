/*
 * Lists every country Locale knows. The constructor builds one CountryCode per two-letter code,
 * with its three-letter code and its display name, then sorts by that name. getView shows the name
 * through BindableAdapter, and getDropDownView shows it in the dropdown layout.
 */
package kx.domeafavour.app.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kx.domeafavour.app.ui.misc.BindableAdapter;

/**
 * Spinner adapter over every ISO 3166 country, named in the device language and sorted by name.
 */
public class CountryAdapter extends BindableAdapter<CountryCode> {

    private final List<CountryCode> countries = new ArrayList<>();

    public CountryAdapter(Context context) {
        super(context);
        for (String iso2 : Locale.getISOCountries()) {
            // A locale with an empty language and only the region code is enough for
            // getISO3Country and getDisplayCountry.
            Locale locale = new Locale("", iso2);
            countries.add(new CountryCode(iso2, locale.getISO3Country(), locale.getDisplayCountry()));
        }
        // Collator orders names by the default locale's rules, so accented names sort near their
        // base letters instead of after Z, as plain String comparison would put them.
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode lhs, CountryCode rhs) {
                return collator.compare(lhs.country, rhs.country);
            }
        });
    }

    @Override
    public CountryCode getItem(int position) {
        return countries.get(position);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(android.R.layout.simple_spinner_item, container, false);
    }

    @Override
    public void bindView(CountryCode item, int position, View view) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.country);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // getDropDownView does not go through BindableAdapter.getView, so it inflates and binds by
        // itself. A recycled dropdown view is reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        bindView(getItem(position), position, convertView);
        return convertView;
    }
}
