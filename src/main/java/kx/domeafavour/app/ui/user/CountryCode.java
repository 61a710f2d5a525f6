/*
 * Immutable record of one country's name with its two-letter and three-letter codes.
 */
package kx.domeafavour.app.ui.user;

public class CountryCode {

    public final String iso2;

    public final String iso3;

    public final String country;

    public CountryCode(String iso2, String iso3, String country) {
        this.iso2 = iso2;
        this.iso3 = iso3;
        this.country = country;
    }

}
