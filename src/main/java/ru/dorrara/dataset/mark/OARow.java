/*
 * Holds a row as a plain object array, read by position with an unchecked generic cast and set in
 * place.
 */
package ru.dorrara.dataset.mark;

public class OARow {
    private Object[] data;

    public OARow() {
    }

    public OARow(Object[] data) {
        this.data = data;
    }

    public OARow(int size) {
        this.data = new Object[size];
    }

    public <T> T get(int index) {
        return data == null ? null : (T) data[index];
    }

    public void set(int index, Object o) {
        data[index] = o;
    }

    /**
     * A row without an array reports length 0, and get returns null for it.
     */
    public int length() {
        return data == null ? 0 : data.length;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public Object[] getData() {
        return data;
    }
}
