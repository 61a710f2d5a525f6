package kx.domeafavour.app.ui;

/**
 * A hook into the activity hierarchy for debugging tools. NONE does nothing.
 */
public interface ActivityHierarchyServer {

    ActivityHierarchyServer NONE = new ActivityHierarchyServer() {
    };
}
