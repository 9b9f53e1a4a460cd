package ru.dorrara.fx.app;

/**
 * Общие константы
 *
 *
 */
public interface Tags {
    /**
     * Общие константы
     * */
    String PRODUCT = "Inv-JFx";
    /**
     * Evaluates to "[Inv-JFx] - ", a prefix placed before text that names the product.
     */
    String PRODUCT_LABEL = '['+PRODUCT+"] - ";
}
