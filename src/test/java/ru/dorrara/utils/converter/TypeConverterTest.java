/*
 * Checks TypeConverter.convert from text and numbers to LocalDate, BigDecimal, Integer,
 * java.sql.Date and Boolean, convertToString with a date-time mask, and TypeConverterException for
 * a malformed date.
 */
package ru.dorrara.utils.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class TypeConverterTest {

    @Test
    void convertsOracleStyleDateTextToLocalDate() {
        // 18-APR-20 is read as day, English month abbreviation and two-digit year, giving 18 April
        // 2020.
        assertEquals(LocalDate.of(2020, 4, 18), TypeConverter.convert("18-APR-20", LocalDate.class));
    }

    @Test
    void convertsTextToNumberDateAndBoolean() {
        // The scale of 12.50 must be kept, because BigDecimal.equals compares scale as well as
        // value.
        assertEquals(new BigDecimal("12.50"), TypeConverter.convert("12.50", BigDecimal.class));
        assertEquals(Integer.valueOf(42), TypeConverter.convert("42", Integer.class));
        // Text in dd.MM.yyyy is read day first, so 12.03.2020 is 12 March, not 3 December.
        assertEquals(java.sql.Date.valueOf("2020-03-12"), TypeConverter.convert("12.03.2020", java.sql.Date.class));
        assertEquals(Boolean.TRUE, TypeConverter.convert("true", Boolean.class));
        // A numeric zero that carries a scale, 0.00, still converts to false.
        assertEquals(Boolean.FALSE, TypeConverter.convert(new BigDecimal("0.00"), Boolean.class));
        // A date-time mask formats a LocalDate by its date part alone
        assertEquals("12.03.2020 ", TypeConverter.convertToString(LocalDate.of(2020, 3, 12), "dd.MM.yyyy HH:mm:ss"));
    }

    @Test
    void badValuesGiveTypeConverterException() {
        // A letter in a digit position of dd.MM.yyyy must not pass as a date.
        assertThrows(TypeConverterException.class, () -> TypeConverter.convert("12.03.20a0", java.sql.Date.class));
    }

}
