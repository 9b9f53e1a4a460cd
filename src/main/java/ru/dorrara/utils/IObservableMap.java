/*
 * Declares a Map that reports its changes to registered listeners. Each change arrives as a
 * MapChangeEvent carrying the action (create, update or delete), the key and the old and new
 * values, with the map as the event source.
 */
package ru.dorrara.utils;

import java.util.EventObject;
import java.util.Map;

public interface IObservableMap<K, V> extends Map<K, V> {

    public static enum MapActionEnum {
        CREATE,
        UPDATE,
        DELETE
    }

    public static class MapChangeEvent<K, V> extends EventObject {

        private final MapActionEnum action;
        private final K key;
        private final V oldValue;
        private final V newValue;

        /**
         * Mind the argument order: newValue comes before oldValue.
         */
        public MapChangeEvent(Object source, MapActionEnum action, K key, V newValue, V oldValue) {
            super(source);
            this.action = action;
            this.key = key;
            this.newValue = newValue;
            this.oldValue = oldValue;
        }

        /**
         * Casts the event source, so it throws ClassCastException unless the event was built with
         * an IObservableMap as its source.
         */
        @SuppressWarnings("rawtypes")
        public IObservableMap getObservableMap() {
            return (IObservableMap) getSource();
        }

        public MapActionEnum getAction() {
            return action;
        }

        public K getKey() {
            return key;
        }

        public V getOldValue() {
            return oldValue;
        }

        public V getNewValue() {
            return newValue;
        }
    }

    public interface IChangeMapListener<K, V> {
        /**
         * The wildcards let a listener written for supertypes of the key and value types, such as
         * Object, be registered on the map.
         */
        public void onChanged(MapChangeEvent<? super K, ? super V> event);
    }

    public void addListener(IChangeMapListener<? super K, ? super V> listener);

    public void removeListener(IChangeMapListener<? super K, ? super V> listener);

}
