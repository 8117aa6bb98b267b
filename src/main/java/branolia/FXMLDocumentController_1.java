/*
 * Runs a four-choice kanji reading quiz. Word lists are loaded from bundled unit files or from a
 * folder the user picks into two line-aligned static lists, a shuffled index fixes the question
 * order, and current points into that index. selectqusans builds each question on a background
 * thread: it picks distractors that share the answer's ending, then pushes the question, the
 * choices and the slider position to the FX thread. A click on a choice runs checkans, which plays
 * a sound and an animation. A right answer shows the text BranoLia.hmap holds for the kanji and
 * moves on after four seconds; a wrong one appends the word to hiragana.txt and kanji.txt under
 * the home folder. The choices start hidden for each question, and the two toggles swap the quiz
 * direction and the stylesheet.
 */
package branolia;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXSlider;
import com.jfoenix.controls.JFXToggleButton;
import com.jfoenix.effects.JFXDepthManager;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.media.AudioClip;
import javafx.scene.text.Font;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.apache.commons.lang3.StringEscapeUtils;
import org.controlsfx.control.Notifications;

public class FXMLDocumentController_1 implements Initializable {

    /**
     * Chosen theme: false means /asset/theme.css and true means /asset/theme_1.css. It is static
     * so checkans can add the same sheet again after clearing the scene's stylesheets.
     */
    static boolean booleanstyle = false;
    @FXML
    private Label lblquestion;

    @FXML
    private Button btnans1;

    @FXML
    private Button btnans4;
    @FXML
    private Button btnans2;

    @FXML
    private Button btnans3;
    /**
     * Picks the bundled data set: true reads under the n4 folder and false under n5; it also
     * decides which title text comboWeek sets.
     */
    static boolean n4 = true;
    /**
     * Root pane whose children goHome replaces with the splash screen; it must already hold that
     * pane when goHome runs.
     */
    static StackPane mainroot;
    /**
     * Kanji of each word, line-aligned with hiragana, so the same position in both lists is one
     * word; every loader fills or replaces both lists together.
     */
    static List<String> kanji = new ArrayList<>();
    /**
     * Readings; its size, not kanji's, sets the slider range, the question count and the range of
     * random distractor picks.
     */
    static List<String> hiragana = new ArrayList<>();
    /**
     * Shuffled permutation of 0..n-1; question number current shows word index.get(current), so
     * every list access goes through it.
     */
    static List<Integer> index = new ArrayList<Integer>();
    /**
     * Zero-based position in index of the shown question; the slider shows current + 1.
     */
    int current = 0;
    /**
     * Answer text of the question on screen, which checkans compares against.
     */
    String ans;
    List<String> option = new ArrayList<String>();

    @FXML
    private JFXSlider slider;
    @FXML
    private JFXComboBox<String> cmbweek;
    String dir = "";
    String dir1 = "";
    @FXML
    private Label lblquestion1;
    /**
     * True asks for the reading, so the choices are hiragana and the question shows kanji; false
     * swaps the two.
     */
    boolean kana = true;
    @FXML
    private JFXToggleButton btntoggle;

    /**
     * Result of the last checkans comparison, which is also its return value.
     */
    boolean correct;
    /**
     * Latest question-building thread; a finished run shows its result only while it is still this
     * thread.
     */
    Thread selectThread;
    RotateTransition rt;
    private JFXButton downlaod;
    @FXML
    private FontAwesomeIconView downloadicon;
    String sl = System.getProperty("file.separator");
    String rr = System.getProperty("line.separator");

    /**
     * Folder holding the saved wrong answers; initialize creates it and both files if they are
     * absent.
     */
    String userdir = System.getProperty("user.home") + sl + "kanjipractice" + sl;
    File hiratxt = new File(userdir + "hiragana.txt");
    File kanjitxt = new File(userdir + "kanji.txt");
    /**
     * Copies of the saved wrong-answer files, which loadError reads again from disk before each
     * duplicate check.
     */
    List<String> errorhira = new ArrayList<String>();
    List<String> errorkanji = new ArrayList<String>();
    @FXML
    private Label lblnotice;

    @FXML
    private JFXToggleButton btnfonttoggle;
    static boolean font = false;
    @FXML
    private HBox hquestion;

    private static AnchorPane rootp;

    @FXML
    private AnchorPane rootAnchor;

    /**
     * Sounds for a right and a wrong choice, loaded once by loadSound and played by checkans.
     */
    static AudioClip right;
    static AudioClip wrong;

    @FXML
    private JFXButton downlaod2;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        //left/right navigate only while the answer buttons are hidden
        rootAnchor.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {

                // The visibility of btnans1 stands for all four choices, since they are always
                // shown or hidden together.
                if (ke.getCode() == KeyCode.RIGHT && !btnans1.isVisible()) {
                    handleNext(null);
                    // Each handled key is consumed, so the focused control does not also react to
                    // it.
                    ke.consume();
                }
                if (ke.getCode() == KeyCode.LEFT && !btnans1.isVisible()) {
                    handlePrev(null);
                    ke.consume();
                }
                // DOWN shows or hides all four choices and moves focus to the first one.
                if (ke.getCode() == KeyCode.DOWN) {
                    toggleBtnans();
                    btnans1.requestFocus();
                    ke.consume();
                }
                if (ke.getCode() == KeyCode.HOME) {
                    goHome(null);
                    ke.consume();
                }
                // INSERT opens the folder picker for loading a custom word list.
                if (ke.getCode() == KeyCode.INSERT) {
                    handledownloadData(null);
                    ke.consume();
                }
            }
        }
        );
        // Only the N5 title is set here; with n4 true the label keeps its current text until a
        // unit is picked.
        if (!n4) {
            lblquestion1.setText("N5 Kanji Practice Application");
        }
        // A click anywhere on the root flips the choices between shown and hidden.
        rootAnchor.setOnMouseClicked(e -> {
            toggleBtnans();
        });
        loadSound();

        JFXDepthManager.setDepth(hquestion, 1);
        JFXDepthManager.setDepth(lblnotice, 1);

        loadFont();
        FonttoggleLoad();
        // Loads the N4 or N5 base list and asks the first question before any unit is chosen.
        loadInitial();
        // Creates the kanjipractice folder so that the two empty files can be made; writetoFile
        // appends with APPEND alone, which needs the files to exist already.
        hiratxt.getParentFile().mkdirs();
        try {
            if (!hiratxt.exists()) {
                hiratxt.createNewFile();
            }
            if (!kanjitxt.exists()) {
                kanjitxt.createNewFile();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        //FileReading
        loadError();

        //ComboBox
        ObservableList<String> list1 = FXCollections.observableArrayList("Unit-1", "Unit-2", "Unit-3", "Unit-4", "Unit-5", "Unit-6", "Unit-7",
                "Unit-8", "Unit-9", "Unit-10");
        ObservableList<String> list2 = FXCollections.observableArrayList("1日目", "2日目", "3日目", "4日目",
                "5日目", "6日目", "クイズ");
        // The ten unit names map by position to unit folders 1 to 10 in the listener that
        // comboWeek adds.
        cmbweek.setItems(list1);
        comboWeek();
        //btntoggle
        toggleLoad();
        lblquestion.setWrapText(true);
        btnans1.setWrapText(true);
        btnans2.setWrapText(true);
        btnans3.setWrapText(true);
        btnans4.setWrapText(true);

        //slider
        slider.setMin(1);
        // The range is 1 to the word count, which the loaders set; keyboard steps move one word.
        slider.setMajorTickUnit(10);
        slider.setMinorTickCount(1);
        slider.setBlockIncrement(1);

        slider.valueProperty().addListener(new InvalidationListener() {

            @Override
            public void invalidated(Observable ov) {
                if (slider.isPressed()) { // only react while the user drags the slider
                    // Trace: with current 3, a value of 5.2 gives 4.2 - 3 = 1.2, so current
                    // becomes 4 after truncation; a value of 4.5 gives 0.5 and nothing changes.
                    // The value current + 1 that selectqusans sets gives a gap of 0 and asks
                    // nothing again.
                    if ((slider.getValue() - 1) - current >= 0.9 || current - (slider.getValue() - 1) >= 0.9) {
                        current = (int) slider.getValue() - 1;
                        selectqusans();
                    }
                }
            }
        });

        // At the slider only RIGHT and LEFT are consumed; all other keys pass on.
        slider.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.RIGHT) {
                e.consume();
            }
            if (e.getCode() == KeyCode.UP) {
            }
            if (e.getCode() == KeyCode.DOWN) {
            }
            if (e.getCode() == KeyCode.LEFT) {
                e.consume();
            }

        });
    }

    /**
     * Loads both lists from fixed absolute file paths instead of bundled resources, builds a
     * shuffled index and puts the slider on 1. Unlike the other loaders it neither resets current
     * nor asks a question; on a read failure it logs the error and leaves the cleared lists.
     */
    public void loaddata() {
        try {
            kanji.clear();
            hiragana.clear();
            index.clear();
            Path kanjipath = Paths.get("/home/sampleuser/Music/kanji/1/1/kanji.txt");
            kanji = Files.readAllLines(kanjipath, StandardCharsets.UTF_8);
            Path hiraganapath = Paths.get("/home/sampleuser/Music/kanji/1/1/hiragana.txt");
            hiragana = Files.readAllLines(hiraganapath);

            // The index range follows kanji.size() here while the slider uses hiragana.size(), so
            // the two files need the same length.
            for (int i = 0; i < kanji.size(); i++) {
                index.add(i);
            }
            //shuffles it
            Collections.shuffle(index);
            slider.setMax(hiragana.size());
            slider.setValue(1);
        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //select question and 4 choices
    public void selectqusans() {

        // Builds the question off the FX thread, reading the shared lists, index, current and kana
        // as they stand when it runs.
        selectThread = new Thread(() -> {

            List<String> option = new ArrayList<>(); // its own list, so overlapping runs do not share choices
            String ans; // its own answer too; it becomes the question's answer when its choices show
            Thread self = Thread.currentThread();
            // In kana mode the answer is the reading and the question is the kanji; otherwise the
            // roles swap.
            if (kana) {
                ans = hiragana.get(index.get(current));
            } else {
                ans = kanji.get(index.get(current));
            }

            option.add(ans);

            // Distractors are found by matching ever shorter tails of the answer, starting with
            // all but its first character. Trace for a four-character answer abcd: pass 2 uses
            // bcd, pass 3 uses cd, pass 4 uses d, and then the loop ends. A one-character answer
            // gives an empty tail and skips the search.
            String subans = ans.substring(1);
            boolean flagbreak = false;

            boolean notexist = true;
            for (int cut = 2; cut <= ans.length(); cut++) {
                for (int i = 0; i < hiragana.size(); i++) {
                    notexist = true;
                    // The search stops once four choices are held, the answer and three others.
                    // The check runs before each candidate, so the loops are left at the next
                    // candidate or the next pass.
                    if (option.size() > 3) {
                        flagbreak = true;
                        break;
                    }
                    if (kana) {
                        // A reading must end with the tail, while a kanji entry need only contain
                        // it. The answer itself also matches, but it is never added twice, because
                        // each candidate is compared with every choice already held.
                        if (hiragana.get(index.get(i)).endsWith(subans)) {

                            for (int k = 0; k < option.size(); k++) {
                                if (option.get(k).equals(hiragana.get(index.get(i)))) {
                                    notexist = false;
                                }
                            }
                            if (notexist) {
                                option.add(hiragana.get(index.get(i)));
                            }
                        }
                    } else {
                        if (kanji.get(index.get(i)).contains(subans)) {

                            for (int k = 0; k < option.size(); k++) {
                                if (option.get(k).equals(kanji.get(index.get(i)))) {
                                    notexist = false;
                                }
                            }
                            if (notexist) {
                                option.add(kanji.get(index.get(i)));
                            }
                        }
                    }
                }

                if (flagbreak) {
                    break;
                }
                subans = ans.substring(cut); // shorter suffix of the answer for the next comparison round
            }

            // Fills the remaining slots with random words, since 5 - size > 1 holds while fewer
            // than four choices exist. A duplicate pick is skipped and the draw repeats, so the
            // loop ends only when the list holds at least four different words.
            while (5 - option.size() > 1) {
                Random r = new Random();
                // Picks a position in index, the same way the questions are reached.
                int num = r.nextInt(hiragana.size());

                boolean notexist2 = true;
                for (int k = 0; k < option.size(); k++) {
                    if (kana) {
                        if (option.get(k).equals(hiragana.get(index.get(num)))) {
                            notexist2 = false;
                        }
                    } else {
                        if (option.get(k).equals(kanji.get(index.get(num)))) {
                            notexist2 = false;
                        }
                    }
                }
                if (kana) {
                    if (notexist2) {
                        option.add(hiragana.get(index.get(num)));
                    }
                } else {
                    if (notexist2) {
                        option.add(kanji.get(index.get(num)));
                    }
                }
            }

            // Shuffles the choices so the answer lands on a random button.
            Collections.shuffle(option);

            // Widgets are changed only on the FX thread. The buttons are hidden afterwards, so
            // every new question starts with its choices covered. A run that a newer one has
            // replaced shows nothing, whichever of them ends first.
            Platform.runLater(() -> {
                if (self != selectThread) {
                    return;
                }
                // this.ans is set only here, at the same moment the matching choices appear.
                this.ans = ans;
                // The question label shows the script that the choices are not in.
                if (kana) {
                    lblquestion.setText(kanji.get(index.get(current)));
                } else {
                    lblquestion.setText(hiragana.get(index.get(current)));
                }
                btnans1.setText(option.get(0));
                btnans2.setText(option.get(1));
                btnans3.setText(option.get(2));
                btnans4.setText(option.get(3));
                clearsytles();
                slider.setValue(current + 1);
                disableansbtns();
            });

        });
        // A new thread is never alive before start, so only current < hiragana.size() decides.
        // When that test fails, the unstarted thread still replaces selectThread, so a run that is
        // still pending shows nothing.
        if (!selectThread.isAlive() && current < hiragana.size()) {
            selectThread.start();
        }
    }

    /**
     * Moves one word forward. Trace with 10 words: current 8 becomes 9, and at 9 nothing happens
     * because 10 < 10 fails.
     */
    @FXML
    private void handleNext(ActionEvent event) {
        option.clear();
        // On the last question, current stays where it is and no new question is loaded.
        if (current + 1 < hiragana.size()) {
            current++;
            clearsytles();
            slider.setValue(current + 1);

            selectqusans();
        }
    }

    /**
     * Adds the listener that loads a unit whenever the combo selection changes. It reloads both
     * lists from bundled resources, reshuffles, and restarts at the first question.
     */
    public void comboWeek() {
        cmbweek.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    // The title label is set even when the selection is cleared and nothing is
                    // loaded.
                    String dirbase = "/kanjichoicedata/kanji/n4/";
                    lblquestion1.setText("N4 Kanji Practice Application");
                    if (!n4) {
                        dirbase = "/kanjichoicedata/kanji/n5/";
                        lblquestion1.setText("N5 Kanji Practice Application");
                    }
                    // Combo positions 0 to 9 map to unit folders "1/" to "10/" under the N4 or N5
                    // base. A cleared selection (-1) loads nothing.
                    switch (cmbweek.getSelectionModel().getSelectedIndex()) {
                        case 0:
                            dir1 = dirbase + "1/";
                            break;
                        case 1:
                            dir1 = dirbase + "2/";
                            break;
                        case 2:
                            dir1 = dirbase + "3/";
                            break;
                        case 3:
                            dir1 = dirbase + "4/";
                            break;
                        case 4:
                            dir1 = dirbase + "5/";
                            break;
                        case 5:
                            dir1 = dirbase + "6/";
                            break;
                        case 6:
                            dir1 = dirbase + "7/";
                            break;
                        case 7:
                            dir1 = dirbase + "8/";
                            break;
                        case 8:
                            dir1 = dirbase + "9/";
                            break;
                        case 9:
                            dir1 = dirbase + "10/";
                            break;
                        default:
                            return;

                    }
                    // Both lists are emptied and filled again in place, reading each file line by
                    // line as UTF-8.
                    hiragana.clear();
                    kanji.clear();
                    // Each resource file holds one word per line, and line i of hiragana.txt must
                    // be the reading of line i of kanji.txt.
                    BufferedReader br1 = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(dir1 + "hiragana.txt"), StandardCharsets.UTF_8));
                    BufferedReader br2 = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(dir1 + "kanji.txt"), StandardCharsets.UTF_8));
                    String line = null;
                    while ((line = br1.readLine()) != null) {
                        hiragana.add(line);
                    }
                    br1.close();
                    while ((line = br2.readLine()) != null) {
                        kanji.add(line);
                    }
                    br2.close();
                    slider.setMin(1);
                    slider.setMax(hiragana.size());
                    // current returns to 0 before the new index is built, so the first question is
                    // position 0 of the fresh shuffle.
                    current = 0;
                    slider.setValue(1);

                    index.clear();
                    for (int l = 0; l < hiragana.size(); l++) {
                        index.add(l);
                    }
                    //shuffles it
                    Collections.shuffle(index);
                    selectqusans();

                } catch (IOException ex) {
                    Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }
        );
    }

    /**
     * Moves one word back; at the first question (current 0) it does nothing.
     */
    @FXML
    private void handlePrev(ActionEvent event) {
        option.clear();
        if (current >= 1) {
            current--;
            slider.setValue(current + 1);
            selectqusans();
        }
    }

    /**
     * Selected means kanji choices with the reading as the question; off means reading choices.
     * Either way the same word is asked again in the new mode.
     */
    public void toggleLoad() {
        btntoggle.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (btntoggle.isSelected()) {
                    kana = false;
                    selectqusans();
                } else {
                    kana = true;
                    selectqusans();
                }
            }
        });

    }

    //Animation for Button---------------------------------------------------------------------
    public boolean checkans(String answer, Button btn) {
        // Feedback for a wrong choice: one full turn of the button in 100 ms.
        RotateTransition rt = new RotateTransition();
        rt.setNode(btn);
        rt.setFromAngle(0);
        rt.setToAngle(360);
        rt.setCycleCount(1);
        rt.setDuration(Duration.millis(100));
        rt.setAutoReverse(false);

        // Feedback for a right choice: the button grows to 1.2 times its size in 150 ms and back
        // again, because two auto-reversed cycles end where they began.
        ScaleTransition st = new ScaleTransition(Duration.millis(150), btn);
        st.setFromX(1);
        st.setFromY(1);

        st.setToX(1.2);
        st.setToY(1.2);

        st.setAutoReverse(true);
        st.setCycleCount(2);

        // The result is worked out here on the calling thread, so the return value is ready before
        // either thread runs.
        if (ans.equals(answer)) {
            correct = true;
        } else {
            correct = false;
        }

        // The kanji is read before any thread starts, so the later lookup uses the word that was
        // answered even after current moves on.
        String kanjilable = kanji.get(index.get(current));
        // t1 gives the feedback. On a right answer it keeps all four buttons disabled for 4
        // seconds on its own thread, so the window stays live, and then asks the next question.
        Thread t1 = new Thread(() -> {
            if (ans.equals(answer)) {
                Platform.runLater(() -> {
                    right.play();
                    btn.getStyleClass().clear();
                    btn.getStyleClass().add("btnright");
                    st.play();
                //disable after clicking
                btnans1.setDisable(true);
                btnans2.setDisable(true);
                btnans3.setDisable(true);
                btnans4.setDisable(true);
                });
                try {
                    // After a right answer the buttons stay disabled for 4 seconds, and then the
                    // next question loads. On the last question, current stays there and that
                    // question is asked again.
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
                }
                Platform.runLater(() -> {
                // current is changed on the FX thread, where the navigation handlers change it
                // too.
                if (current + 1 < hiragana.size()) {
                    current++;
                }
                btnans1.setDisable(false);
                btnans2.setDisable(false);
                btnans3.setDisable(false);
                btnans4.setDisable(false);
                selectqusans();
                });
            } else {
                // The buttons stay enabled after a wrong choice, so another can be tried;
                // clearsytles removes the btnwrong class when the next question shows.
                Platform.runLater(() -> {
                    rt.play();
                    wrong.play();
                    btn.getStyleClass().clear();
                    btn.getStyleClass().add("btnwrong");
                });
            }
        }
        );

        // t2 only posts the notice for a right answer: the text BranoLia.hmap holds for the kanji,
        // shown top right for 3 seconds over the quiz window.
        Thread t2 = new Thread(() -> {
            if (ans.equals(answer)) {
                Platform.runLater(() -> {
                    // BranoLia.hmap is looked up by the kanji text. fixmyanamrfont returns null
                    // when there is no entry.
                    String meaning = BranoLia.hmap.get(kanjilable);
                    meaning = fixmyanamrfont(meaning);

                    Notifications notificationbuilder = Notifications.create().graphic(null).text(meaning).position(Pos.TOP_RIGHT).hideAfter(Duration.seconds(3));
                    Stage stage = (Stage) cmbweek.getScene().getWindow();
                    // Clears the stylesheets and adds the theme that booleanstyle selects, the
                    // same choice FonttoggleLoad makes.
                    stage.getScene().getStylesheets().clear();
                    if (!booleanstyle) {
                        stage.getScene().getStylesheets().add("/asset/theme.css");
                    } else {
                        stage.getScene().getStylesheets().add("/asset/theme_1.css");
                    }
                    notificationbuilder.owner(stage);
                    notificationbuilder.graphic(null);//remove the default graphic of notifications ...

                    notificationbuilder.show();
                });
            }
        }
        );

        // Two new threads are never alive, so both are always started: t2 first, with the caller
        // spinning until it ends, and then t1. Because t2 only queues work with runLater, the
        // notice reaches the FX queue before any of t1's updates.
        if (!t1.isAlive() && !t2.isAlive()) {
            t2.start();
            while (t2.isAlive()) {
                //wait() until Thread t2 finish 
            }
            t1.start();
        }
        return correct;
    }

    /**
     * Each of the four handlers checks its own button's text. On a wrong choice, the word being
     * asked, not the one chosen, goes to the practice files; current has not moved, because a
     * wrong choice never advances it.
     */
    @FXML
    private void checkansa(ActionEvent event) {
        boolean b = checkans(btnans1.getText(), btnans1);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }

    }

    @FXML
    private void chceckansb(ActionEvent event) {
        boolean b = checkans(btnans2.getText(), btnans2);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }

    @FXML
    private void chceckansc(ActionEvent event) {
        boolean b = checkans(btnans3.getText(), btnans3);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }

    @FXML
    private void chceckansd(ActionEvent event) {
        boolean b = checkans(btnans4.getText(), btnans4);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }

    //resets the style of the answer buttons
    public void clearsytles() {
        // Replaces every style class with just button, which removes the btnright or btnwrong
        // class that checkans adds.
        btnans1.getStyleClass().clear();
        btnans1.getStyleClass().add("button");
        btnans2.getStyleClass().clear();
        btnans2.getStyleClass().add("button");
        btnans3.getStyleClass().clear();
        btnans3.getStyleClass().add("button");
        btnans4.getStyleClass().clear();
        btnans4.getStyleClass().add("button");
    }

    //----------------------------------------------------------------------------------
    /**
     * **********************************************************************************************************
     * GenerateTxt
     *************************************************************************************************************
     */
    public void writetoFile(String hira, String kanji) {
        //reload it
        loadError();

        Path hirapath = Paths.get(hiratxt.getAbsolutePath());
        Path kanjipath = Paths.get(kanjitxt.getAbsolutePath());

        try {

            // Reloading both files first means words appended earlier in this session count as
            // saved. A duplicate is judged only by comparing the trimmed reading with every saved
            // reading line, so two words with the same reading are saved once.
            boolean found = false;
            for (int i = 0; i < errorhira.size(); i++) {
                String sub = errorhira.get(i).trim();
                String hira2 = hira.trim();

                if (sub.equals(hira2)) {
                    found = true;
                }
            }
            if (!found) {
                //write error text
                Files.write(hirapath, Arrays.asList(hira), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
                // Each write adds the text plus a line separator. Both files gain one line
                // together, so line i of each file stays the same word.
                Files.write(kanjipath, Arrays.asList(kanji), StandardCharsets.UTF_8, StandardOpenOption.APPEND);

            }

        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Replaces both saved lists with the file contents. If a read fails, that list stays empty
     * after the clear and the error is printed.
     */
    public void loadError() {
        Path hirapath = Paths.get(hiratxt.getAbsolutePath());
        Path kanjipath = Paths.get(kanjitxt.getAbsolutePath());
        errorhira.clear();
        errorkanji.clear();
        try {
            errorhira = Files.readAllLines(hirapath, StandardCharsets.UTF_8);
            errorkanji = Files.readAllLines(kanjipath, StandardCharsets.UTF_8);
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Loads a custom word list from a folder the user picks, which must hold hiragana.txt and
     * kanji.txt with equal line counts of at least six. On success the unit selection is cleared
     * and the quiz restarts, reshuffled, at its first word.
     */
    @FXML
    private void handledownloadData(ActionEvent event) {
        DirectoryChooser dr = new DirectoryChooser();
        dr.setInitialDirectory(hiratxt.getParentFile());
        // Blocks until the dialog closes; the dialog has no owner window.
        File directory = dr.showDialog(null);
        File hira3 = new File(directory + sl + "hiragana.txt");
        File kanji3 = new File(directory + sl + "kanji.txt");
        //kanjicheck
        if (hira3.exists() && kanji3.exists()) {
            try {

                List<String> temphiragana = Files.readAllLines(Paths.get(hira3.getAbsolutePath()), StandardCharsets.UTF_8);
                List<String> tempkanji = Files.readAllLines(Paths.get(kanji3.getAbsolutePath()), StandardCharsets.UTF_8);
                // Trace: files of 6 and 6 lines pass; 5 and 5, or 8 and 7, show the error notice.
                if (temphiragana.size() > 5 && (temphiragana.size() == tempkanji.size())) {
                    // Clearing the selection fires the combo listener with index -1, which takes
                    // the default branch and loads nothing. The title it sets there may be
                    // replaced below, since that step runs later through runLater.
                    cmbweek.getSelectionModel().clearSelection();
                    current = 0;
                    hiragana.clear();
                    kanji.clear();

                    index.clear();
                    // The static lists are replaced by the newly read lists rather than filled in
                    // place.
                    hiragana = temphiragana;
                    kanji = tempkanji;

                    for (int l = 0; l < hiragana.size(); l++) {
                        index.add(l);
                    }
                    //shuffles it
                    Collections.shuffle(index);
                    slider.setMin(1);
                    slider.setMax(hiragana.size());
                    // The slider value is not reset here; the new question sets it to current + 1.
                    selectqusans();
                    //data loaded correctly
                    Platform.runLater(() -> {
                        lblnotice.setVisible(true);
                        lblnotice.getStyleClass().clear();
                        lblnotice.getStyleClass().add("customloadlabelcorrect");
                        lblnotice.setText("Loaded Successfully!");
                        //title taken from the folder name prefix up to "]"
                        if (directory.getName().contains("] ")) {
                            // Example: a folder named "[Unit A] words" gives the title "[Unit A]";
                            // a name without "] " leaves the title as it is.
                            lblquestion1.setText(directory.getName().substring(0, directory.getName().indexOf("]") + 1));
                        }

                        new Thread(() -> {
                            try {
                                // Sleeps on a thread of its own, so the window stays live, and
                                // the notice is hidden when the 3 seconds are up.
                                Thread.sleep(3000);
                                Platform.runLater(() -> lblnotice.setVisible(false));
                            } catch (InterruptedException ex) {
                                Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }).start();
                    });
                } else {
                    // The same notice in the error style, hidden after 3 seconds by its own
                    // thread.
                    Platform.runLater(() -> {
                        lblnotice.setVisible(true);
                        lblnotice.getStyleClass().clear();
                        lblnotice.getStyleClass().add("customloadlabelwrong");
                        lblnotice.setText("Less than 6 kanjis or two files do not have equal number of words!");

                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                                Platform.runLater(() -> lblnotice.setVisible(false));
                            } catch (InterruptedException ex) {
                                Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }).start();
                    });
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        } else {
            // When either file is missing, this notice shows for 5 seconds and the current list
            // stays loaded.
            Platform.runLater(() -> {
                lblnotice.getStyleClass().clear();
                lblnotice.getStyleClass().add("customloadlabelwrong");
                lblnotice.setText("Can't load file!!!");

                lblnotice.setVisible(true);
                new Thread(() -> {
                    try {
                        Thread.sleep(5000);
                        Platform.runLater(() -> lblnotice.setVisible(false));
                    } catch (InterruptedException ex) {
                        Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }).start();
            });
        }
    }

    //Loading Font for UI
    public void loadFont() {
        //Loading font for button,label
        URL fonturl = getClass().getResource("/asset/jpfont.ttf");
        if (fonturl != null) {
            // At size 10, applied to the question and the four choices; if the resource or the
            // font fails to load, those controls keep their default font.
            Font f = Font.loadFont(fonturl.toExternalForm(), 10);
            if (f != null) {
                lblquestion.setFont(f);
                btnans1.setFont(f);
                btnans2.setFont(f);
                btnans3.setFont(f);
                btnans4.setFont(f);
            }
        }
    }

    /**
     * Swaps the scene's whole stylesheet between the two themes and records the choice in
     * booleanstyle; the scene is reached through the window holding cmbweek.
     */
    public void FonttoggleLoad() {
        btnfonttoggle.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (btnfonttoggle.isSelected()) {
                    booleanstyle = true;
                    Stage stage = (Stage) cmbweek.getScene().getWindow();
                    stage.getScene().getStylesheets().clear();
                    stage.getScene().getStylesheets().add("/asset/theme_1.css");
                } else {
                    booleanstyle = false;
                    Stage stage = (Stage) cmbweek.getScene().getWindow();
                    stage.getScene().getStylesheets().clear();
                    stage.getScene().getStylesheets().add("/asset/theme.css");
                }
            }
        }
        );
    }

    /**
     * Loads the files directly under the N4 or N5 base folder, not a unit folder. It then resets
     * the slider, builds a shuffled index and asks the question at the current value of current.
     */
    public void loadInitial() {
        try {
            hiragana.clear();
            kanji.clear();
            String basedir = "/kanjichoicedata/kanji/n4/";
            if (!n4) {
                basedir = "/kanjichoicedata/kanji/n5/";
            }
            BufferedReader br1 = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(basedir + "hiragana.txt"), StandardCharsets.UTF_8));
            BufferedReader br2 = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(basedir + "kanji.txt"), StandardCharsets.UTF_8));
            String line = null;
            while ((line = br1.readLine()) != null) {
                hiragana.add(line);
            }
            br1.close();
            while ((line = br2.readLine()) != null) {
                kanji.add(line);
            }
            br2.close();
            slider.setMin(1);
            slider.setMax(hiragana.size());
            slider.setValue(1);

            index.clear();
            for (int l = 0; l < hiragana.size(); l++) {
                index.add(l);
            }
            //shuffles it
            Collections.shuffle(index);
            selectqusans();

        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController_1.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }

    public void animation() {
        TranslateTransition translate = new TranslateTransition();
        // Slides the title label 400 px to the right over one second and back again, since two
        // auto-reversed cycles end where they started.
        translate.setByX(400);
        translate.setDuration(Duration.millis(1000));
        translate.setCycleCount(2);
        translate.setAutoReverse(true);
        translate.setNode(lblquestion1);
        translate.play();
        translate.setByX(current);
    }

    //Loading Sound
    public void loadSound() {
        // Both sound resources must exist, because their URLs are used directly.
        right = new AudioClip(this.getClass().getResource("/asset/right.wav").toString());
        wrong = new AudioClip(this.getClass().getResource("/asset/wrong.wav").toString());
    }

    /**
     * Returns to the splash screen: marks the splash as loaded in BranoLia, loads its layout, puts
     * it in place of everything in mainroot, and fades it in over 5 seconds.
     */
    @FXML
    private void goHome(ActionEvent event) {
        try {
            BranoLia.splashloaded = true;

            StackPane pane = FXMLLoader.load(getClass().getResource("/branolia/Splashfxml.fxml"));
            mainroot.getChildren().setAll(pane);

            FadeTransition fadeIn = new FadeTransition(Duration.seconds(5), pane);
            fadeIn.setFromValue(0);
            fadeIn.setToValue(1);
            fadeIn.setCycleCount(1);

            fadeIn.play();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flips each button on its own; they stay in step because every other change sets all four
     * alike.
     */
    public void toggleBtnans() {
        btnans1.setVisible(!btnans1.isVisible());
        btnans2.setVisible(!btnans2.isVisible());
        btnans3.setVisible(!btnans3.isVisible());
        btnans4.setVisible(!btnans4.isVisible());
    }

    /**
     * Hides the four choices, which is how each new question starts; a click or DOWN shows them
     * again.
     */
    public void disableansbtns() {
        btnans1.setVisible(false);
        btnans2.setVisible(false);
        btnans3.setVisible(false);
        btnans4.setVisible(false);
    }

    /**
     * Returns null for null or empty text. Otherwise escapeJson followed by unescapeJson gives the
     * text back unchanged, along with the character appended in between, so the result is the text
     * followed by one U+200C zero width non-joiner.
     */
    public static String fixmyanamrfont(String text) {
        if (text == null || text.length() < 1) {
            return null;
        }
        StringBuilder escapebuilder = new StringBuilder();
        String unescape = "";
        escapebuilder.append(StringEscapeUtils.escapeJson(text));
        escapebuilder.append("\u200C");
        unescape = StringEscapeUtils.unescapeJson(escapebuilder.toString());
        return unescape;
    }

}
