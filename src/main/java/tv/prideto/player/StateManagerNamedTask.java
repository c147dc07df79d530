package tv.prideto.player;

/**
 * Runnable that calls one of several StateManager callbacks with an int and a String, chosen by index.
 */
public final class StateManagerNamedTask implements Runnable {
    public final int index;
    public final StateManager manager;
    public final int number;
    public final String text;

    /**
     * methodIndex 0 reports a failed registration. Every other value loads the display only if the
     * screen is active.
     */
    public StateManagerNamedTask(StateManager manager, int number, String argument, int methodIndex) {
        this.index = methodIndex;
        this.manager = manager;
        this.number = number;
        this.text = argument;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:  { StateManager.onRegistrationFailed(manager, number, text); break; }
            default: { StateManager.loadDisplayIfActive(manager, number, text); break; }
        }
    }
}
