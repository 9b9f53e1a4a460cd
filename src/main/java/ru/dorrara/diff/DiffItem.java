package ru.dorrara.diff;

/**
 * Элемент сравнения, для которого выбирается стратегия сравнения.
 */
public interface DiffItem {
}
