package ru.dorrara.icons.enums;

/**
 * Рекомендуемый размер иконки; для шрифтовых иконок это размер шрифта в пикселях.
 */
public enum IconSize {
    /**
     * These values go straight to Font.font as the font size in IconFactory.
     */
    SMALL(16), MEDIUM(24), LARGE(32);

    private final double size;

    IconSize(double size) {
        this.size = size;
    }

    /** Размер в пикселях */
    public double getSize() {
        return size;
    }
}
