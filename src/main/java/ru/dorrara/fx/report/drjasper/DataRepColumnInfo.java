package ru.dorrara.fx.report.drjasper;

/**
 * Настройки колонки отчёта DR Jasper (заголовок, формат, ширина поля); передаётся утилитам
 * распознавания данных, например DataTypeUtil.detectValueLength.
 */
public class DataRepColumnInfo {
}
