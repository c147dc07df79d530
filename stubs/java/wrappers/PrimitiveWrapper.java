package wrappers;

public interface PrimitiveWrapper {
    Class getInputClass();
}
