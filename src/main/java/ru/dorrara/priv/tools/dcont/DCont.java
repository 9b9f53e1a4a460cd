package ru.dorrara.priv.tools.dcont;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.InputSource;

import ru.dorrara.priv.tools.data.util.DataUtils;
import ru.dorrara.priv.tools.mdom.MDomList;

/**
 * Предоставляет набор удобных методов для работы с древовидными структурами данных: перемещение по дереву, чтение и запись данных
 */
public abstract class DCont implements Serializable, Iterable<DCont> {

//******************************************************************************************************************
//		Static 
//******************************************************************************************************************

    /**  Имя кодировки по умолчанию
     */
    protected static final String  DEFAULT_ENCODING = "windows-1251";   
    
    /**  Имя внутреннего поля в блоке данных для хранения пользовательских данных
     *   в случае когда не задается имя поля в вызовах setUserData(), getUserData()
     */
    protected final static String  DEF_USER_DATA_KEY = "DEF_USER_DATA_KEY";

    /**   Имя корневого узла в случае создания пустого контейнера 
     */    
    protected static String m_defRootName = "def_root";

    /**  Устанавливает имя корневого узла в случае создания пустого контейнера
     * @param name имя корневого узла
     */    
    public static void setDefRootName(String name){
        synchronized(m_defRootName) { m_defRootName = name; }
    }
    
    /**  Возвращает имя корневого узла в случае создания пустого контейнера
     */    
    public static String getDefRootName(){
      // The empty initial value is always replaced inside the block, so this method never returns
      // "" unless an empty name was set through setDefRootName.
      String ret = "";
      synchronized(m_defRootName) { ret = m_defRootName; };
      return  ret;
    }
    
//******************************************************************************************************************
//		NON STATIC DECLARATION 
//******************************************************************************************************************
    
    /** Кодировка документа по умолчанию
     */
    protected String m_encoding = DEFAULT_ENCODING;
    
    /** Возвращает текущий контейнер в виде узла xml-дерева конкретной библиотеки
     * @return текущий узел
     */
    public abstract Object getNode ();
    
    /** Удаляет текущий узел из дерева объекта DCont
    */
    public abstract void remove ();

    /** Удаляет дочерние узлы текущего узла
     * @param names имена удаляемых дочерних узлов
     */
    public abstract void removeChildren (String...  names);

    /** Возвращает тип текущего узла
     */
    public abstract short getNodeType ();
    
    /**
     * Returns the name of the current node. Implementations decide what is returned for node types
     * that carry no name.
     */
    public abstract String getName ();
    
    /**  Позиция текущего узла относительно родительского
     * @return <code> int </code> позиция узла
     */
    public abstract int getIndex ();
    
    /** Загрузка xml-документа из файла
     * @param file Файл с xml-документом
     */
    public abstract void load (File file);
    
    /** Загрузка xml-документа из потока
     * @param source , поток  с xml-документом
     */
    public abstract void load (InputSource source);
    
    /** Загрузка xml-документа из потока
     * @param is , поток  с xml-документом
     */
    public abstract void load (InputStream is); // Загрузка xml-документа из потока
    
    /** Загрузка xml-документа из файла, наименование файла передается как аргумент
     * @param file_name , имя файла, для загрузки
     */
    public abstract void load(String file_name); 

    /** Загрузка xml-документа из строки
     * @param xml , документ в строковом представлении, для загрузки
     */
    public abstract void loadXml (String xml); 

    /** Загрузка xml-документа из строки в заданной кодировке
     * @param xml , документ в строковом представлении, для загрузки
     * @param encoding кодировка документа
     */
    public abstract void loadXml (String xml, String encoding); 

    
    /** Находит элемент в соответствии с path 
     * @param path путь к элементу
     * @return     DCont найденный узел
     */
    public abstract DCont a (String path);
       
    /** Находит дочерний элемент по имени в соответствии с path 
     * @param path путь к дочернему элементу
     * @return     DCont найденный узел
     */
    public abstract DCont e    (String path);

    /** Находит дочерний элемент на заданной позиции
     * @param ind позиция  дочернего элемента
     * @return DCont найденный узел
     */
    public abstract DCont e    (int ind);

    /** Создает узел в дереве элементов в соответствии с path 
     * @param path путь, имена элементов разделяются слешем, например  "drawing/fx_option/swap_buy_amount"
     * @return     DCont созданный узел
     */
    public abstract DCont appendChild (String path);

//******************************************************************************************************************
//		Методы установки и чтения скалярного значения с кешированием
//******************************************************************************************************************
    
    /** Устанавливает значение с разметкой CDATA
     * @param  val значение
     */    
    public abstract void setCData (Object val); 
    
    /** Устанавливает значение текущего узла
     * @param  value - значение, задаваемое текущему элементу
     * @return  ссылка на узел
     */
    public abstract DCont set (Object value);

    /** Чтение значения, установленного кешированием
     *  @return      значение ранее установленное методом set
     */
    public abstract Object get ();
    
    /** Записывает значение, заданное аргументом.
     * @param val значение для записи 
     */
    public abstract void setVal (Object val);
    
    /** Чтение значения, установленного кешированием
     *  @return  значение ранее установленное методом set
     */
    public abstract Object getVal ();

    /** Сокращенная форма чтения значения
     *  @return  значение ранее установленное методом set
     */
    public abstract Object value ();

    /** Устанавливает пользовательские данные
     *  @param val пользовательское значение, может быть любой объект
     */
    public abstract void setUserData(Object val);

    /** Устанавливает пользовательские данные под заданным ключом
     *  @param key ключ
     *  @param val пользовательское значение, может быть любой объект
     */
    public abstract void setUserData(String key, Object val);

    /** Возвращает пользовательские данные
     * @return пользовательское значение, может быть любой объект
     */
    public abstract Object getUserData();

    /** Возвращает пользовательские данные по заданному ключу
     * @param key ключ
     * @return пользовательское значение, может быть любой объект
     */
    public abstract Object getUserData(String key);

    /** Чтение значения, размеченного как <code> <![CDATA[ ХХХ ]]> </code>
     * @return  значение в виде строки
     */
    public abstract String asCData();

    /** Чтение кешированного значения с преобразованием к строке
     * @return значение в виде строки
     */
    public abstract String asStr();
    
    /** Чтение кешированного значения с преобразованием к целому
     *  @return кэш, полученный с преобразованием к целому
     */
    public abstract int asInt(); 
      
    /** Чтение кешированного значения с преобразованием к long
     * @return кэш, полученный с преобразованием к long 
     */
    public abstract long asLong(); // Чтение кешированного значения с преобразованием к long
    
    /** Чтение кешированного значения с преобразованием к short
     * @return кэш, полученный с преобразованием к short
     */
    public abstract short asShort(); // Чтение кешированного значения с преобразованием к short
    
    /** Чтение кешированного значения с преобразованием к float
     * @return кэш, полученный с преобразованием к float
     */
    public abstract float asFloat(); // Чтение кешированного значения с преобразованием к float

    /** Чтение кешированного значения с преобразованием к double
     * @return кэш, полученный с преобразованием к double 
     */
    public abstract double asDouble(); // Чтение кешированного значения с преобразованием к double

    /** Чтение кешированного значения с преобразованием к BigDecimal
     * @return кэш, полученный с преобразованием к BigDecimal
     */
    public abstract BigDecimal asBigDecimal(); 

    /** Чтение кешированного значения с преобразованием к BigInteger
     * @return кэш, полученный с преобразованием к BigInteger
     */
    public abstract BigInteger asBigInteger(); 

    /** Чтение кешированного значения с преобразованием к <code> java.util.Date </code>
     * @return кэш, полученный с преобразованием
     */
    public abstract Date asDate();

    /** Чтение кешированного значения с преобразованием к <code> java.sql.Date </code>
     * @return кэш, полученный с преобразованием
     */
    public abstract java.sql.Date asSqlDate();
    
    /** Чтение кешированного значения с преобразованием к LocalDate
     * @return кэш, полученный с преобразованием
     */
    public abstract LocalDate asLocalDate();    
    
    /** Чтение кешированного значения с преобразованием к LocalDateTime
     * @return кэш, полученный с преобразованием
     */
    public abstract LocalDateTime asLocalDateTime();
    
    
    /** Чтение кешированного значения с преобразованием к целому, без контроля ошибок
     *  @return если результат не получен, возвращается null
     */
    public abstract Integer toInt();
    
    /** Чтение кешированного значения с преобразованием к long, без контроля ошибок
     * @return если результат не получен, возвращается null
     */
    public abstract Long toLong(); // Чтение кешированного значения с преобразованием к long, без контроля ошибок

    /** Чтение кешированного значения с преобразованием к double, без контроля ошибок
     * @return если результат не получен, возвращается null
     */
    public abstract Double toDouble(); // Чтение кешированного значения с преобразованием к double, без контроля ошибок

    /** Чтение кешированного значения с преобразованием к BigDecimal, без контроля ошибок
     * @return если результат не получен, возвращается null
     */
    public abstract BigDecimal toBigDecimal(); // Чтение кешированного значения с преобразованием к BigDecimal, без контроля ошибок
    
    /** Чтение кешированного значения с преобразованием к BigInteger, без контроля ошибок
     * @return если результат не получен, возвращается null
     */
    public abstract BigInteger toBigInteger(); // Чтение кешированного значения с преобразованием к BigInteger, без контроля ошибок
    
    /** Чтение кешированного значения с преобразованием к java.util.Date, без контроля ошибок
     * @return если результат не получен, возвращается null
     */
    public abstract Date toDate();
    
    /** Чтение кешированного значения с преобразованием к java.sql.Date, без контроля ошибок
     * @return если результат не получен, возвращается null
     */  
    public abstract java.sql.Date toSqlDate();
    
//******************************************************************************************************************
//		Методы доступа к упакованным спискам 
//******************************************************************************************************************
    
    /** Общий метод извлечения групп узлов по xpath
     * @param  path строка, описывающая набор искомых узлов
     * @return ArrayList<DCont>, каждый элемент которого является упакованным найденным узлом
     */
    public abstract ArrayList<DCont> select (String path);

    /** Извлечение дочерних узлов с заданным именем 
     * @param  element_name - имя извлекаемых элементов
     * @return список узлов, дочерних для данного
     */
    public abstract MDomList list (String element_name); 

    /** Извлечение атрибутов данного узла
     * @return список атрибутов данного узла
     */
    public abstract ArrayList<DCont>   attributes();
    
//******************************************************************************************************************
//		Методы ввода-вывода
//******************************************************************************************************************
    
    /** Запись в выходной поток, только текущий узел
     * @param  os - выходной поток
     */
    public abstract void write (OutputStream os);
    
    /** Запись в выходной поток, только текущий узел. Дополнительно задаются кодировка и признак заголовка
     * @param  os - выходной поток
     * @param encoding имя кодировки
     * @param add_decl для добавления xml-заголовка
     *   examp.  <code> &lt;?xml version="1.0" encoding = "Windows-1251"?> </code> 
     */
    public abstract void write (OutputStream os, String encoding, boolean add_decl); 
    
    /** Запись в файл из текущего узла
     * @param  f Файл для сохранения
     */
    public abstract void write (File f);
    
    /** Запись в файл из текущего узла. Задается признак заголовка файла
     * @param  f    Файл для сохранения
     * @param add_decl признак наличия заголовка в создаваемом файле
     */
    public abstract void write (File f, boolean add_decl);
    
    /** Запись в файл из текущего узла. Задается кодировка
     * @param  f    Файл для сохранения
     * @param encoding кодировка
     */
    public abstract void write (File f, String encoding);

    /** Запись в файл из текущего узла. Параметры: файл, кодировка и признак заголовка
     * @param  f    Файл для сохранения
     * @param encoding кодировка
     * @param add_decl признак наличия заголовка в создаваемом файле
     */
    public abstract void write (File f, String encoding, boolean add_decl);

    /** Генерация xml-документа в виде одной строки
     * @return String, представляющая собой xml-документ
     */
    public abstract String getXML ();
    
    /** Генерация xml-документа в виде одной строки в заданной кодировке
     * @param encoding кодировка
     * @return String, представляющая собой xml-документ
     */       
    public abstract String getXML (String encoding);

    /** Генерация xml-документа в виде одной строки
     * @param add_decl если true, добавляется xml-заголовок, в противном случае нет
     * @return String, представляющая собой xml-документ
     */       
    public abstract String getXML (boolean add_decl);
    
    /** Генерация xml-документа в виде одной строки в заданной кодировке
     * @param encoding кодировка
     * @param add_decl если true, добавляется xml-заголовок, в противном случае нет
     * @return String, представляющая собой xml-документ
     */       
    public abstract String getXML (String encoding, boolean add_decl);

//**************************************************************************************************************************   
//				Преобразования базовых типов
//**************************************************************************************************************************
    
    /** Преобразование базовых типов, если не сработало, генерирует исключение
     */   
    public static short convertToShort (Object val)
    {
      // The rules of the conversion (accepted input types, rounding, range checks and the failure
      // on null or bad text) are those of DataUtils.asShort. The Javadoc above, which promises an
      // exception on failure, is attached to this method only, but the same delegation pattern
      // holds for the int, long, float and double variants below.
      return DataUtils.asShort(val);
    }

    /**
     * Converts to int through DataUtils.asInt. Unlike convertToBigDecimal, there is no special
     * case here for null or blank input, so their handling is left to DataUtils.
     */
    public static int convertToInt (Object val)
    {
      return DataUtils.asInt(val);
    }

    /**
     * Converts to long through DataUtils.asLong, with the same delegation and no local handling of
     * null or blank input.
     */
    public static long convertToLong (Object val)
    { 
      return DataUtils.asLong(val);
    }

    /**
     * Converts to float through DataUtils.asFloat. Precision loss for long decimal text follows
     * float semantics.
     */
    public static float convertToFloat (Object val)
    {
      return DataUtils.asFloat(val);
    }

    /**
     * Converts to double through DataUtils.asDouble, with the same delegation as the other numeric
     * variants.
     */
    public static double convertToDouble (Object val)
    {
      return DataUtils.asDouble(val);
    }

    public static Date convertToDate (Object val)
    {
      // The conversion rules come entirely from DataUtils.toDate. The second argument is passed as
      // null here, so the behaviour is whatever that method does for a null second argument.
      return DataUtils.toDate(val,null);
    }

    public static java.sql.Date convertToSqlDate (Object val)
    {
        // Parsing and error handling for java.sql.Date belong to DataUtils.toSqlDate. This method
        // adds no checks of its own.
        return DataUtils.toSqlDate(val);
    }
    
    /**
     * This is the only converter here with its own rules: null or blank input gives
     * BigDecimal.ZERO, valid decimal text is parsed after trimming, and anything else raises
     * DContError.
     */
    public static BigDecimal convertToBigDecimal (Object val)
    {
      // Null input returns zero instead of throwing, so a missing value reads as 0 and never as an
      // error.
      BigDecimal ret = BigDecimal.ZERO;
      try {
        if (val == null)   return ret;
        // Surrounding whitespace is dropped before parsing, so " 12.50 " gives 12.50 with scale 2,
        // and the scale of the text is kept as written ("1.0" and "1.00" stay different in scale).
        String o_val = val.toString().trim();
            // A blank string makes the BigDecimal constructor throw, and the catch block then
            // turns that into zero. Any other text that is not a decimal number, such as "12,5" or
            // "abc", ends in DContError.
            ret = new BigDecimal (o_val);
            return ret;
        }
        catch (Throwable ex)
        {
          // пустая строка считается нулем
          if (val.toString().trim().length() == 0)  return BigDecimal.ZERO;
          // Because Throwable is caught, any failure while parsing a non-blank value is reported
          // as DContError with the cause attached. Callers need to handle only this one error
          // type.
          throw new DContError("Ошибка приведения к <BigDecimal>", ex);
        }
    }
}
