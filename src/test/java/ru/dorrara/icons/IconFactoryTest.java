/*
 * Checks that icon descriptors turn glyph names into JavaFX Labels and that every glyph code
 * belongs to its font. The first test builds descriptors for one glyph from each icon enum and
 * compares the Label's text, font family and font size with the enum entry; an unknown name must
 * be refused. The second test loads each TrueType font from the webjar resources through AWT and
 * checks every code of the matching enum against it.
 */
package ru.dorrara.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.icons.enums.Entypo;
import ru.dorrara.icons.enums.FontAwesome;
import ru.dorrara.icons.enums.FontAwesomeRegular;
import ru.dorrara.icons.enums.FontAwesomeSolid;
import ru.dorrara.icons.enums.IconSize;
import ru.dorrara.icons.enums.IonIcon;
import ru.dorrara.icons.enums.MaterialDesign;
import ru.dorrara.icons.enums.TTFChar;

class IconFactoryTest {

    @BeforeAll
    static void startToolkit() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
    }

    /**
     * Only the size and the ID are given here, so getLabel is the interface's own method, driven
     * by these two values.
     */
    private static IBaseIconDescriptor icon(String id) {
        return new IBaseIconDescriptor() {
            public IconSize getIconSize() { return IconSize.LARGE; }
            public String getCompatibleID() { return id; }
        };
    }

    @Test
    void labelShowsGlyphInItsLoadedFontAtDescriptorSize() {
        for (TTFChar c : List.<TTFChar>of(FontAwesome.fa_search, FontAwesomeRegular.far_user, FontAwesomeSolid.fas_check,
                IonIcon.ion_alert, MaterialDesign.mdi_account, Entypo.icon_note)) {
            // The glyph's name serves as the compatible ID.
            Label label = icon(c.getName()).getLabel();
            assertEquals(c.getCode(), label.getText());
            // Font family names are compared without case, and the actual family is passed as the
            // failure message.
            assertTrue(c.getFontFamily().equalsIgnoreCase(label.getFont().getFamily()), label.getFont().getFamily());
            // LARGE corresponds to a 32-point font.
            assertEquals(32, label.getFont().getSize());
        }
        assertThrows(IllegalArgumentException.class, () -> icon("no_such_icon").getLabel());
    }

    private static java.awt.Font font(String path) throws Exception {
        // The path is taken relative to the webjars resource folder on the test class path.
        return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, IconFactoryTest.class.getClassLoader()
                .getResourceAsStream("META-INF/resources/webjars/" + path));
    }

    private static void assertGlyphs(java.awt.Font font, TTFChar[] set) {
        for (TTFChar c : set) {
            String code = c.getCode();
            // An empty code passes; any other code must be a single code point (a surrogate pair
            // counts as one), and canDisplayUpTo must return -1, meaning the font can draw the
            // whole string.
            assertTrue(code.isEmpty() || code.codePointCount(0, code.length()) == 1 && font.canDisplayUpTo(code) == -1, c.getName());
        }
    }

    @Test
    void everyCodeIsOneGlyphOfItsFont() throws Exception {
        assertGlyphs(font("font-awesome/4.7.0/fonts/fontawesome-webfont.ttf"), FontAwesome.values());
        assertGlyphs(font("font-awesome/5.15.4/webfonts/fa-regular-400.ttf"), FontAwesomeRegular.values());
        assertGlyphs(font("font-awesome/5.15.4/webfonts/fa-solid-900.ttf"), FontAwesomeSolid.values());
        assertGlyphs(font("ionicons/2.0.1/fonts/ionicons.ttf"), IonIcon.values());
        assertGlyphs(font("mdi__font/7.4.47/fonts/materialdesignicons-webfont.ttf"), MaterialDesign.values());
        // This path climbs one level out of the webjars folder.
        assertGlyphs(font("../entypo/1.0.3/entypo.ttf"), Entypo.values());
    }
}
