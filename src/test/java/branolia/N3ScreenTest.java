/*
 * Runs the shared quiz jobs on the N3 screen. It also checks that the day box stays hidden until a
 * week is picked, and that each pick loads that folder's bundled lists into
 * FXMLDocumentController's static fields.
 */
package branolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The N3 screen: FXMLDocument.fxml with FXMLDocumentController. */
class N3ScreenTest extends PracticeScreenTest {

    N3ScreenTest() {
        super("N3", "downlaod1", () -> FXMLDocumentController.hiragana,
                () -> FXMLDocumentController.kanji, () -> FXMLDocumentController.index);
    }

    @Test
    void weekThenDayLoadTheirOwnLists() throws Exception {
        assertFalse(lookup("#cmbday").query().isVisible());
        pick("cmbweek", "第 6週");
        until(() -> lookup("#cmbday").query().isVisible());
        until(() -> FXMLDocumentController.kanji.equals(lines(dataDir + "6/kanji.txt")));
        assertEquals(lines(dataDir + "6/hiragana.txt"), FXMLDocumentController.hiragana);
        assertEquals(kanji.get().get(word()), question());

        // The "クイズ" item loads the week's folder 7, whose words must all come from that week's
        // list. Loading it puts the slider back on the first question.
        pick("cmbday", "クイズ");
        until(() -> FXMLDocumentController.kanji.equals(lines(dataDir + "6/7/kanji.txt")));
        assertEquals(lines(dataDir + "6/7/hiragana.txt"), FXMLDocumentController.hiragana);
        assertTrue(lines(dataDir + "6/kanji.txt").containsAll(FXMLDocumentController.kanji));
        assertEquals(1.0, slider().getValue());
    }
}
