package ru.dorrara.icons.enums;

/**
 * Глиф шрифта-иконки (TrueType): код символа и шрифт, которым он рисуется.
 */
public interface TTFChar {

    /** Символ (или суррогатная пара) глифа в шрифте getFontFamily() */
    String getCode();

    /** Имя семейства шрифта, в котором есть этот глиф */
    String getFontFamily();

    /** Префикс набора иконок, общий для всех констант перечисления */
    String getPrefix();

    /** Имя иконки (имя константы) */
    String getName();

    /** Насыщенность шрифта; переопределяют наборы, где одно семейство имеет несколько начертаний */
    default int getFontWeight() {
        // 400 is the normal weight, which IconFactory maps through FontWeight.findByWeight.
        // getName values must be unique across sets, otherwise the earlier set wins.
        return 400;
    }
}
