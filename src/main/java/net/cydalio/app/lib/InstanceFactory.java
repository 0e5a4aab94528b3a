package net.cydalio.app.lib;

/**
 * Simple {@link ValueSupplier} implementation that wraps a fixed instance.
 */
public class InstanceFactory<T> implements ValueSupplier<T> {

    private final T value;

    public InstanceFactory(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

}
