package results;

public interface ResultConsumer {
    void accept(Object result);
}
