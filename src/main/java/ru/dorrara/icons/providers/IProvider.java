/*
 * Turns a non-GUI icon into an image of type T, or throws IconNotFoundException.
 */
package ru.dorrara.icons.providers;

import ru.dorrara.icons.nogui.NoGuiIcon;
import ru.dorrara.icons.nogui.URIFacade;

public interface IProvider<T> {
    T getImage(NoGuiIcon noGuiIcon) throws URIFacade.IconNotFoundException;
}
