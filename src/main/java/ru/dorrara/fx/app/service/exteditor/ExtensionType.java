/*
 * Lists fifteen file extension constants, with no fields or methods.
 */
package ru.dorrara.fx.app.service.exteditor;

/**
* Типы расширений файлов
*/
public enum ExtensionType {

    TXT,
    SQL,
    XML,
    DOCX,
    DOC,
    CSS,
    LOG,
    XLS,
    XLSX,
    TMP,
    PDF,
    TIF,
    PCX,
    JS, JPG;
}
