package tv.prideto.player;

/**
 * Runnable that calls one of several StateManager callbacks with a String argument, chosen by index.
 */
public final class StateManagerStringTask implements Runnable {
    public final int index;
    public final StateManager manager;
    public final String text;

    /**
     * methodIndex 0 passes text on as the display URL. Every other value treats text as input to a
     * full reset.
     */
    public StateManagerStringTask(StateManager manager, int methodIndex, String argument) {
        this.index = methodIndex;
        this.manager = manager;
        this.text = argument;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:  StateManager.notifyLoadDisplayUrl(manager, text); break;
            default: StateManager.finishFullReset(manager, text); break;
        }
    }
}
