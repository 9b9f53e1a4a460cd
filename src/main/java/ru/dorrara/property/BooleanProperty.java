/*
 * Property holding a Boolean, built from a primitive value that gets boxed.
 */
package ru.dorrara.property;

public class BooleanProperty extends Property<Boolean> {

    public BooleanProperty(boolean value) {
        super(value);
    }

}
