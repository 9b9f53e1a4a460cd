package ru.dorrara.fx.report.drjasper.util;

import net.sf.jasperreports.engine.JRRewindableDataSource;

/**
 * класс-строитель RewindableDataSource. реализации данного класс поддерживают
 * данные Jasper-печати. но не стоит их использовать без DRExtracter-я
 */
public class DataSourceBuilder implements IDataSourceBuilder {

    /**
     * Holds no state, so instances are interchangeable.
     */
    public DataSourceBuilder() {

    }

    /**
     * The body leaves the given source exactly as it was passed in.
     */
    @Override
    public void buildDataSource(JRRewindableDataSource jr_source) throws Exception {
       
    }

}
