package ru.dorrara.db.entity;

/**
 * Marks the search mode. When entering the text data by the user, you can turn off the "Case sensitive" switch and
 *
 * activate appropriate search method for columns. <br>
 *
 */
public enum RegisterEnum {
    /**
     * Default used by EntityAttribute, meaning no case mode is set.
     */
    UNKNOWN_CASE,
    LOWER_CASE,
    UPPER_CASE
}
