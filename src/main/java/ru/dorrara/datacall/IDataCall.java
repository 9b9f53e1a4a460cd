package ru.dorrara.datacall;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import ru.dorrara.dataset.IParameters;

/**
 * A callable database operation whose parameters can be set directly or pulled from callbacks at
 * execution time.
 */
public interface IDataCall extends IParameters, AutoCloseable {

    /**
     * Get the name of the IDataCall.
     *
     * @return The name of the IDataCall.
     */
    String getName() throws CallException;

    /**
     * Sets the name of the IDataCall.
     *
     * @param name The name of the IDataCall.
     */
    void setName(String name) throws CallException;

    /**
     * Sets a property.
     *
     * @param name The property name.
     * @param value The property value.
     * @throws CallException Call Exception
     */
    void setProperty(String name, Object value) throws CallException;

    /**
     * Gets a property.
     *
     * @param name The property name.
     * @return The property value.
     * @throws CallException Call Exception
     */
    Object getProperty(String name) throws CallException;

    /**
     * Execute the IDataCall.
     *
     * @return The data call.
     * @throws CallException Call Exception
     */
    <C extends IDataCall> C execute() throws CallException;

    /**
     * Sets a callback for valueId.
     *
     * @param <V> The value type.
     * @param valueId The value id.
     * @param supplier The callback value.
     * @throws CallException Call Exception
     */
    <V> void setValueCallback(Object valueId, Supplier<V> supplier) throws CallException;

    /**
     * Sets a listener for valueId.
     *
     * @param valueId The value id.
     * @param listener The value listener.
     * @throws CallException Call Exception
     */
    <V> void setValueListener(Object valueId, BiConsumer<Object, V> listener) throws CallException;

    /**
     * Sets a listener for the IDataCall.
     *
     * @param listener The value listener.
     * @throws CallException Call Exception
     */
    void setValueListener(BiConsumer<Object, Object> listener) throws CallException;

    /**
     * Add the specified callback for valueId.
     *
     * @param <V> The value type.
     * @param valueId The value id.
     * @param supplier The callback value.
     * @throws CallException Call Exception
     */
    default <V> IDataCall valueCallback(Object valueId, Supplier<V> supplier) throws CallException {
        // Chaining form of setValueCallback.
        setValueCallback(valueId, supplier);
        return this;
    }

    /**
     * Add the specified listener for valueId.
     *
     * @param <V> The value type.
     * @param valueId The value id.
     * @param listener The value listener.
     * @throws CallException Call Exception
     */
    default <V> IDataCall valueListener(Object valueId, BiConsumer<Object, V> listener) throws CallException {
        // Chaining form of setValueListener for one value.
        setValueListener(valueId, listener);
        return this;
    }

    /**
     * Add the specified listener for the IDataCall.
     *
     * @param listener The value listener.
     * @throws CallException Call Exception
     */
    default IDataCall valueListener(BiConsumer<Object, Object> listener) throws CallException {
        // Chaining form of setValueListener for all values.
        setValueListener(listener);
        return this;
    }

    /**
     * Add the specified dataCallListener listener to receive events from this
     * object.
     *
     * @param l dataCallListener listener
     * @throws CallException Call Exception
     */
    void addDataCallListener(IDataCallListener l) throws CallException;

    /**
     * Remove the specified dataCallListener listener for receiving events from
     * this object.
     *
     * @param l dataCallListener listener
     * @throws CallException Call Exception
     */
    void removeDataCallListener(IDataCallListener l) throws CallException;

    /**
     * Describes a parameter by name or position, including its mode and SQL type.
     */
    ParameterMetadata getParameterMetadata(Object param) throws CallException;

    /**
     * Overridden to return IDataCall so set calls can be chained with other call methods.
     */
    @Override
    default IDataCall set(String name, Object value) {
        this.setParameter(name, value);
        return this;
    }

    @Override
    default IDataCall set(int index, Object value) {
        this.setParameter(index, value);
        return this;
    }

    /**
     * Unchecked cast; a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    default <T> T get(String name) {
        return (T) getParameter(name);
    }

    default <T> T get(int index) {
        return (T) getParameter(index);
    }

    /**
     * Implementations that support a return value must override this; the default always throws.
     */
    default <T> T getReturnValue() {
        throw new UnsupportedOperationException("getReturnValue");
    }

    /**
     * Disposes the data call.
     */
    @Override
    void close();
}
