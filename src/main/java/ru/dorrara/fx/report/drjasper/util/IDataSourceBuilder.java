package ru.dorrara.fx.report.drjasper.util;

import net.sf.jasperreports.engine.JRRewindableDataSource;

/**
 * класс-строитель RewindableDataSource. реализации данного класс поддерживают
 * данные Jasper-печати. но не стоит их использовать без DRExtracter-я
 */
public interface IDataSourceBuilder {

    /**
     * Implementations fill the passed source in place. Any exception may propagate, so the caller
     * must handle failures.
     */
    public void buildDataSource(JRRewindableDataSource jr_source) throws Exception;

}
