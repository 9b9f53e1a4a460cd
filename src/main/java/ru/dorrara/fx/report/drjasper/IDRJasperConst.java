package ru.dorrara.fx.report.drjasper;

/**
 * Константы построения отчётов DR Jasper; классы пакета получают их, реализуя этот интерфейс.
 */
public interface IDRJasperConst {
}
