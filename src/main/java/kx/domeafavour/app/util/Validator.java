/*
 * Static checks for form input: an email must match Android's EMAIL_ADDRESS pattern, and a
 * postcode must be exactly five digits.
 */
package kx.domeafavour.app.util;

import android.util.Patterns;

public final class Validator {

    private Validator() {
    }

    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * German postcodes: five digits.
     */
    public static boolean isValidPostCode(String postCode) {
        return postCode.matches("\\d{5}");
    }
}
