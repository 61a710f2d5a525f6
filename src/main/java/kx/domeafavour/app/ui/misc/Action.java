/*
 * Immutable triple of a display label, an integer action code and an optional tag. The
 * two-argument constructor leaves the tag null.
 */
package kx.domeafavour.app.ui.misc;

public class Action {
    public final String label;
    public final int action;
    public final Object tag;

    public Action(final String label, final int action) {
        this(label, action, null);
    }

    public Action(final String label, final int action, final Object tag) {
        this.label = label;
        this.action = action;
        this.tag = tag;
    }
}
