package ru.dorrara.icons;

import java.net.URI;
import java.util.List;

/**
 * комбинация иконок. Предназначен, например, для создания композиции основную иконку дополняют более мелкой иконкой статуса
 */
public interface ICombinedIconDescriptor extends IBaseIconDescriptor {

    /**
     * возвращает список идентификаторов - для комбинирования иконок
     * @return 
     */
    public List getIconIDList();

    /**
     * используется для сериализации<br>
     * нужен для совместимости комбинированных иконок с SVG-проиконками
     * @return
     */
    public URI toUri();
    
}
