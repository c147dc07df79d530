/*
 * Runs one of two static MainActivity callbacks on the stored activity, chosen by a fixed index,
 * wherever a Runnable is accepted.
 */
package tv.prideto.player;

/**
 * Runnable that calls one of several MainActivity callbacks, chosen by index.
 */
public final class ActivityRunner implements Runnable {
    public final int index;
    public final MainActivity activity;

    public ActivityRunner(MainActivity activity, int methodIndex) {
        this.index = methodIndex;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only 0 selects relaunchIfNotFinishing; any other index, negatives included, calls
        // recreateWebView.
        switch (index) {
            case 0:  MainActivity.relaunchIfNotFinishing(activity); break;
            default: MainActivity.recreateWebView(activity); break;
        }
    }
}
