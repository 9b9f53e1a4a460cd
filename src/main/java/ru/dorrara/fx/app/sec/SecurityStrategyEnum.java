package ru.dorrara.fx.app.sec;

/**
 * Перечисление стратегий для дествий со скрытыми аннтоини контролами
 */
public enum SecurityStrategyEnum {
    /**
     * Each constant decides how a control the user has no right to use is treated, ranging from
     * failing on use to hiding it.
     */
    ERROR_ON_ACTION, // Действие на UI невозможно, при попытке выполнить действие выдаётся ошибка
    DISABLE, // Недоступные средства управления на интерфейсе отключаются (disable)
    HIDE; // Недоступные средства управления не отображаются на интерфейсе
}
