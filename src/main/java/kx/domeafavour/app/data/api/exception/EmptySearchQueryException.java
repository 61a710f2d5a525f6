/*
 * A checked exception that keeps the search text privately; it passes no message to the
 * superclass, so getMessage returns null.
 */
package kx.domeafavour.app.data.api.exception;

public class EmptySearchQueryException extends Exception {
    private String searchText;

    public EmptySearchQueryException(String searchText) {
        this.searchText = searchText;
    }
}
