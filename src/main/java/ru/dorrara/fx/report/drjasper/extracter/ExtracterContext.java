package ru.dorrara.fx.report.drjasper.extracter;

import javafx.scene.text.Font;

/**
 * Контекст обработки контролов экстрактором. Собирает данные о шрифтах и т.д.
 */
public class ExtracterContext {

	/**
	 * Шрифт, который имеет приоритет при выборе шрифта по умолчанию для всего отчета.
	 * Имеет преимущества над шрифтом, назначенным явно для корневого контрола
	 */
	private static Font drJasperDefFont;

	/**
	 * @param drJasperDefFont the drJasperDefFont to set
	 */
	public static void setDrJasperDefFont(Font drJasperDefFont) {
		// The field is static, so one font applies to every report extracted in the JVM until it
		// is replaced. Set it before extraction starts so the whole report sees the same value.
		ExtracterContext.drJasperDefFont = drJasperDefFont;
	}

	/**
	 * @return the drJasperDefFont
	 */
	public static Font getDrJasperDefFont() {
		// Returns null if the setter was never called, so callers must handle a missing default
		// font.
		return drJasperDefFont;
	}

}
