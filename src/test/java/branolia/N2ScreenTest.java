/*
 * Runs the shared quiz jobs of PracticeScreenTest on the N2 screen and adds one check: picking a
 * week and then a day swaps N2FXMLDocumentController's static word lists for that folder's bundled
 * files.
 */
package branolia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The N2 screen: N2FXML.fxml with N2FXMLDocumentController. */
class N2ScreenTest extends PracticeScreenTest {

    N2ScreenTest() {
        super("N2", "downlaod1", () -> N2FXMLDocumentController.hiragana,
                () -> N2FXMLDocumentController.kanji, () -> N2FXMLDocumentController.index);
    }

    @Test
    void weekThenDayLoadTheirOwnLists() throws Exception {
        // Week 8 reveals the day box and loads dataDir + "8/". The test waits on kanji before
        // reading hiragana so the load has finished.
        pick("cmbweek", "第 8週");
        until(() -> lookup("#cmbday").query().isVisible());
        until(() -> N2FXMLDocumentController.kanji.equals(lines(dataDir + "8/kanji.txt")));
        assertEquals(lines(dataDir + "8/hiragana.txt"), N2FXMLDocumentController.hiragana);

        pick("cmbday", "3日目");
        until(() -> N2FXMLDocumentController.kanji.equals(lines(dataDir + "8/3/kanji.txt")));
        assertEquals(lines(dataDir + "8/3/hiragana.txt"), N2FXMLDocumentController.hiragana);
        until(() -> question().equals(kanji.get().get(word())));
    }
}
