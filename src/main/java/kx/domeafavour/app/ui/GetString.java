/*
 * Abstracts looking up a string by its resource id.
 */
package kx.domeafavour.app.ui;

public interface GetString {

    public String getString(int resId);
}
