/*
 * Converts values between Java and JDBC types through a registry of two-way IConverter objects
 * keyed by an exact (source class, target class) pair, plus a per-class registry of mask-aware
 * IFormatConverter objects that render values as strings. In each converter, to maps the first
 * type to the second and from maps back. The static block registers only one direction of each
 * pair, and getConverter builds and caches the opposite direction on first request by wrapping the
 * stored converter in ReverseConverter. convert tries, in order: identity, the registry (which
 * includes interface-based LOB and stream converters), enum names, plain toString, and converters
 * registered per SQL STRUCT type name, before a final cast. Where an instant is involved, date and
 * time values are mapped through the JVM default time zone, and the shared SimpleDateFormat
 * instances are used only inside synchronized methods of the converter that owns them.
 */
package ru.dorrara.utils.converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Преобразование значений между типами Java и JDBC.
 */
public class TypeConverter
{
    /**
     * инкапсуляция для Map
     */
    private static class PairClass
    {

        /**
         * Key for g_converterMap. c1 is the source class and c2 the target class. Order matters,
         * so (A,B) and (B,A) are different keys, and getConverter relies on that to find a
         * converter registered for the opposite direction.
         */
        private final Class c1;
        private final Class c2;

        public PairClass(Class c1, Class c2)
        {
            this.c1 = c1;
            this.c2 = c2;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Classes are compared by identity, since each loaded class has a single Class object.
            // hashCode mixes both classes with the 7/59 scheme, so equal pairs always hash alike.
            PairClass p = (PairClass) obj;
            return c1 == p.c1 && c2 == p.c2;
        }

        @Override
        public int hashCode()
        {
            int hash = 7;
            hash = 59 * hash + Objects.hashCode(this.c1);
            hash = 59 * hash + Objects.hashCode(this.c2);
            return hash;
        }

    }

    private static class PairStringClass<T>
    {

        /**
         * Key for g_structConverterMap. s is a SQL STRUCT type name as returned by
         * Struct.getSQLTypeName, and c is the Java class the STRUCT is turned into.
         */
        private final String s;
        private final Class<T> c;

        public PairStringClass(String s, Class<T> c)
        {

            this.s = s;
            this.c = c;

        }

        @Override
        public boolean equals(Object obj)
        {
            PairStringClass p = (PairStringClass) obj;
            // The type name is compared with equals on this key's s, so s must be non-null when
            // equals runs, and names match case-sensitively.
            return c == p.c && s.equals(p.s);
        }

        @Override
        public int hashCode()
        {
            int hash = 7;
            hash = 59 * hash + Objects.hashCode(this.c);
            hash = 59 * hash + Objects.hashCode(this.s);
            return hash;
        }

    }

    //<editor-fold defaultstate="collapsed" desc=" ******** typed converters ******** ">
    private static final IConverter Long_to_Bool = new IConverter<Long, Boolean>()
    {
        // Maps true to 1 and false to 0, and null passes through as null in both directions.
        @Override
        public Long from(Boolean value)
        {
            return value == null ? null : (value ? 1L : 0L);
        }

        @Override
        public Boolean to(Long value)
        {
            // Any non-zero value, negatives included, gives TRUE. Only 0 gives FALSE, so a round
            // trip turns 5 into TRUE and then into 1.
            return value == null ? null : (value == 0 ? Boolean.FALSE : Boolean.TRUE);
        }
    };

    /**
     * Same 1/0 mapping as Long_to_Bool, applied to Byte values.
     */
    private static final IConverter Byte_to_Bool = new IConverter<Byte, Boolean>()
    {
        @Override
        public Byte from(Boolean value)
        {
            return value == null ? null : (value ? (byte) 1 : (byte) 0);
        }

        @Override
        public Boolean to(Byte value)
        {
            return value == null ? null : (value == 0 ? Boolean.FALSE : Boolean.TRUE);
        }
    };

    private static final IConverter Int_to_Bool = new IConverter<Integer, Boolean>()
    {
        @Override
        public Integer from(Boolean value)
        {
            return value == null ? null : (value ? 1 : 0);
        }

        @Override
        public Boolean to(Integer value)
        {
            return value == null ? null : (value == 0 ? Boolean.FALSE : Boolean.TRUE);
        }
    };

    private static final IConverter Dec_to_Bool = new IConverter<BigDecimal, Boolean>()
    {
        @Override
        public BigDecimal from(Boolean value)
        {
            // from returns the shared constants BigDecimal.ONE and BigDecimal.ZERO, both with
            // scale 0.
            return value == null ? null : (value ? BigDecimal.ONE : BigDecimal.ZERO);
        }

        @Override
        public Boolean to(BigDecimal value)
        {
            // Zero of any scale (0, 0.00) gives false.
            return value == null ? null : (value.signum() == 0 ? Boolean.FALSE : Boolean.TRUE);
        }
    };

    private static final IConverter Dec_to_BigInt = new IConverter<BigDecimal, BigInteger>()
    {
        @Override
        public BigInteger to(BigDecimal value)
        {
            // toBigInteger drops the fraction toward zero: 12.9 gives 12 and -12.9 gives -12.
            return value == null ? null : value.toBigInteger();
        }

        @Override
        public BigDecimal from(BigInteger value)
        {
            return value == null ? null : new BigDecimal(value);
        }
    };

    private static final IConverter Str_to_Bool = new IConverter<String, Boolean>()
    {
        @Override
        public String from(Boolean value)
        {
            return value == null ? null : value.toString();
        }

        @Override
        public Boolean to(String value)
        {
            // The accepted words are passed to S.inIgnoreCase together with the value. from writes
            // Boolean.toString, so text written for true is "true", which is among those words.
            return value == null ? null : S.inIgnoreCase(value, "1", "true", "on", "yes", "y", "да");
        }
    };

    private static final IConverter Int_to_Byte = new IConverter<Integer, Byte>()
    {
        @Override
        public Byte to(Integer value)
        {
            // byteValue keeps only the low 8 bits, so 300 becomes 44 and 128 becomes -128. from
            // widens back without loss.
            return value == null ? null : value.byteValue();
        }

        @Override
        public Integer from(Byte value)
        {
            return value == null ? null : value.intValue();
        }
    };

    private static final IConverter Int_to_Long = new IConverter<Integer, Long>()
    {
        @Override
        public Long to(Integer value)
        {
            return value == null ? null : value.longValue();
        }

        @Override
        public Integer from(Long value)
        {
            // intValue keeps the low 32 bits of the long, so values outside the int range wrap;
            // 4294967297L gives 1.
            return value == null ? null : value.intValue();
        }
    };

    private static final IConverter Dec_to_Long = new IConverter<BigDecimal, Long>()
    {
        @Override
        public Long to(BigDecimal value)
        {
            // longValue discards the fraction, so 7.99 gives 7 and -7.99 gives -7. Values beyond
            // the long range keep only their low 64 bits.
            return value == null ? null : value.longValue();
        }

        @Override
        public BigDecimal from(Long value)
        {
            return value == null ? null : BigDecimal.valueOf(value);
        }
    };

    private static final IConverter Dec_to_Int = new IConverter<BigDecimal, Integer>()
    {
        @Override
        public Integer to(BigDecimal value)
        {
            // intValue discards the fraction the same way and keeps the low 32 bits when the
            // integer part exceeds the int range.
            return value == null ? null : value.intValue();
        }

        @Override
        public BigDecimal from(Integer value)
        {
            return value == null ? null : BigDecimal.valueOf(value);
        }
    };

    private static final IConverter Str_to_Char = new IConverter<String, Character>()
    {
        @Override
        public Character to(String value)
        {
            try
            {
                // Null is mapped to -1 so that one switch handles all cases: null gives null, the
                // empty string gives the char 0, and one character gives that character.
                switch (value == null ? -1 : value.length())
                {
                    case -1:
                        return null;
                    case 0:
                        return (char) 0;
                    case 1:
                        return value.charAt(0);
                    default:
                        // Strings of two or more characters fail here, and the catch below reports
                        // them.
                        throw new IllegalArgumentException("value - '" + value + "' - length greater than 1 character");
                }
            } catch (Exception ex)
            {
                // The input, target class, cause and converter name go to
                // TypeConverterException.fromValueToClass. After that call the result is the char
                // 0, not null.
                TypeConverterException.fromValueToClass(value, Character.class, ex, "Str_to_Char");
                return 0;
            }

        }

        @Override
        public String from(Character value)
        {
            return value == null ? null : value.toString();
        }

    };

    private static final IConverter Str_to_Num = new IConverter<String, Number>()
    {
        @Override
        public Number to(String value)
        {
            try
            {
                if (S.isNullOrEmpty(value))
                {
                    return null;
                }
                // Builds a cleaned copy of the text in sb. Spaces are dropped, a leading sign is
                // kept, a comma or dot becomes a single '.', digits are kept, and any other
                // character is rejected with NumberFormatException.
                boolean hasDot = false;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < value.length(); i++)
                {
                    char ch = value.charAt(i);
                    if (Character.isSpaceChar(ch))
                    {
                        continue;
                    }
                    if (ch == '+' || ch == '-')
                    {
                        // i is the index in the original string, not in sb, so a sign is accepted
                        // only as the very first character. "- 5" gives -5, but " -5" is rejected
                        // because its sign sits at index 1.
                        if (i != 0)
                        {
                            throw new NumberFormatException("Bad string '" + value + "' for convert to Number");
                        }
                        sb.append(ch);
                        continue;
                    }
                    if (ch == '.' || ch == ',')
                    {
                        // Only one separator is allowed, so "1.2.3" and "1,2.3" are both rejected.
                        if (hasDot)
                        {
                            throw new NumberFormatException("Bad string '" + value + "' for convert to Number");
                        }
                        hasDot = true;
                        // A 0 is inserted before the separator when the separator opens the
                        // string, or when it stands at index 1 and the first kept character passes
                        // the U.inChar test for a sign. For example, ",5" becomes "0.5".
                        if (i == 0 || (i == 1 && U.inChar(sb.charAt(0), '+', '-')))
                        {
                            sb.append('0');
                        }
                        sb.append('.');
                        continue;
                    }
                    if (Character.isDigit(ch))
                    {
                        sb.append(ch);
                        continue;
                    }
                    throw new NumberFormatException("Bad string '" + value + "' for convert to Number");
                }
                // Any separator makes the result a BigDecimal that keeps the written scale, so
                // "1,50" gives 1.50 with scale 2.
                if (hasDot)
                {
                    return new BigDecimal(sb.toString());
                }
                // Without a separator, the type is chosen by the length of the cleaned text, sign
                // included. Up to 9 characters always fits an int, up to 19 is parsed as long, and
                // longer text becomes BigInteger. So "1234567890" gives a Long, and so does
                // "-123456789", which is 10 characters. A 19-digit value above Long.MAX_VALUE
                // makes Long.parseLong throw, which lands in the catch.
                if (sb.length() <= 9)
                {
                    return Integer.parseInt(sb.toString());
                }
                if (sb.length() <= 19)
                {
                    return Long.parseLong(sb.toString());
                }
                return new BigInteger(sb.toString());

            } catch (Throwable th)
            {
                // Every failure, including the NumberFormatException thrown above, is reported
                // with Number.class as the target. The result after reporting is null.
                TypeConverterException.fromValueToClass(value, Number.class, th, "Str_to_Num");
                return null;
            }
        }

        @Override
        public String from(Number value)
        {
            // Uses Number.toString, so a BigDecimal keeps its scale and a BigInteger is written in
            // full.
            return value == null ? null : value.toString();
        }

    };

    private static final IConverter UtilDate_to_LocalDate = new IConverter<java.util.Date, LocalDate>()
    {
        @Override
        public LocalDate to(java.util.Date value)
        {
            // getYear() is relative to 1900, getMonth() is zero-based
            return LocalDate.of(value.getYear() + 1900, value.getMonth() + 1, value.getDate());
        }

        @Override
        public java.util.Date from(LocalDate value)
        {
            // from places the date at midnight in the JVM default zone. to reads the fields back
            // in that zone through the Date getters, so on one JVM a round trip returns the same
            // date.
            return java.util.Date.from(value.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        }
    };

    private static final IConverter UtilDate_to_LocalDateTime = new IConverter<java.util.Date, LocalDateTime>()
    {
        @Override
        public LocalDateTime to(java.util.Date value)
        {
            // Goes through the instant and the JVM default zone, so the same Date yields different
            // local values on JVMs set to different zones.
            return LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault());
        }

        @Override
        public java.util.Date from(LocalDateTime value)
        {
            return java.util.Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
        }
    };

    private static final IConverter UtilDate_to_LocalTime = new IConverter<java.util.Date, LocalTime>()
    {
        @Override
        public LocalTime to(java.util.Date value)
        {
            return LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault()).toLocalTime();
        }

        @Override
        public java.util.Date from(LocalTime value)
        {
            // A LocalTime has no date, so the current date is attached, and the resulting Date
            // depends on the day of the call.
            return java.util.Date.from(value.atDate(LocalDate.now()).atZone(ZoneId.systemDefault()).toInstant());
        }
    };

    static final IConverter SqlDate_to_UtilDate = new IConverter<java.sql.Date, java.util.Date>()
    {
        @Override
        public java.util.Date to(java.sql.Date value)
        {
            // Copies the millisecond value, so any time of day stored inside the java.sql.Date
            // carries over into the java.util.Date.
            return new java.util.Date(value.getTime());
        }

        @Override
        public java.sql.Date from(java.util.Date value)
        {
            return new java.sql.Date(value.getTime());
        }

    };

    private static final IConverter SqlDate_to_LocalDate = new IConverter<java.sql.Date, LocalDate>()
    {
        @Override
        public LocalDate to(java.sql.Date value)
        {
            return U.callIfNotNull(value, java.sql.Date::toLocalDate);
        }

        @Override
        public java.sql.Date from(LocalDate value)
        {
            return U.callIfNotNull(value, java.sql.Date::valueOf);
        }

    };

    private static final IConverter SqlDate_to_LocalDateTime = new IConverter<java.sql.Date, LocalDateTime>()
    {
        @Override
        public LocalDateTime to(java.sql.Date value)
        {
            // Returns midnight of the local date and ignores any time held in the java.sql.Date.
            // from likewise keeps only the date part.
            return value.toLocalDate().atStartOfDay();
        }

        @Override
        public java.sql.Date from(LocalDateTime value)
        {
            return java.sql.Date.valueOf(value.toLocalDate());
        }

    };

    private static final IConverter SqlDate_to_Timestamp = new IConverter<java.sql.Date, java.sql.Timestamp>()
    {
        @Override
        public java.sql.Timestamp to(java.sql.Date value)
        {
            // java.sql.Date.toInstant() is unsupported
            return new java.sql.Timestamp(value.getTime());
        }

        @Override
        public java.sql.Date from(java.sql.Timestamp value)
        {
            // The millisecond value is copied whole, time of day included, even though
            // java.sql.Date.toString shows only the date.
            return new java.sql.Date(value.getTime());
        }

    };

    private static final IConverter Timestamp_to_LocalDateTime = new IConverter<java.sql.Timestamp, LocalDateTime>()
    {
        @Override
        public LocalDateTime to(java.sql.Timestamp value)
        {
            // toLocalDateTime reads the wall-clock fields in the default zone and keeps the
            // nanoseconds. Timestamp.valueOf in from is its inverse for the same zone.
            return value.toLocalDateTime();
        }

        @Override
        public java.sql.Timestamp from(LocalDateTime value)
        {
            return java.sql.Timestamp.valueOf(value);
        }

    };

    private static final IConverter Timestamp_to_LocalDate = new IConverter<java.sql.Timestamp, LocalDate>()
    {
        @Override
        public LocalDate to(java.sql.Timestamp value)
        {
            return value.toLocalDateTime().toLocalDate();
        }

        @Override
        public java.sql.Timestamp from(LocalDate value)
        {
            // A LocalDate becomes a Timestamp at local midnight of that day.
            return java.sql.Timestamp.valueOf(value.atStartOfDay());
        }
    };

    private static final IConverter Timestamp_to_LocalTime = new IConverter<java.sql.Timestamp, LocalTime>()
    {
        @Override
        public LocalTime to(java.sql.Timestamp value)
        {
            return value.toLocalDateTime().toLocalTime();
        }

        @Override
        public java.sql.Timestamp from(LocalTime value)
        {
            // As in UtilDate_to_LocalTime, the current date is attached to the time, so the result
            // depends on the day of the call.
            return java.sql.Timestamp.valueOf(value.atDate(LocalDate.now()));
        }
    };

    private static final IConverter Timestamp_to_Long = new IConverter<java.sql.Timestamp, Long>()
    {
        @Override
        public Long to(java.sql.Timestamp value)
        {
            // Epoch milliseconds. Digits of the nanosecond field finer than a millisecond are not
            // included.
            return value.getTime();
        }

        @Override
        public java.sql.Timestamp from(Long value)
        {
            return new java.sql.Timestamp(value);
        }
    };

    private static final IConverter Timestamp_to_Int = new IConverter<java.sql.Timestamp, Integer>()
    {
        @Override
        public Integer to(java.sql.Timestamp value)
        {
            // The cast keeps the low 32 bits of the millisecond count, so only values within the
            // int range, about 24.8 days either side of the epoch, come back unchanged. from
            // widens the int back to long milliseconds.
            return (int) value.getTime();
        }

        @Override
        public java.sql.Timestamp from(Integer value)
        {
            return new java.sql.Timestamp(value);
        }
    };

    private static final IConverter LocalDate_to_LocalDateTime = new IConverter<LocalDate, LocalDateTime>()
    {
        @Override
        public LocalDateTime to(LocalDate value)
        {
            return (U.callIfNotNull(value, LocalDate::atStartOfDay));
        }

        @Override
        public LocalDate from(LocalDateTime value)
        {
            return value == null ? null : value.toLocalDate();
        }

    };

    private static final IConverter Int_to_String = new IConverter<Integer, String>()
    {
        @Override
        public String to(Integer value)
        {
            return value == null ? null : Integer.toString(value);
        }

        @Override
        public Integer from(String value)
        {
            // An empty string gives null. For non-numeric text Integer.valueOf throws
            // NumberFormatException, and since there is no catch here it reaches the caller.
            return S.isNullOrEmpty(value) ? null : Integer.valueOf(value);
        }
    };

    private static final IConverter Long_to_String = new IConverter<Long, String>()
    {
        @Override
        public String to(Long value)
        {
            return value == null ? null : Long.toString(value);
        }

        @Override
        public Long from(String value)
        {
            try
            {
                // An empty string gives null. Unparsable text is reported, and the value after
                // reporting is 0L.
                return S.isNullOrEmpty(value) ? null : Long.valueOf(value);
            } catch (Exception ex)
            {
                TypeConverterException.fromValueToClass(value, Long.class, ex, "Long_to_String");
                return 0L;
            }
        }
    };

    private static final IConverter Clob_to_String = new IConverter<Clob, String>()
    {
        @Override
        public String to(Clob value)
        {
            String result = null;
            try
            {
                // Clob positions start at 1 and getSubString takes an int length, so a CLOB longer
                // than Integer.MAX_VALUE characters cannot fit one String and is refused before
                // reading.
                long clobLength = value.length();
                if (clobLength > Integer.MAX_VALUE)
                {
                    throw new IllegalStateException("CLOB size too big for String! clobLength = " + clobLength);
                }
                result = value.getSubString(1L, (int) clobLength);

            } catch (Throwable th)
            {
                // The error is reported with the runtime Clob class as the source, and result
                // stays null.
                TypeConverterException.fromClassToClass(value.getClass(), String.class, th, "Clob_to_String");
            }
            return result;
        }

        @Override
        public Clob from(String value)
        {
            try
            {
                // SerialClob builds an in-memory Clob from the characters, so the result needs no
                // open connection.
                return new javax.sql.rowset.serial.SerialClob(value.toCharArray());
            } catch (Throwable th)
            {
                TypeConverterException.fromClassToClass(value.getClass(), Clob.class, th, "Clob_to_String");
                return null;
            }
        }
    };

    private static final IConverter Blob_to_String = new IConverter<Blob, String>()
    {
        @Override
        public String to(Blob value)
        {
            String result = null;
            try
            {
                long blobLength = value.length();
                if (blobLength > Integer.MAX_VALUE)
                {
                    throw new IllegalStateException("BLOB size too big for String! blobLength = " + blobLength);
                }
                // The buffer is pre-sized to the BLOB length and filled in 1024-byte chunks until
                // read returns -1. The binary stream is read to its end here.
                ByteArrayOutputStream baos = new ByteArrayOutputStream((int) blobLength);

                byte[] buffer = new byte[1024];
                int length;
                InputStream is = value.getBinaryStream();
                while ((length = is.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, length);
                }
                // Bytes are decoded as UTF-8, the same charset the reverse direction encodes with.
                return baos.toString(StandardCharsets.UTF_8.name());
            } catch (Throwable th)
            {
                TypeConverterException.fromClassToClass(value.getClass(), String.class, th, "Blob_to_String");
                return result;
            }
        }

        @Override
        public Blob from(String value)
        {
            try
            {
                // Encodes with UTF-8, which is the charset to uses to decode, so text survives a
                // round trip.
                return new javax.sql.rowset.serial.SerialBlob(value.getBytes(StandardCharsets.UTF_8));
            } catch (Throwable th)
            {
                TypeConverterException.fromClassToClass(value.getClass(), Blob.class, th, "Blob_to_String");
                return null;
            }
        }
    };

    private static final IConverter RowId_to_String = new IConverter<RowId, String>()
    {
        @Override
        public String to(RowId value)
        {
            // Uses RowId.toString, whose text form comes from the driver's RowId implementation.
            // from always throws, so a String-to-RowId request fails with
            // UnsupportedOperationException.
            return value.toString();
        }

        @Override
        public RowId from(String value)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    };

    private static final IConverter Reader_to_String = new IConverter<Reader, String>()
    {
        @Override
        public String to(Reader r)
        {
            if (r == null)
            {
                return null;
            }
            return S.toString(r);
        }

        @Override
        public Reader from(String value)
        {
            return value == null ? null : new StringReader(value);
        }
    };

    private static final IConverter Reader_to_Chars = new IConverter<Reader, char[]>()
    {
        @Override
        public char[] to(Reader r)
        {
            if (r == null)
            {
                return null;
            }
            try
            {
                // Reads in 1024-char chunks until end of stream. The caller keeps ownership of the
                // Reader; it is read to the end and not closed here.
                char[] buffer = new char[1024];
                int n;
                CharArrayWriter caw = new CharArrayWriter();
                while ((n = r.read(buffer)) != -1)
                {
                    caw.write(buffer, 0, n);
                }
                return caw.toCharArray();
            } catch (Throwable th)
            {
                TypeConverterException.fromClassToClass(r.getClass(), char[].class, th, "Reader_to_Chars");
                return null;
            }
        }

        @Override
        public Reader from(char[] value)
        {
            // CharArrayReader reads directly from the given array, so later changes to the array
            // show through the Reader.
            return new CharArrayReader(value);
        }

    };

    private static final IConverter InputStream_to_Bytes = new IConverter<InputStream, byte[]>()
    {
        @Override
        public byte[] to(InputStream is)
        {
            if (is == null)
            {
                return null;
            }
            try
            {
                // Same chunked read as Reader_to_Chars, for bytes. The caller's stream is consumed
                // and not closed here.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = is.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, n);
                }
                return baos.toByteArray();

            } catch (Throwable th)
            {
                TypeConverterException.fromClassToClass(is.getClass(), byte[].class, th, "InputStream_to_Bytes");
                return null;
            }
        }

        @Override
        public InputStream from(byte[] value)
        {
            return value == null ? null : new ByteArrayInputStream(value);
        }
    };

    private static final IFormatConverter BigDecimal_to_String = new IFormatConverter<BigDecimal>()
    {
        @Override
        public String to(BigDecimal value, String formatMask)
        {
            // DecimalFormat takes its symbols from the default locale, so grouping and decimal
            // separators depend on the JVM. Under Locale.US, the mask "#,##0.00" renders 1234.5 as
            // 1,234.50.
            return new DecimalFormat(formatMask).format(value);
        }

        @Override
        public BigDecimal from(String value, String formatMask)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public String to(BigDecimal value)
        {
            // BigDecimal.toString may use exponent notation; a value built from "1E+3" is written
            // back as 1E+3.
            return U.callIfNotNull(value, BigDecimal::toString);
        }

        @Override
        public BigDecimal from(String value)
        {
            try
            {
                // The BigDecimal string constructor accepts only '.' as the separator, unlike
                // Str_to_Num, so "1,5" fails here and is reported.
                return U.callIfNotNull(value, BigDecimal::new);
            } catch (Throwable th)
            {
                TypeConverterException.fromValueToClass(value, BigDecimal.class, th, "BigDecimal_to_String");
                return null;
            }
        }
    };

    private static final IFormatConverter SqlDate_to_String = new IFormatConverter<java.sql.Date>()
    {
        // f writes the ISO form and f2 parses the dotted form. Both belong to this single
        // instance, so every method that touches them is synchronized on it.
        private final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd"); // SimpleDateFormat(not thread-safe)
        private final SimpleDateFormat f2 = new SimpleDateFormat("dd.MM.yyyy");

        @Override
        public synchronized String to(java.sql.Date value)
        {
            return f.format(value);
        }

        @Override
        public synchronized java.sql.Date from(String s)
        {
            try
            {
                if (S.isNullOrEmpty(s))
                {
                    return null;
                }
                // Only a string of exactly 10 characters, with dots at indexes 2 and 5 and digits
                // everywhere else, is read with f2 as dd.MM.yyyy.
                if ("dd.MM.yyyy".length() == s.length())
                {
                    boolean isDottedDate = false;
                    // The loop stops at the first position that breaks the pattern and leaves
                    // isDottedDate false. A 10-character ISO date fails at index 2, where a year
                    // digit stands instead of a dot.
                    for (int i = 0; i < s.length(); i++)
                    {
                        switch (i)
                        {
                            case 2:
                            case 5:
                                isDottedDate = s.charAt(i) == '.';
                                break;
                            default:
                                isDottedDate = Character.isDigit(s.charAt(i));
                        }
                        if (!isDottedDate)
                        {
                            break;
                        }
                    }
                    if (isDottedDate)
                    {
                        return new java.sql.Date(f2.parse(s).getTime());
                    }
                }
                // Text longer than 10 characters is read as a JDBC timestamp (yyyy-mm-dd
                // hh:mm:ss[.f...]), and its full millisecond value, time included, goes into the
                // java.sql.Date. Shorter ISO text goes to java.sql.Date.valueOf, which expects
                // yyyy-[m]m-[d]d.
                if (s.length() > "yyyy-mm-dd".length())
                {
                    Timestamp ts = java.sql.Timestamp.valueOf(s);
                    return new java.sql.Date(ts.getTime());
                }
                return java.sql.Date.valueOf(s);

            } catch (Throwable ex)
            {
                // Any parse failure from f2, Timestamp.valueOf or Date.valueOf lands here, and the
                // result after reporting is null.
                TypeConverterException.fromValueToClass(s, java.sql.Date.class, ex, "SqlDate_to_String");
                return null;
            }
        }

        @Override
        public String to(java.sql.Date value, String mask)
        {
            // A SimpleDateFormat is built from the mask for each call and is not shared, so this
            // method is not synchronized.
            return new SimpleDateFormat(mask).format(value);
        }

        @Override
        public java.sql.Date from(String value, String formatMask)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    };

    private static final IFormatConverter UtilDate_to_String = new IFormatConverter<java.util.Date>()
    {
        // Default text form, used in both directions under the instance lock.
        private final SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        @Override
        public synchronized String to(java.util.Date value)
        {
            return f.format(value);
        }

        @Override
        public synchronized java.util.Date from(String s)
        {
            try
            {
                if (s == null)
                {
                    return null;
                }
                // SimpleDateFormat.parse reads from the start of the text and can stop before its
                // end, so trailing characters after the seconds are ignored. A parse failure is
                // reported and gives null.
                return f.parse(s);

            } catch (Exception ex)
            {
                TypeConverterException.fromValueToClass(s, java.sql.Date.class, ex, "UtilDate_to_String");
                return null;
            }
        }

        @Override
        public String to(java.util.Date value, String mask)
        {
            return new SimpleDateFormat(mask).format(value);
        }

        @Override
        public java.sql.Date from(String value, String formatMask)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    };

    private static final IFormatConverter LocalDate_to_String = new IFormatConverter<LocalDate>()
    {
        private final DateTimeFormatter f1 = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        // With DateTimeFormatter, the two-digit year pattern yy resolves into the years 2000 to
        // 2099.
        private final DateTimeFormatter f2 = DateTimeFormatter.ofPattern("dd.MM.yy");
        // Parsing is case-insensitive with Locale.US month abbreviations, so both "APR" and "Apr"
        // match MMM in dd-MMM-yy.
        private final DateTimeFormatter f3 = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd-MMM-yy").toFormatter(Locale.US);

        @Override
        public String to(LocalDate value)
        {
            return U.callIfNotNull(value, f1::format);
        }

        @Override
        public LocalDate from(String value)
        {
            try
            {
                if (value == null)
                {
                    return null;
                }
                // U.decode receives the string length followed by length-formatter pairs: 8 with
                // dd.MM.yy, 10 with dd.MM.yyyy, 9 with dd-MMM-yy, and ISO_LOCAL_DATE as the
                // trailing argument. The chosen formatter must then match the whole text.
                return LocalDate.parse(
                        value,
                        (java.time.format.DateTimeFormatter) U.decode(
                                value.length(),
                                8, f2,
                                10, f1,
                                9, f3,
                                DateTimeFormatter.ISO_LOCAL_DATE
                        ));
            } catch (Exception ex)
            {
                // A DateTimeParseException, or a failure in selecting the formatter, is reported
                // here, and the result is null.
                TypeConverterException.fromValueToClass(value, LocalDate.class, ex, "LocalDate_to_String");
                return null;
            }
        }

        @Override
        public String to(LocalDate value, String mask)
        {
            // Removes H, ':', m and s from the mask so a date-time mask can be used with a LocalDate;
            // this also drops any ':', 'm' or 's' meant for the date part.
            mask = mask.replaceAll("[H:ms]", "");
            // For example, "dd.MM.yyyy HH:mm:ss" becomes "dd.MM.yyyy " with a trailing space,
            // which then appears in the formatted output.
            return DateTimeFormatter.ofPattern(mask).format(value);
        }

        @Override
        public LocalDate from(String value, String formatMask)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    };

    private static final IFormatConverter LocalDateTime_to_String = new IFormatConverter<LocalDateTime>()
    {
        // Strict default form for both directions. DateTimeFormatter is immutable, so one shared
        // instance is used without locking.
        private final DateTimeFormatter f = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

        @Override
        public String to(LocalDateTime value)
        {
            return U.callIfNotNull(value, f::format);
        }

        @Override
        public LocalDateTime from(String value)
        {
            try
            {
                if (value == null)
                {
                    return null;
                }
                // The text must match dd.MM.yyyy HH:mm:ss in full. Date-only text fails, is
                // reported, and gives null.
                return LocalDateTime.parse(
                        value,
                        f
                );
            } catch (Exception ex)
            {
                TypeConverterException.fromValueToClass(value, LocalDateTime.class, ex, "LocalDateTime_to_String");
                return null;
            }
        }

        @Override
        public String to(LocalDateTime value, String mask)
        {
            return DateTimeFormatter.ofPattern(mask).format(value);
        }

        @Override
        public LocalDateTime from(String value, String formatMask)
        {
            try
            {
                // The mask must yield both date and time fields. With a date-only mask
                // LocalDateTime.parse fails, which is reported and gives null.
                return LocalDateTime.parse(
                        value,
                        DateTimeFormatter.ofPattern(formatMask)
                );
            } catch (Exception ex)
            {
                TypeConverterException.fromValueToClass(value, LocalDateTime.class, ex, "LocalDateTime_to_String");
                return null;
            }
        }
    };

    private static final IFormatConverter LocalTime_to_String = new IFormatConverter<LocalTime>()
    {
        private final DateTimeFormatter f = DateTimeFormatter.ofPattern("HH:mm:ss");

        @Override
        public String to(LocalTime value)
        {
            return U.callIfNotNull(value, f::format);
        }

        @Override
        public LocalTime from(String value)
        {
            try
            {
                if (value == null)
                {
                    return null;
                }
                // The HH:mm:ss pattern requires seconds, so "10:15" fails and is reported.
                return LocalTime.parse(
                        value,
                        f
                );
            } catch (Exception ex)
            {
                TypeConverterException.fromValueToClass(value, LocalTime.class, ex, "LocalTime_to_String");
                return null;
            }
        }

        @Override
        public String to(LocalTime value, String mask)
        {
            return DateTimeFormatter.ofPattern(mask).format(value);
        }

        @Override
        public LocalTime from(String value, String formatMask)
        {
            try
            {
                return LocalTime.parse(
                        value,
                        DateTimeFormatter.ofPattern(formatMask)
                );
            } catch (Exception ex)
            {
                TypeConverterException.fromValueToClass(value, LocalTime.class, ex, "LocalTime_to_String");
                return null;
            }
        }
    };

    private static final IFormatConverter Timestamp_to_String = new IFormatConverter<java.sql.Timestamp>()
    {
        // Same default form as UtilDate_to_String. The millisecond and nanosecond parts of a
        // Timestamp are not written, so a round trip keeps whole seconds only.
        private final SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        @Override
        public String to(java.sql.Timestamp value, String formatMask)
        {
            return new SimpleDateFormat(formatMask).format(value);
        }

        @Override
        public java.sql.Timestamp from(String value, String formatMask)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public synchronized String to(java.sql.Timestamp value)
        {
            return f.format(value);
        }

        @Override
        public synchronized java.sql.Timestamp from(String value)
        {
            try
            {
                // Only ParseException is caught here. The parsed value has whole seconds, with
                // milliseconds set to 0.
                return new java.sql.Timestamp(f.parse(value).getTime());
            } catch (ParseException ex)
            {
                TypeConverterException.fromValueToClass(value, java.sql.Timestamp.class, ex, "Timestamp_to_String");
                return null;
            }
        }

    };

    //</editor-fold>
    private static final Map<PairClass, IConverter> g_converterMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled only in the static block and keyed by the exact runtime class of a value.
     * convertToString reads it for masked formatting.
     */
    private static final Map<Class, IFormatConverter> g_formatConverterMap; // only for <dataClass, String>
    /**
     * Filled through registerStructConverter. Each key pairs a SQL STRUCT type name with a target
     * class.
     */
    private static final Map<PairStringClass, IConverter> g_structConverterMap;

    /**
     * Runs after the field initializers above it in textual order, so g_converterMap already
     * exists when registerConverter is called, and every converter constant is already assigned.
     * Only one direction of each pair is stored here; getConverter builds the other direction on
     * first use.
     */
    static
    {
        //<editor-fold defaultstate="collapsed" desc=" ******** regColonverMap - reg typed converters ******** ">
        registerConverter(Long.class, Boolean.class, Long_to_Bool);
        registerConverter(Integer.class, Boolean.class, Int_to_Bool);
        registerConverter(BigDecimal.class, Boolean.class, Dec_to_Bool);
        registerConverter(String.class, Boolean.class, Str_to_Bool);
        registerConverter(Integer.class, Long.class, Int_to_Long);
        registerConverter(Integer.class, Byte.class, Int_to_Byte);
        registerConverter(BigDecimal.class, Long.class, Dec_to_Long);
        registerConverter(BigDecimal.class, Integer.class, Dec_to_Int);
        registerConverter(String.class, Character.class, Str_to_Char);
        registerConverter(String.class, Number.class, Str_to_Num);
        registerConverter(BigDecimal.class, BigInteger.class, Dec_to_BigInt);

        registerConverter(java.util.Date.class, LocalDate.class, UtilDate_to_LocalDate);
        registerConverter(java.util.Date.class, LocalDateTime.class, UtilDate_to_LocalDateTime);
        registerConverter(java.util.Date.class, LocalTime.class, UtilDate_to_LocalTime);
        // IFormatConverter objects are registered here as plain converters too, so convert uses
        // their no-mask to and from.
        registerConverter(java.util.Date.class, String.class, UtilDate_to_String);

        registerConverter(java.sql.Date.class, LocalDate.class, SqlDate_to_LocalDate);
        registerConverter(java.sql.Date.class, String.class, SqlDate_to_String);
        registerConverter(java.sql.Date.class, java.util.Date.class, SqlDate_to_UtilDate);
        registerConverter(java.sql.Date.class, java.sql.Timestamp.class, SqlDate_to_Timestamp);
        registerConverter(java.sql.Date.class, LocalDateTime.class, SqlDate_to_LocalDateTime);

        registerConverter(java.sql.Timestamp.class, LocalDate.class, Timestamp_to_LocalDate);
        registerConverter(java.sql.Timestamp.class, LocalDateTime.class, Timestamp_to_LocalDateTime);
        registerConverter(java.sql.Timestamp.class, LocalTime.class, Timestamp_to_LocalTime);
        registerConverter(java.sql.Timestamp.class, String.class, Timestamp_to_String);
        registerConverter(java.sql.Timestamp.class, Long.class, Timestamp_to_Long);
        registerConverter(java.sql.Timestamp.class, Integer.class, Timestamp_to_Int);

        registerConverter(LocalDate.class, String.class, LocalDate_to_String);
        registerConverter(LocalTime.class, String.class, LocalTime_to_String);
        registerConverter(LocalDateTime.class, String.class, LocalDateTime_to_String);

        registerConverter(Integer.class, String.class, Int_to_String);
        registerConverter(BigDecimal.class, String.class, BigDecimal_to_String);
        registerConverter(Long.class, String.class, Long_to_String);

        registerConverter(RowId.class, String.class, RowId_to_String);

        registerConverter(LocalDate.class, LocalDateTime.class, LocalDate_to_LocalDateTime);

        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc=" ******** regFormatConvertMap ******** ">
        g_formatConverterMap = new HashMap();
        // These are the same instances as in g_converterMap, so the masked and default forms of a
        // type share one object and one lock.
        g_formatConverterMap.put(java.sql.Date.class, SqlDate_to_String);
        g_formatConverterMap.put(BigDecimal.class, BigDecimal_to_String);
        g_formatConverterMap.put(LocalDateTime.class, LocalDateTime_to_String);
        g_formatConverterMap.put(LocalDate.class, LocalDate_to_String);
        g_formatConverterMap.put(LocalTime.class, LocalTime_to_String);
        g_formatConverterMap.put(java.sql.Timestamp.class, Timestamp_to_String);

        g_formatConverterMap.put(java.util.Date.class, UtilDate_to_String);

        //</editor-fold>
        g_structConverterMap = new HashMap<>();
    }

    private static class ReverseConverter<T, S> implements IConverter<T, S>
    {

        /**
         * to and from of the wrapped converter are swapped, so a stored S-to-T converter serves
         * T-to-S requests without a second implementation.
         */
        private final IConverter<S, T> converter;

        public ReverseConverter(IConverter<S, T> converter)
        {
            this.converter = converter;
        }

        @Override
        public S to(T value)
        {
            return converter.from(value);
        }

        @Override
        public T from(S value)
        {
            return converter.to(value);
        }
    }

    /**
     * Looks up the constant whose name equals the text exactly and case-sensitively. Null or empty
     * text gives null, and an unknown name is reported and gives null.
     */
    private static <E extends Enum<E>> E stringToEnum(Class clazz, String name)
    {
        if (S.isNullOrEmpty(name))
        {
            return null;
        }
        try
        {
            Class<E> enumClass = (Class<E>) clazz;
            return Enum.valueOf(enumClass, name);
        } catch (Throwable th)
        {
            TypeConverterException.fromValueToClass(name, clazz, th, "stringToEnum");
            return null;
        }
    }

    /**
     * Tries each step in turn. Null input gives null. An exact class match or an Object target
     * returns the value unchanged. Next come a registered, reversed or interface converter; enum
     * lookup of value.toString(); toString or Enum.name for a String target; and a STRUCT
     * converter. Finally Class.cast throws ClassCastException for a non-instance. The class test
     * is exact, so a java.sql.Date asked for as java.util.Date goes through SqlDate_to_UtilDate
     * instead of being returned directly.
     */
    public static <T> T convert(Object value, Class<T> toClass)
    {
        if (value == null || toClass == null)
        {
            return null;
        }
        if (value.getClass() == toClass || toClass == Object.class)
        {
            return (T) value;
        }
        // getConverter may store new entries as a side effect, so the first lookup of a pair
        // changes g_converterMap.
        IConverter<Object, T> converter = getConverter(value.getClass(), toClass);
        if (converter != null)
        {
            return converter.to(value);
        }
        if (toClass.isEnum())
        {
            // Any value type reaches this step, so an Integer 1 is looked up as a constant named
            // "1".
            return (T) stringToEnum(toClass, value.toString());
        }
        if (toClass == String.class)
        {
            if (value.getClass().isEnum())
            {
                // An enum becomes its declared name, not whatever its toString returns.
                return (T) ((Enum) value).name();
            }
            return (T) value.toString();
        }
        if (value instanceof Struct)
        {
            Struct struct = (Struct) value;
            try
            {
                // Looked up by the STRUCT's SQL type name together with the target class. The
                // converter's from builds the Java value from the Struct; with no match, control
                // falls through to the final cast.
                IConverter<T, Struct> sc = g_structConverterMap.get(new PairStringClass<T>(struct.getSQLTypeName(), toClass));
                if (sc != null)
                {
                    return sc.from(struct);
                }

            } catch (SQLException ex)
            {
                // The SQLException from getSQLTypeName is rethrown unchecked, so callers of
                // convert need not declare it.
                throw new RuntimeException("[Inv-Common] - Error on get 'getSQLTypeName' from STRUCT", ex);
            }
        }
        // Reached when nothing above matched. The value is returned only if it already is an
        // instance of toClass, for example a subclass.
        return toClass.cast(value);
    }

    /**
     * With no mask, the value goes through convert to String. With a mask, the format converter
     * for the value's exact class renders it. For a class without one, such as Integer, the
     * failure is reported with "<null>" as the converter name, and null is returned after
     * reporting.
     */
    public static String convertToString(Object value, String formatMask)
    {
        if (value == null)
        {
            return null;
        }
        if (value.getClass() == String.class)
        {
            return (String) value;
        }
        if (formatMask == null)
        {
            return convert(value, String.class);
        }
        IFormatConverter<Object> fc = g_formatConverterMap.get(value.getClass());
        if (fc != null)
        {
            return fc.to(value, formatMask);
        }
        // fc is always null on this path, so the ternary always yields "<null>".
        TypeConverterException.fromValueToClass(value, String.class, null, (fc == null) ? "<null>" : fc.getClass().getName());
        return null;
    }

    /**
     * byClass first converts the value, then the result is formatted with the mask. A
     * java.util.Date with byClass LocalDate goes through UtilDate_to_LocalDate and then through
     * LocalDate_to_String, whose masked to strips H, ':', m and s from the mask. Without byClass
     * the two-argument form is used; without a mask the result is plain convert output.
     */
    public static String convertToString(Object value, String formatMask, Class byClass)
    {
        if (value == null)
        {
            return null;
        }
        if (value.getClass() == String.class)
        {
            return (String) value;
        }
        if (byClass == null)
        {
            return convertToString(value, formatMask);
        }
        if (formatMask == null)
        {
            return convert(value, String.class);
        }
        return convertToString(convert(value, byClass), formatMask);
    }

    /**
     * Handles interface and abstract types, whose runtime classes (a driver's Clob, any Reader
     * subclass and so on) cannot be listed as exact map keys. isAssignableFrom accepts any
     * implementation on that side, while the other side must be exactly String, char[] or byte[].
     * For example, a StringReader to String matches Reader_to_String. Each reverse case wraps the
     * same converter in a new ReverseConverter.
     */
    private static <T> IConverter<Object, T> getInterfaceConverter(Class fromClass, Class toClass)
    {
        if (RowId.class.isAssignableFrom(fromClass) && String.class == toClass)
        {
            return RowId_to_String;
        }
        if (Clob.class.isAssignableFrom(fromClass) && String.class == toClass)
        {
            return Clob_to_String;
        }
        // Here toClass is tested, so a request for Clob.class itself, or for any Clob
        // implementation class, from a String uses the reversed Clob_to_String.
        if (Clob.class.isAssignableFrom(toClass)&&  String.class == fromClass)
        {
            return new ReverseConverter<>(Clob_to_String);
        }
        if (Blob.class.isAssignableFrom(fromClass) && String.class == toClass)
        {
            return Blob_to_String;
        }
        if (Blob.class.isAssignableFrom(toClass) && String.class == fromClass)
        {
            return new ReverseConverter<>(Blob_to_String);
        }
        if (Reader.class.isAssignableFrom(fromClass) && String.class == toClass)
        {
            return Reader_to_String;
        }
        if (Reader.class.isAssignableFrom(toClass) && String.class == fromClass)
        {
            return new ReverseConverter<>(Reader_to_String);
        }
        if (Reader.class.isAssignableFrom(fromClass) && char[].class == toClass)
        {
            return Reader_to_Chars;
        }
        if (Reader.class.isAssignableFrom(toClass) && char[].class == fromClass)
        {
            return new ReverseConverter<>(Reader_to_Chars);
        }
        if (InputStream.class.isAssignableFrom(fromClass) && byte[].class == toClass)
        {
            return InputStream_to_Bytes;
        }
        if (InputStream.class.isAssignableFrom(toClass) && byte[].class == fromClass)
        {
            return new ReverseConverter<>(InputStream_to_Bytes);
        }

        return null;
    }

    /**
     * Works in three tiers: the exact pair, the swapped pair wrapped in ReverseConverter, and
     * getInterfaceConverter. Results of the second and third tiers are stored under the requested
     * pair, so a repeated call with the same classes finds them in the first tier. For example,
     * (String, LocalDate) has no direct entry, but (LocalDate, String) holds LocalDate_to_String,
     * so a reversed wrapper is stored and returned.
     */
    public static <T> IConverter<Object, T> getConverter(Class fromClass, Class toClass)
    {
        IConverter<Object, T> c = g_converterMap.get(new PairClass(fromClass, toClass));
        if (c != null)
        {
            return c;
        }
        c = g_converterMap.get(new PairClass(toClass, fromClass));
        if (c != null)
        {
            // The re-read returns the wrapper that was just stored under the requested pair.
            registerConverter(fromClass, toClass, new ReverseConverter<>(c));
            c = g_converterMap.get(new PairClass(fromClass, toClass));
        }
        if (c == null)
        {
            c = getInterfaceConverter(fromClass, toClass);
            // The result is stored whatever its value, null included.
            registerConverter(fromClass, toClass, c);
        }
        return c;
    }

    /**
     * Replaces any converter already stored for the pair and returns the previous one, or null if
     * there was none, so later calls can override the static defaults.
     */
    public static <T> IConverter registerConverter(Class fromClass, Class toClass, IConverter converter)
    {
        return g_converterMap.put(new PairClass(fromClass, toClass), converter);
    }

    /**
     * Replaces any converter already stored for this type name and class. convert calls the
     * converter's from with the Struct to produce the toClass value.
     */
    public static <T> IConverter registerStructConverter(String fromStruct, Class<T> toClass, IConverter<T, Struct> converter)
    {
        return g_structConverterMap.put(new PairStringClass<>(fromStruct, toClass), converter);
    }

    public static <T> IConverter getStructConverter(String fromStruct, Class<T> toClass)
    {
        return g_structConverterMap.get(new PairStringClass(fromStruct, toClass));
    }

    /**
     * Checks only for a stored key. A pair that a reversed or interface converter would serve
     * counts only after getConverter has stored it.
     */
    public static boolean hasConverter(Class fromClass, Class toClass)
    {
        return g_converterMap.containsKey(new PairClass(fromClass, toClass));
    }

    /**
     * For the five date and time classes, a null or empty mask returns the shared default
     * converter, and any other mask yields a new converter holding a formatter built once from
     * that mask. Every other class, BigDecimal included, gets IllegalArgumentException.
     */
    public static <K> IConverter<K, String> getFormatConverter(Class fromClass, String mask)
    {
        if (fromClass == java.sql.Date.class)
        {
            if (S.isNullOrEmpty(mask))
            {
                return SqlDate_to_String;
            }
            return (IConverter<K, String>) new IConverter<java.sql.Date, String>()
            {
                // Built when the converter is created, so an invalid mask fails inside
                // getFormatConverter. This formatter belongs to this converter alone.
                private final SimpleDateFormat format = new SimpleDateFormat(mask);

                @Override
                public String to(java.sql.Date value)
                {
                    return value == null ? null : format.format(value);
                }

                @Override
                public java.sql.Date from(String value)
                {
                    try
                    {
                        // format.parse gives a java.util.Date. convert then finds
                        // SqlDate_to_UtilDate under the swapped pair and runs its from, which
                        // copies the milliseconds into a java.sql.Date.
                        return value == null ? null : TypeConverter.convert(format.parse(value), java.sql.Date.class);
                    } catch (ParseException ex)
                    {
                        TypeConverterException.fromValueToClass(value, java.sql.Date.class, ex, "getFormatConverter: java.sql.Date, String");
                        return null;
                    }
                }
            };
        } else if (fromClass == LocalDate.class)
        {
            if (S.isNullOrEmpty(mask))
            {
                return LocalDate_to_String;
            }
            return (IConverter<K, String>) new IConverter<LocalDate, String>()
            {
                private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(mask);

                @Override
                public String to(LocalDate value)
                {
                    return value == null ? null : formatter.format(value);
                }

                @Override
                public LocalDate from(String value)
                {
                    // Unlike the default converters, parse errors are not caught here and reach
                    // the caller as DateTimeParseException.
                    return value == null ? null : LocalDate.parse(value, formatter);
                }
            };
        } else if (fromClass == LocalTime.class)
        {
            if (S.isNullOrEmpty(mask))
            {
                return LocalTime_to_String;
            }
            return (IConverter<K, String>) new IConverter<LocalTime, String>()
            {
                private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(mask);

                @Override
                public String to(LocalTime value)
                {
                    return value == null ? null : formatter.format(value);
                }

                @Override
                public LocalTime from(String value)
                {
                    // Any DateTimeParseException from LocalTime.parse likewise propagates to the
                    // caller.
                    return value == null ? null : LocalTime.parse(value, formatter);
                }
            };
        } else if (fromClass == LocalDateTime.class)
        {
            if (S.isNullOrEmpty(mask))
            {
                return LocalDateTime_to_String;
            }
            return (IConverter<K, String>) new IConverter<LocalDateTime, String>()
            {
                private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(mask);

                @Override
                public String to(LocalDateTime value)
                {
                    return value == null ? null : formatter.format(value);
                }

                @Override
                public LocalDateTime from(String value)
                {
                    // The mask must supply both date and time fields, or LocalDateTime.parse
                    // throws to the caller.
                    return value == null ? null : LocalDateTime.parse(value, formatter);
                }
            };
        } else if (fromClass == java.util.Date.class)
        {
            if (S.isNullOrEmpty(mask))
            {
                return UtilDate_to_String;
            }
            return (IConverter<K, String>) new IConverter<java.util.Date, String>()
            {
                private final SimpleDateFormat format = new SimpleDateFormat(mask);

                @Override
                public String to(java.util.Date value)
                {
                    return value == null ? null : format.format(value);
                }

                @Override
                public java.util.Date from(String value)
                {
                    try
                    {
                        return value == null ? null : format.parse(value);
                    } catch (ParseException ex)
                    {
                        TypeConverterException.fromValueToClass(value, java.util.Date.class, ex, "getFormatConverter: java.util.Date, String");
                        return null;
                    }
                }
            };
        }
        // Reached for any class other than the five handled above.
        throw new IllegalArgumentException("No formatConverter for class " + fromClass);
    }

    /**
     * Parses a sample string as a LocalDate and prints the result or the stack trace.
     */
    public static void main(String[] args)
    {
        try
        {
            String ds = "18-APR-20";
            try
            {
                // convert finds no (String, LocalDate) entry and reverses LocalDate_to_String. Its
                // from then passes length 9 to U.decode, where 9 is paired with the
                // case-insensitive dd-MMM-yy formatter.
                LocalDate ld = TypeConverter.convert(ds, LocalDate.class);
                System.out.println("date: " + ld);
            } catch (Throwable th)
            {
                th.printStackTrace();
            }
        } catch (Throwable th)
        {
            th.printStackTrace();
        }
    }
}
