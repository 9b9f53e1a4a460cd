package ru.dorrara.filesearch;

/**
 * Only two modes exist: two-layer and three-layer service.
 */
enum FileSearchServiceMode
{
    /**
     * Двух слойный сервис
     */
    TWO_LAYER,
    /**
     * Трёх слойный сервис
     */
    THREE_LAYER
}
