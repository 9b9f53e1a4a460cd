/*
 * Turns an icon descriptor into a JavaFX Label that draws one glyph of an icon font. A static
 * table, built when the class loads, maps every glyph name from the enum sets to its TTFChar.
 * getLabel looks up the descriptor's ID in that table, then makes sure the font files are
 * registered with JavaFX before it sets the label's font. Loading the fonts happens at most once
 * and runs under a lock.
 */
package ru.dorrara.icons;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Label;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.icons.enums.Entypo;
import ru.dorrara.icons.enums.FontAwesome;
import ru.dorrara.icons.enums.FontAwesomeRegular;
import ru.dorrara.icons.enums.FontAwesomeSolid;
import ru.dorrara.icons.enums.IonIcon;
import ru.dorrara.icons.enums.MaterialDesign;
import ru.dorrara.icons.enums.TTFChar;

/**
 * Строит JavaFX-узлы иконок по дескрипторам. Идентификатор дескриптора (getCompatibleID) - имя глифа
 * шрифта-иконки, например "fa_search"; шрифты загружаются с class path один раз.
 */
public class IconFactory {

    private static final Logger logger = LoggerFactory.getLogger(IconFactory.class);

    /** Файлы шрифтов в jar-ах webjars и шрифт entypo из пакета npm @icon/entypo (см. pom.xml) */
    private static final String[] FONTS = {
        "META-INF/resources/webjars/font-awesome/4.7.0/fonts/fontawesome-webfont.ttf",
        "META-INF/resources/webjars/font-awesome/5.15.4/webfonts/fa-regular-400.ttf",
        "META-INF/resources/webjars/font-awesome/5.15.4/webfonts/fa-solid-900.ttf",
        "META-INF/resources/webjars/ionicons/2.0.1/fonts/ionicons.ttf",
        "META-INF/resources/webjars/mdi__font/7.4.47/fonts/materialdesignicons-webfont.ttf",
        "META-INF/resources/entypo/1.0.3/entypo.ttf"};

    /**
     * Maps glyph name to glyph across all sets; it is filled only in the static block and only
     * read afterwards.
     */
    private static final Map<String, TTFChar> GLYPHS = new HashMap<>();
    /**
     * Read and written only inside the synchronized loadFonts. It is set before the loop, so a
     * font that fails to load is logged once and never retried.
     */
    private static boolean fontsLoaded = false;

    static {
        TTFChar[][] sets = {FontAwesome.values(), FontAwesomeRegular.values(), FontAwesomeSolid.values(),
            IonIcon.values(), MaterialDesign.values(), Entypo.values()};
        for (TTFChar[] set : sets) {
            for (TTFChar c : set) {
                // putIfAbsent keeps the first occurrence in the order of the sets above, so a name
                // defined in two sets resolves to the earlier set.
                GLYPHS.putIfAbsent(c.getName(), c);
            }
        }
    }

    private static synchronized void loadFonts() {
        if (fontsLoaded) {
            return;
        }
        fontsLoaded = true;
        for (String path : FONTS) {
            try (InputStream is = IconFactory.class.getClassLoader().getResourceAsStream(path)) {
                // Font.loadFont registers the family with JavaFX and returns null on failure. The
                // size passed here only affects the returned Font, which is discarded; labels set
                // their own size.
                if (is == null || Font.loadFont(is, 12) == null) {
                    logger.error("[Inv-Common] - Icon font not loaded: {}", path);
                }
            } catch (IOException ex) {
                logger.error("[Inv-Common] - Icon font not loaded: " + path, ex);
            }
        }
    }

    /**
     * Label с глифом дескриптора в его шрифте, размером getIconSize().
     *
     * @throws IllegalArgumentException если глифа с именем getCompatibleID() нет
     */
    public static Label getLabel(IBaseIconDescriptor descriptor) {
        // The lookup comes before loadFonts, so an unknown ID throws without opening any font
        // file.
        TTFChar glyph = GLYPHS.get(descriptor.getCompatibleID());
        if (glyph == null) {
            throw new IllegalArgumentException("[Inv-Common] - Icon not found: " + descriptor.getCompatibleID());
        }
        loadFonts();
        Label label = new Label(glyph.getCode());
        // Family and weight come from the glyph, size from the descriptor. For example,
        // IconSize.MEDIUM with the default weight 400 gives a 24 px normal-weight font.
        label.setFont(Font.font(glyph.getFontFamily(), FontWeight.findByWeight(glyph.getFontWeight()),
            descriptor.getIconSize().getSize()));
        return label;
    }
}
