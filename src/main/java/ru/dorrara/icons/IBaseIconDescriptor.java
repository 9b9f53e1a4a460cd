package ru.dorrara.icons;

import javafx.scene.control.Label;

import ru.dorrara.icons.enums.IconSize;

/**
 * Base contract for every icon descriptor. Size and compatible ID are enough for IconFactory to
 * build a node.
 */
public interface IBaseIconDescriptor {

    /**
     * возвращает рекомендуемый размер иконки. Возможно, имеет значение только для FontAwesome и ей подобных, которые представляют собой текст, однако такой возможности при
     * наличии fontSize нет. Предполагается, что эту настройку мог бы анализировать другой класс.
     * @return 
     */
    public IconSize getIconSize();

    /**
     * возвращает признак совместимости-распознаваемости данной иконки. Различные реализации дескриптора содержат различный формат содержания ID, кроме того что, дескриптор может образовывать целый список
     *
     * @return
     */
    public String getCompatibleID();
    
    /**
     * Позволяет сразу получит лейбл, а не проходить через фабрику.
     * Не вводит в заблуждение, поскольку внутри этот дефолтный метод сам все равно обращается к фабрике
     * @return 
     */    
    public default Label getLabel(){
    	// Delegates to IconFactory, so a label obtained here is built exactly as one requested
    	// from the factory directly.
    	return IconFactory.getLabel(this);
    }
    
}
