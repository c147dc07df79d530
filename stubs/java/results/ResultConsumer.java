// Stands in for androidx.activity.result.ActivityResultCallback (the result of one permission request).
package results;

public interface ResultConsumer {
    void accept(Object result);
}
