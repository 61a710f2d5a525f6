/*
 * Immutable wrapper around a single next string, which toString prints in quotes.
 */
package kx.domeafavour.app.data.api.model;

public class Paging {
	public final String next;

	public Paging(final String next) {
		this.next = next;
	}

	@Override
	public String toString() {
		return "Paging{" +
				"next='" + next + '\'' +
				'}';
	}
}
