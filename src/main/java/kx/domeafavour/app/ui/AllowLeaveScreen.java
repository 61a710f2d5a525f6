package kx.domeafavour.app.ui;

public interface AllowLeaveScreen {
    //returns true if current context allows leaving screen (for example if there are changes to unsaved data)
    boolean allowLeaveScreen();
    /**
     * Asked separately from allowLeaveScreen, so the menu can be blocked on its own.
     */
    boolean allowOpenMenu();
}
