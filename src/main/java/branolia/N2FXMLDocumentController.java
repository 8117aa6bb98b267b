/*
 * Runs a multiple-choice kanji quiz screen in which two parallel word lists, one of readings and
 * one of kanji, are loaded from bundled resources by week and day, or from a folder the user
 * picks. The static `index` list holds those words' positions in shuffled order, and `current`
 * walks through it. `selectqusans` builds four options on a background thread and publishes them
 * through `Platform.runLater`. The answer handlers pass a pick to `checkans`, which plays a sound,
 * shows the word's meaning as a notification and, on a right answer, moves to the next word after
 * a pause; wrong picks are appended to two files under the user's home folder. Two toggles switch
 * which list is asked and which stylesheet the window uses, and the word lists, the shuffled order
 * and the theme flag are static fields shared by every instance.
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

public class N2FXMLDocumentController implements Initializable {

    /**
     * Chooses the theme: true means `/asset/theme_1.css`, false means `/asset/theme.css`;
     * `FonttoggleLoad` sets it and `checkans` reads it when it applies the stylesheet again.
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
     * `kanji` and `hiragana` are kept in step by every loader, so the same position in both lists
     * pairs a word with its reading; every lookup goes through `index`.
     */
    static List<String> kanji = new ArrayList<>();
    static List<String> hiragana = new ArrayList<>();
    /**
     * Holds 0..n-1 in shuffled order, so each load asks every word once in a random order; the
     * word asked is at `index.get(current)`.
     */
    static List<Integer> index = new ArrayList<>();
    /**
     * Zero-based position in `index`; the slider shows it as `current + 1`.
     */
    int current = 0;
    /**
     * The correct text for the question on screen; it is written only on the JavaFX thread, when a
     * `selectqusans` run shows its options.
     */
    String ans;
    List<String> option = new ArrayList<>();
    @FXML
    private JFXSlider slider;
    @FXML
    private JFXComboBox<String> cmbweek;
    @FXML
    private JFXComboBox<String> cmbday;
    String dir = "";
    String dir1 = "";
    @FXML
    public Label lblquestion1;
    /**
     * True asks the kanji and offers readings as answers; false asks the reading and offers kanji.
     */
    boolean kana = true;
    @FXML
    private JFXToggleButton btntoggle;
    /**
     * Result of the latest `checkans` call, set before that method starts its threads.
     */
    boolean correct;
    /**
     * The most recently created option-building thread; a run may show its results only while it
     * is still this thread.
     */
    Thread selectThread;
    RotateTransition rt;
    private JFXButton downlaod;
    @FXML
    private FontAwesomeIconView downloadicon;
    String sl = System.getProperty("file.separator");
    String rr = System.getProperty("line.separator");
    /**
     * Folder for the missed-word files, built with the platform separator, for example
     * `<home>/kanjipractice/`.
     */
    String userdir = System.getProperty("user.home") + sl + "kanjipractice" + sl;
    /**
     * Missed readings and missed kanji, one per line, with lines in the same order in both files.
     */
    File hiratxt = new File(userdir + "hiragana.txt");
    File kanjitxt = new File(userdir + "kanji.txt");
    /**
     * Contents of the two missed-word files as last read by `loadError`; `writetoFile` checks
     * `errorhira` for duplicates.
     */
    List<String> errorhira = new ArrayList<>();
    List<String> errorkanji = new ArrayList<>();
    @FXML
    private Label lblnotice;
    @FXML
    private JFXToggleButton btnfonttoggle;
    static boolean font = false;
    @FXML
    private HBox hquestion;
    @FXML
    private StackPane root;
    private static AnchorPane rootp;
    @FXML
    private AnchorPane rootAnchor;
    /**
     * Clips loaded by `loadSound` and played by `checkans` for right and wrong picks.
     */
    static AudioClip right;
    static AudioClip wrong;
    @FXML
    private JFXButton downlaod1;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //keyboard shortcuts
        rootAnchor.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode() == KeyCode.RIGHT && !btnans1.isVisible()) {
                    handleNext(null);
                    ke.consume();
                }
                if (ke.getCode() == KeyCode.LEFT && !btnans1.isVisible()) {
                    handlePrev(null);
                    ke.consume();
                }
                if (ke.getCode() == KeyCode.DOWN) {
                    // Shows or hides the answers and moves focus to the first answer button.
                    toggleBtnans();
                    btnans1.requestFocus();
                    ke.consume();
                }
                if (ke.getCode() == KeyCode.HOME) {
                    goHome(null);
                    ke.consume();
                }
                if (ke.getCode() == KeyCode.INSERT) {
                    handledownloadData(null);
                    ke.consume();
                }
            }
        });
        // Must run before any answer is checked, since `checkans` plays the static clips.
        loadSound();
        cmbday.setVisible(false);
        JFXDepthManager.setDepth(hquestion, 1);
        JFXDepthManager.setDepth(lblnotice, 1);
        loadFont();
        FonttoggleLoad();
        // Reads the full bundled list and starts the first question before any week is chosen;
        // `current` is still 0 here.
        loadInitial();
        // The folder has to exist before `createNewFile` can succeed, and both files have to exist
        // before `loadError` reads them and before `writetoFile` appends, since that append does
        // not create files.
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
        loadError();
        // Week entries map by position to folders 1 to 8 in `comboWeek`; the seven day entries map
        // to folders 1 to 7 in `comboDay`, and the last entry uses folder 7.
        ObservableList<String> list1 = FXCollections.observableArrayList("第 1週", "第 2週", "第 3週", "第 4週", "第 5週", "第 6週", "第 7週", "第 8週");
        ObservableList<String> list2 = FXCollections.observableArrayList("1日目", "2日目", "3日目", "4日目", "5日目", "6日目", "クイズ");
        cmbweek.setItems(list1);
        cmbday.setItems(list2);
        comboWeek();
        comboDay();
        toggleLoad();
        lblquestion.setWrapText(true);
        btnans1.setWrapText(true);
        btnans2.setWrapText(true);
        btnans3.setWrapText(true);
        btnans4.setWrapText(true);

        //slidebtn
        slider.setMin(1);
        slider.setMajorTickUnit(10);
        slider.setMinorTickCount(1);
        slider.setBlockIncrement(1);
        slider.valueProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable ov) {
                // Fires on every value change, including the `setValue(current + 1)` calls made
                // during navigation. It reloads only while the user presses the slider and the
                // value has moved by at least 0.9 from the shown word. Example: with current 4 and
                // a drag to 6.3, 5.3 - 4 = 1.3, so `current` becomes (int) 6.3 - 1 = 5.
                if (slider.isPressed() && (((slider.getValue() - 1) - current) >= 0.9 || (current - (slider.getValue() - 1)) >= 0.9)) {
                    current = (int) slider.getValue() - 1;
                    selectqusans();
                }
            }
        });

        // left and right keys are consumed so they don't move the slider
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

        // A click anywhere on the stack pane shows or hides the answers, the same as DOWN.
        root.setOnMouseClicked(e->{
            toggleBtnans();        
        });
    }

    /**
     * Reads both lists from fixed absolute paths as UTF-8, replacing the list objects, then builds
     * a fresh shuffled index and moves the slider to 1. It neither resets `current` nor draws a
     * question.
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
            for (int i = 0; i < kanji.size(); i++) {
                index.add(i);
            }
            Collections.shuffle(index);
            slider.setMax(hiragana.size());
            slider.setValue(1);
        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void selectqusans() {
        // The thread needs `current < hiragana.size()`, lists of equal length and an `index` that
        // covers them; it reads `kana` and the lists while it runs.
        selectThread = new Thread(() -> {
            List<String> option = new ArrayList<>(); // its own list, so overlapping runs do not share choices
            String ans; // its own answer too; it becomes the question's answer when its options show
            Thread self = Thread.currentThread();
            if (kana) {
                ans = hiragana.get(index.get(current));
            } else {
                ans = kanji.get(index.get(current));
            }

            option.add(ans);
            //subword for ans

            String subans = ans.substring(1);
            boolean flagbreak = false;
            boolean notexist = true;
            for (int cut = 2; cut <= ans.length(); cut++) {
                // Candidates are scanned in shuffled order, and the answer itself always matches
                // but is skipped as a duplicate.
                for (int i = 0; i < hiragana.size(); i++) {
                    notexist = true;
                    // Four collected options end both loops through `flagbreak`.
                    if (option.size() > 3) {
                        flagbreak = true;
                        break;
                    }

                    if (kana) {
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
                subans = ans.substring(cut);

            }
            // fill up to four options with random words
            while ((5 - option.size()) > 1) {
                Random r = new Random();
                // `num` is a position in `index`, so it picks a word the same way as the search
                // above.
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

            // The answer was added first; shuffling gives it a random button.
            Collections.shuffle(option);
            Platform.runLater(() -> {
                // A run that a newer one has replaced shows nothing, whichever of them ends first.
                if (self != selectThread) {
                    return;
                }
                // `ans` is published together with the options, so `checkans` always compares
                // against the choices on screen.
                this.ans = ans;
                if (kana) {
                    // The question comes from the other list than the options.
                    lblquestion.setText(kanji.get(index.get(current)));
                } else {
                    lblquestion.setText(hiragana.get(index.get(current)));
                }
                btnans1.setText(option.get(0));
                btnans2.setText(option.get(1));
                btnans3.setText(option.get(2));
                btnans4.setText(option.get(3));
                clearsytles();
                // This programmatic value change does not press the slider, so the slider listener
                // ignores it.
                slider.setValue(current + 1);
                // Each new question starts with all four answers hidden until DOWN or a click
                // shows them.
                disableansbtns();
            });

        });
        // A newly made thread is never alive, so only the range check matters, and an empty list
        // starts nothing. `selectThread` is replaced even when nothing starts, so an older run
        // still pending publishes nothing.
        if (!selectThread.isAlive() && current < hiragana.size()) {
            selectThread.start();

        }

    }

    @FXML
    private void handleNext(ActionEvent event) {
        // `current` stops at the last word. There nothing is redrawn and the last question stays
        // on screen.
        option.clear();
        if (current + 1 < hiragana.size()) {
            current++;
            clearsytles();
            // The slider moves now; the published question sets the same value again.
            slider.setValue(current + 1);
            selectqusans();

        }

    }

    public void comboWeek() {

        // Listens to the week value and reloads the lists from that week's folder.
        cmbweek.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            try {
                // Resets the title that a folder import may have changed.
                lblquestion1.setText("N2 Kanji Practice Application");
                // A cleared selection gives index -1, which reaches `default` and returns with the
                // lists untouched.
                switch (cmbweek.getSelectionModel().getSelectedIndex()) {
                    case 0: //first week
                        dir1 = "/kanjichoicedata/kanji/n2/1/";
                        cmbday.setVisible(true);
                        // Clearing the day fires the day listener, which empties the lists before
                        // this week's words load, and it makes picking the same day label again
                        // count as a change.
                        cmbday.getSelectionModel().clearSelection();

                        break;
                    case 1:
                        dir1 = "/kanjichoicedata/kanji/n2/2/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 2:
                        dir1 = "/kanjichoicedata/kanji/n2/3/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 3:
                        dir1 = "/kanjichoicedata/kanji/n2/4/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 4:
                        dir1 = "/kanjichoicedata/kanji/n2/5/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 5:
                        dir1 = "/kanjichoicedata/kanji/n2/6/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 6:
                        dir1 = "/kanjichoicedata/kanji/n2/7/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 7:
                        dir1 = "/kanjichoicedata/kanji/n2/8/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    default:
                        return;
                }

                //read kanji and hiragana 
                hiragana.clear();
                kanji.clear();
                BufferedReader br1 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(dir1 + "hiragana.txt"), StandardCharsets.UTF_8));
                BufferedReader br2 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(dir1 + "kanji.txt"), StandardCharsets.UTF_8));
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
                // `current` is reset before the new index is built, so `selectqusans` starts at
                // the first shuffled word.
                current = 0;
                slider.setValue(1);
                index.clear();
                for (int l = 0; l < hiragana.size(); l++) {
                    index.add(l);
                }
                Collections.shuffle(index);
                selectqusans();

            } catch (IOException ex) {
                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    public void comboDay() {
        // Loads one day inside the week held in `dir1`. Clearing the selection in `comboWeek` also
        // fires this listener, with index -1, and then there is no day to load.
        cmbday.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // The lists and `current` are emptied before the switch, so a call with no day
            // selected leaves them empty.
            try {
                hiragana.clear();
                kanji.clear();
                current = 0;
                switch (cmbday.getSelectionModel().getSelectedIndex()) {
                    case 0: //first day
                        // The day folder is the week folder plus the day number, for example
                        // `.../n2/3/` and `2/` for the second day of the third week.
                        dir = dir1 + "1/";
                        break;
                    case 1:
                        dir = dir1 + "2/";

                        break;
                    case 2:
                        dir = dir1 + "3/";

                        break;
                    case 3:
                        dir = dir1 + "4/";

                        break;
                    case 4:
                        dir = dir1 + "5/";

                        break;
                    case 5:
                        dir = dir1 + "6/";

                        break;
                    case 6:
                        dir = dir1 + "7/";

                        break;

                    default:
                        return;
                }

                //read kanji and hiragana 
                BufferedReader br1 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(dir + "hiragana.txt"), StandardCharsets.UTF_8));
                BufferedReader br2 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(dir + "kanji.txt"), StandardCharsets.UTF_8));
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
                current = 0;
                for (int l = 0; l < hiragana.size(); l++) {
                    index.add(l);
                }
                Collections.shuffle(index);
                // Draws the first question of the newly shuffled day.
                selectqusans();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * `current` stops at 0; the slider moves before the question is redrawn.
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

    /*
    when toggla chang , get the question again
     */
    public void toggleLoad() {
        // Redraws the current word in the new direction; `kana` is set before `selectqusans`
        // starts the thread that reads it.
        btntoggle.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                if (btntoggle.isSelected()) {//kanji
                    kana = false;
                    selectqusans();
                } else {
                    kana = true;
                    selectqusans();

                }

            }
        });
    }

    /**
     * Compares the pick with `ans` at once and returns that result; the sound, styling,
     * notification and the move to the next word all happen later on other threads and the JavaFX
     * thread.
     */
    public boolean checkans(String answer, Button btn) {
        // A wrong pick spins the button one full turn in 100 ms.
        RotateTransition rt = new RotateTransition();
        rt.setNode(btn);
        rt.setFromAngle(-0);
        rt.setToAngle(360);
        rt.setCycleCount(1);
        rt.setDuration(Duration.millis(100));
        rt.setAutoReverse(false);

        // A right pick grows the button to 1.2 times its size and back, over two 150 ms cycles
        // with auto-reverse.
        ScaleTransition st = new ScaleTransition(Duration.millis(150), btn);
        st.setFromX(1);
        st.setFromY(1);
        st.setToX(1.2);
        st.setToY(1.2);
        st.setAutoReverse(true);
        st.setCycleCount(2);
        if (ans.equals(answer)) {
            correct = true;
        } else {
            correct = false;
        }
        // Read now, before `t1` can move `current`, so the notification names the word that was
        // asked.
        String kanjilable = kanji.get(index.get(current));
        Thread t1 = new Thread(() -> {

            if (ans.equals(answer)) {
                Platform.runLater(() -> {
                    right.play();
                    btn.getStyleClass().clear();
                    btn.getStyleClass().add("btnright");
                    st.play();
                // `current` stops at the last word, and then `selectqusans` asks it again.
                if (current + 1 < hiragana.size()) {
                    current++;
                }
                // The buttons stay disabled through the pause, so no pick is checked while
                // `current` already points at the next word but `ans` still holds the old one.
                btnans1.setDisable(true);
                btnans2.setDisable(true);
                btnans3.setDisable(true);
                btnans4.setDisable(true);
                });
                try {
                    // The sleep runs on `t1`, not on the JavaFX thread, so the window stays live
                    // during the 4 seconds.
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                Platform.runLater(() -> {
                // Draws the word at the advanced `current`; at the last word it asks the same word
                // again.
                selectqusans();
                btnans1.setDisable(false);
                btnans2.setDisable(false);
                btnans3.setDisable(false);
                btnans4.setDisable(false);
                });

            } else {
                // On a wrong pick `current` stays the same, so the user can pick again; the red
                // style stays until `clearsytles` runs.
                Platform.runLater(() -> {
                    rt.play();
                    wrong.play();
                    btn.getStyleClass().clear();
                    btn.getStyleClass().add("btnwrong");
                });
            }

        });
        Thread t2 = new Thread(() -> {
            if (ans.equals(answer)) {
                Platform.runLater(() -> {
                    // The meaning is looked up by the kanji text in `BranoLia.hmap`, then passed
                    // through `fixmyanamrfont` before it is shown.
                    String meaning = BranoLia.hmap.get(kanjilable);
                    System.out.println(kanjilable);
                    System.out.println(meaning);
                    meaning=fixmyanamrfont(meaning);
                    Notifications notificationbuilder = Notifications.create()
                            .graphic(null)
                            .text(meaning)
                            .position(Pos.TOP_RIGHT)
                            .hideAfter(Duration.seconds(3));
                    Stage stage = (Stage) cmbweek.getScene().getWindow();

                    // Replaces the window's stylesheets with the theme chosen by `booleanstyle`
                    // before the notification shows.
                    stage.getScene().getStylesheets().clear();
                    if (!N2FXMLDocumentController.booleanstyle) {
                        stage.getScene().getStylesheets().add("/asset/theme.css");
                    } else {
                        stage.getScene().getStylesheets().add("/asset/theme_1.css");
                    }

                    // Makes the window the owner, so the notification appears at that window's top
                    // right for 3 seconds.
                    notificationbuilder.owner(stage);
                    notificationbuilder.graphic(null);
                    notificationbuilder.show();
                });
            }
        });
        // Both threads are new, so the check passes. `t2` runs to its end before `t1` starts, so
        // its queued notification work reaches the JavaFX thread ahead of `t1`'s.
        if (!t1.isAlive() && !t2.isAlive()) {
            t2.start();
            while (t2.isAlive()) {

            }
            t1.start();
        }

        return correct;
    }

    @FXML
    private void checkansa(ActionEvent event) {
        // A wrong pick leaves `current` unchanged, so the word recorded is the one asked; right
        // picks record nothing.
        boolean b = checkans(btnans1.getText(), btnans1);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }

    /**
     * Same as `checkansa`, for the second button; the next two handlers do the same for the third
     * and fourth.
     */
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

    /**
     * Setting each button's classes to just `button` removes the `btnright` and `btnwrong`
     * classes, along with any other class the button had.
     */
    public void clearsytles() {
        btnans1.getStyleClass().clear();
        btnans1.getStyleClass().add("button");
        btnans2.getStyleClass().clear();
        btnans2.getStyleClass().add("button");
        btnans3.getStyleClass().clear();
        btnans3.getStyleClass().add("button");
        btnans4.getStyleClass().clear();
        btnans4.getStyleClass().add("button");
    }

    //save the wrong answer to both file.
    public void writetoFile(String hira, String kanji) {
        // Rereads the files so words written earlier in this session count as duplicates.
        loadError();
        Path hirapath = Paths.get(hiratxt.getAbsolutePath());
        Path kanjipath = Paths.get(kanjitxt.getAbsolutePath());

        try {
            boolean found = false;
            // Only readings are compared, after trimming, so " abc" and "abc" match; when a
            // reading is found, neither file is written and the two files keep their lines
            // aligned.
            for (int i = 0; i < errorhira.size(); i++) {
                String sub = errorhira.get(i).trim();
                String hira2 = hira.trim();

                if (sub.equals(hira2)) {
                    found = true;
                }
            }
            if (!found) {
                // Each call appends one line followed by the line separator; APPEND without CREATE
                // fails if the file is missing, and that failure is caught below.
                Files.write(hirapath, Arrays.asList(hira), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
                Files.write(kanjipath, Arrays.asList(kanji), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
            }

        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Replaces both lists with fresh ones read as UTF-8; if a read fails, the list it was filling
     * stays cleared.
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

    @FXML
    private void handledownloadData(ActionEvent event) {
        // The user picks a folder that must hold `hiragana.txt` and `kanji.txt`; the chooser opens
        // in the missed-words folder, so the saved mistakes can be loaded back.
        DirectoryChooser dr = new DirectoryChooser();
        dr.setInitialDirectory(hiratxt.getParentFile());
        File directory = dr.showDialog(null);
        File hira3 = new File(directory + sl + "hiragana.txt");
        File kanji3 = new File(directory + sl + "kanji.txt");
        if (hira3.exists() && kanji3.exists()) {
            try {
                List<String> temphiragana = Files.readAllLines(Paths.get(hira3.getAbsolutePath()), StandardCharsets.UTF_8);
                List<String> tempkanji = Files.readAllLines(Paths.get(kanji3.getAbsolutePath()), StandardCharsets.UTF_8);
                // Needs at least six lines, and the same count in both files: 6 and 6 load, 5 and
                // 5 are rejected, 7 and 6 are rejected.
                if (temphiragana.size() > 5 && temphiragana.size() == tempkanji.size()) {
                    // Clearing the combos runs their listeners first: the week listener returns on
                    // -1 and the day listener empties the lists, so this all happens before the
                    // new lists are assigned.
                    cmbweek.getSelectionModel().clearSelection();
                    cmbday.getSelectionModel().clearSelection();
                    cmbday.setVisible(false);
                    current = 0;
                    hiragana.clear();
                    kanji.clear();
                    index.clear();
                    // The shared list fields now refer to the lists read from disk, replacing the
                    // old list objects.
                    hiragana = temphiragana;
                    kanji = tempkanji;
                    for (int l = 0; l < hiragana.size(); l++) {
                        index.add(l);
                    }
                    Collections.shuffle(index);
                    slider.setMin(1);
                    slider.setMax(hiragana.size());
                    // The slider value is set when the question is published.
                    selectqusans();
                    Platform.runLater(() -> {
                        lblnotice.setVisible(true);
                        lblnotice.getStyleClass().clear();
                        lblnotice.getStyleClass().add("customloadlabelcorrect");
                        lblnotice.setText("Loaded Successfully!");
                        // A folder name containing "] " becomes the title up to and including the
                        // first "]"; for example "[Set A] words" gives "[Set A]".
                        if (directory.getName().contains("] ")) {
                            lblquestion1.setText(directory.getName().substring(0, directory.getName().indexOf("]") + 1));
                        }
                        // This inner task sleeps 3 seconds on a thread of its own, so the window
                        // stays live, before it hides the notice.
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                                Platform.runLater(() -> lblnotice.setVisible(false));
                            } catch (InterruptedException ex) {
                                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }).start();
                    });

                } else {
                    // Shows the rejection notice and hides it after 3 seconds, in the same way as
                    // the success notice.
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
                                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }).start();
                    });

                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }

        } else {
            // Shown when either file is missing from the chosen folder.
            Platform.runLater(() -> {
                lblnotice.getStyleClass().clear();
                lblnotice.getStyleClass().add("customloadlabelwrong");
                lblnotice.setText("Can't load file!!!");
                lblnotice.setVisible(true);
                new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                        Platform.runLater(() -> lblnotice.setVisible(false));
                    } catch (InterruptedException ex) {
                        Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }).start();
            });

        }
    }

    /**
     * Applies the bundled font at size 10 to the question and answer controls; if the resource is
     * missing or `Font.loadFont` returns null, they keep their current font.
     */
    public void loadFont() {
        URL fonturl = this.getClass().getResource("/asset/jpfont.ttf");
        if (fonturl != null) {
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
     * Switches the window's stylesheet and `booleanstyle` together; the listener reaches the
     * window through `cmbweek`'s scene, which exists by the time the user can click.
     */
    public void FonttoggleLoad() {
        btnfonttoggle.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                if (btnfonttoggle.isSelected()) {

                    N2FXMLDocumentController.booleanstyle = true;

                    Stage stage = (Stage) cmbweek.getScene().getWindow();

                    stage.getScene().getStylesheets().clear();

                    stage.getScene().getStylesheets().add("/asset/theme_1.css");

                } else {
                    N2FXMLDocumentController.booleanstyle = false;
                    Stage stage = (Stage) cmbweek.getScene().getWindow();

                    stage.getScene().getStylesheets().clear();

                    stage.getScene().getStylesheets().add("/asset/theme.css");

                }

            }
        });
    }

    /**
     * Fills the shared lists in place from the full bundled N2 lists, shuffles the index and draws
     * the first question; it leaves `current` as it is.
     */
    public void loadInitial() {
        try {
            hiragana.clear();
            kanji.clear();
            BufferedReader br1 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/kanjichoicedata/kanji/n2/hiragana.txt"), StandardCharsets.UTF_8));
            BufferedReader br2 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/kanjichoicedata/kanji/n2/kanji.txt"), StandardCharsets.UTF_8));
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
            Collections.shuffle(index);
            selectqusans();

        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Replaces the stack pane's children with the splash layout and hands that layout, the stack
     * pane and this anchor to static fields of `SplashfxmlController`, then fades the layout in
     * over 5 seconds.
     */
    public void loadSplashScreen() {

        try {
            BranoLia.splashloaded = true;
            StackPane pane = FXMLLoader.load(getClass().getResource("/branolia/Splashfxml.fxml"));
            SplashfxmlController.pane = pane;
            root.getChildren().setAll(pane);
            SplashfxmlController.root = root;
            SplashfxmlController.rootanchor2 = this.rootAnchor;
            FadeTransition fadeIn = new FadeTransition(Duration.seconds(5), pane);
            fadeIn.setFromValue(0.0);
            fadeIn.setToValue(1.0);
            fadeIn.setCycleCount(1);
            fadeIn.play();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Slides the title label 400 px right and back, taking one second each way.
     */
    public void animation() {
        final TranslateTransition translate = new TranslateTransition();

        translate.setByX(400f);
        translate.setDuration(Duration.millis(1000));
        translate.setCycleCount(2);
        translate.setAutoReverse(true);
        translate.setNode(lblquestion1);
        translate.play();
        translate.setByX(current);

    }

    /**
     * Loads both clips from the classpath into static fields, so each new controller loads them
     * again.
     */
    public void loadSound() {
        right = new AudioClip(this.getClass().getResource("/asset/right.wav").toString());
        wrong = new AudioClip(this.getClass().getResource("/asset/wrong.wav").toString());

    }

    @FXML
    private void goHome(ActionEvent event) {
       loadSplashScreen();
    }

    /**
     * Flips each button's visibility on its own; because all four are always set together, they
     * stay in the same state.
     */
    public void toggleBtnans() {
        btnans1.setVisible(!btnans1.isVisible());
        btnans2.setVisible(!btnans2.isVisible());
        btnans3.setVisible(!btnans3.isVisible());
        btnans4.setVisible(!btnans4.isVisible());
    }

    /**
     * Hides the four answers; the buttons stay enabled.
     */
    public void disableansbtns() {

        btnans1.setVisible(false);
        btnans2.setVisible(false);
        btnans3.setVisible(false);
        btnans4.setVisible(false);
    }

    // appends a zero-width non-joiner (U+200C) to the text
    public static String fixmyanamrfont(String text) {
        // An empty text gives null, and a null text is not allowed, since `length()` is called on
        // it.
        if (text.length()<1) {
            return null;
        }
        StringBuilder escapebuilder = new StringBuilder();
        String unescape = "";
       // The JSON escape and unescape round trip gives back the original text, and the raw U+200C
       // appended in between survives it, so "ab" becomes "ab" followed by one zero-width
       // character, three chars in all.
       escapebuilder.append(StringEscapeUtils.escapeJson(text));
      char ch=(char)0x200c;
        escapebuilder.append(ch);
       unescape=StringEscapeUtils.unescapeJson(escapebuilder.toString());
       return unescape;
    } 

}
