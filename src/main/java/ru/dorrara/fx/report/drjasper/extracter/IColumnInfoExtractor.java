package ru.dorrara.fx.report.drjasper.extracter;

import java.util.Optional;

/**
 * интерфейс для получения вспомогательной информации о колонке
 */
public interface IColumnInfoExtractor {

    /**
     * получить красивый заголовок колонки
     *
     * @return
     */
    public String extractColumnLabel();

    /**
     * получить маску формата поля
     *
     * @return
     */
    default public Optional<String> extractFormatMask() {
        // An empty result means the column has no format mask. Implementations override this only
        // for columns that need formatted output.
        return Optional.empty();
    }

    /**
     * получить предпочтительную ширину поля в пикселях
     *
     * @return
     */
    public double extractFieldWidth();
}
