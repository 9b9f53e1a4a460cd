package ru.dorrara.icons.nogui;

/**
 * Связь идентификаторов (URI) иконок с самими иконками.
 */
public class URIFacade {

    /**
     * Иконка с данным идентификатором не найдена.
     */
    public static class IconNotFoundException extends Exception {

        /**
         * This exception is checked, so callers resolving an identifier must handle the not-found
         * case.
         */
        public IconNotFoundException(String message) {
            super(message);
        }
    }
}
