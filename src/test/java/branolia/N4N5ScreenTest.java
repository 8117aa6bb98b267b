/*
 * Runs the shared quiz jobs with level N4 on the screen that N4 and N5 share, and checks that a
 * unit pick loads that unit's lists. The N5 path is checked on its own by going back to the splash
 * and choosing N5. The title label is what tells the two levels apart, so each check reads it
 * after a load.
 */
package branolia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The screen that both the N4 and the N5 choice load: FXMLDocument_1.fxml with
 * FXMLDocumentController_1. The shared quiz jobs run on N4; N5 has its own list and title.
 */
class N4N5ScreenTest extends PracticeScreenTest {

    N4N5ScreenTest() {
        super("N4", "downlaod2", () -> FXMLDocumentController_1.hiragana,
                () -> FXMLDocumentController_1.kanji, () -> FXMLDocumentController_1.index);
    }

    @Test
    void unitLoadsItsOwnList() throws Exception {
        pick("cmbweek", "Unit-10");
        until(() -> FXMLDocumentController_1.kanji.equals(lines(dataDir + "10/kanji.txt")));
        assertEquals(lines(dataDir + "10/hiragana.txt"), FXMLDocumentController_1.hiragana);
        assertEquals("N4 Kanji Practice Application", title());
    }

    @Test
    void n5ChoiceShowsItsListTitleAndUnits() throws Exception {
        // Leaves the N4 screen through Home and picks N5 on the splash. The test ends back on the
        // splash, which the next test's openScreen accepts as a start.
        clickOn("Home");
        until(this::onSplash);
        chooseLevel("N5");
        assertEquals("N5 Kanji Practice Application", title());
        assertEquals(lines("/kanjichoicedata/kanji/n5/kanji.txt"), FXMLDocumentController_1.kanji);
        assertEquals(lines("/kanjichoicedata/kanji/n5/hiragana.txt"), FXMLDocumentController_1.hiragana);

        pick("cmbweek", "Unit-3");
        until(() -> FXMLDocumentController_1.kanji.equals(lines("/kanjichoicedata/kanji/n5/3/kanji.txt")));
        assertEquals(lines("/kanjichoicedata/kanji/n5/3/hiragana.txt"), FXMLDocumentController_1.hiragana);
        assertEquals("N5 Kanji Practice Application", title());

        clickOn("Home");
        until(this::onSplash);
    }
}
