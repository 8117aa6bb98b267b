/*
 * Runs a multiple-choice kanji quiz screen. Word pairs are loaded into the shared static lists
 * kanji and hiragana, from bundled resources at start-up, from the week or day picked in two combo
 * boxes, or from a folder the user picks; a shuffled index list sets the question order.
 * selectqusans builds four choices on a background thread and posts them to the FX thread, which
 * fills the question label and buttons; the slider, arrow keys and the next and previous handlers
 * move current and call it again. Answer buttons go through checkans, and each wrong answer is
 * appended to hiragana.txt and kanji.txt in a kanjipractice folder under the user's home. The two
 * lists must stay in step line by line, because one index picks both halves of a pair.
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

public class FXMLDocumentController implements Initializable {

    /**
     * Set by the theme toggle: true means theme_1.css, false means theme.css. checkans reads it
     * again when it re-applies the stylesheet for its notification.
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
     * kanji and hiragana are parallel: entry i of one pairs with entry i of the other. index holds
     * 0..n-1 in shuffled order, and question position current shows pair index.get(current).
     */
    static List<String> kanji = new ArrayList<>();
    static List<String> hiragana = new ArrayList<>();
    static List<Integer> index = new ArrayList<>();
    /**
     * Zero-based position in index. The slider shows it as current + 1, so position 0 appears as
     * 1.
     */
    int current = 0;
    /**
     * Answer of the question on screen. It is assigned only on the FX thread, when a selectqusans
     * run posts its choices, and checkans compares against it.
     */
    String ans;
    /**
     * Cleared by handleNext and handlePrev; selectqusans builds its choices in a local list
     * instead.
     */
    List<String> option = new ArrayList<>();
    @FXML
    private JFXSlider slider;
    @FXML
    private JFXComboBox<String> cmbweek;
    @FXML
    private JFXComboBox<String> cmbday;
    /**
     * dir1 is the week's resource folder, set by the week combo. dir is dir1 plus a day subfolder,
     * set by the day combo.
     */
    String dir = "";
    String dir1 = "";
    @FXML
    public Label lblquestion1;
    /**
     * When true, the question shows the kanji and the choices are readings; when false, the
     * reverse.
     */
    boolean kana = true;
    @FXML
    private JFXToggleButton btntoggle;
    boolean correct;
    /**
     * The thread started by the latest selectqusans call. A run posts its choices only while it is
     * still this thread.
     */
    Thread selectThread;
    RotateTransition rt;
    private JFXButton downlaod;
    @FXML
    private FontAwesomeIconView downloadicon;
    String sl = System.getProperty("file.separator");
    String rr = System.getProperty("line.separator");      
    /**
     * Folder in the user's home that holds the missed-word files; hiratxt and kanjitxt keep one
     * entry per line, in step with each other.
     */
    String userdir= System.getProperty("user.home")+sl+"kanjipractice"+sl;
    File hiratxt=new File(userdir+"hiragana.txt");
    File kanjitxt=new File(userdir+"kanji.txt");    
    /**
     * In-memory copies of the two missed-word files. loadError reads them again.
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
    private static  AnchorPane rootp;
    @FXML
    private AnchorPane rootAnchor;
    /**
     * Feedback sounds for right and wrong answers, loaded by loadSound.
     */
    static  AudioClip right;
    static  AudioClip wrong;
    @FXML
    private JFXButton downlaod1;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
       // A filter on the root anchor sees keys before the focused control does, and consume stops
       // a handled key from reaching it. LEFT and RIGHT page through questions only while the
       // choice buttons are hidden, so they can still move focus among the buttons when these
       // show. DOWN flips the buttons' visibility and focuses the first one, HOME shows the splash
       // screen, and INSERT opens the folder loader.
       rootAnchor.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
           @Override
           public void handle(KeyEvent ke) {
              if(ke.getCode()==KeyCode.RIGHT&&!btnans1.isVisible()){
                  handleNext(null);
                   ke.consume();
              }
              if(ke.getCode()==KeyCode.LEFT&&!btnans1.isVisible()){
                  handlePrev(null);
                   ke.consume();
              }
              if(ke.getCode()==KeyCode.DOWN){
               toggleBtnans();
               btnans1.requestFocus();
               ke.consume();
              }
              if(ke.getCode()==KeyCode.HOME){
                  goHome(null);
                  ke.consume();
              }
              if(ke.getCode()==KeyCode.INSERT){
                  handledownloadData(null);
                  ke.consume();
              }
           }
       });   
  
        // loadSplashScreen sets this flag, so initialization shows the splash only when the flag
        // is still false.
        if(!BranoLia.splashloaded)
            loadSplashScreen();
        loadSound();         
        cmbday.setVisible(false);      
        JFXDepthManager.setDepth(hquestion, 1);
        JFXDepthManager.setDepth(lblnotice, 1);
        loadFont();
        FonttoggleLoad();
        loadInitial();
        // The folder and both files are created up front. A Files.write with only APPEND fails on
        // a missing file, and loadError needs files it can read.
        hiratxt.getParentFile().mkdirs();            
        try { 
           if(!hiratxt.exists())
            hiratxt.createNewFile();
           if(!kanjitxt.exists())
           kanjitxt.createNewFile();          
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        loadError();  
        // The selected index of each combo picks a resource folder: six weeks, and six days plus a
        // quiz entry, which maps to folder 7.
        ObservableList<String> list1 = FXCollections.observableArrayList("第 1週", "第 2週", "第 3週", "第 4週", "第 5週", "第 6週");
        ObservableList<String> list2 = FXCollections.observableArrayList("1日目", "2日目", "3日目", "4日目", "5日目", "6日目","クイズ");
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
        // The minimum is 1 because the slider shows current + 1. Each loader sets the maximum to
        // the list size.
        slider.setMin(1);
        slider.setMajorTickUnit(10);
        slider.setMinorTickCount(1);
        slider.setBlockIncrement(1);
        // Reacts only while the user holds the thumb, so setValue calls from code do not trigger a
        // rebuild. The cast applies before the subtraction: with current 4, a value of 6.2 differs
        // by 1.2, so current becomes (int) 6.2 - 1 = 5 and that question is built.
        slider.valueProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable ov) {
                if (slider.isPressed()) {
                    if ((slider.getValue() - 1) - current >= 0.9 || current - (slider.getValue() - 1) >= 0.9) {                       
                         current=(int) slider.getValue()-1;
                       selectqusans();                      
                    }
                }
            }
        });      
        // Consumes LEFT and RIGHT key presses that reach the slider; the UP and DOWN branches do
        // nothing.
        slider.setOnKeyPressed(e->{
            if(e.getCode()==KeyCode.RIGHT)
            e.consume();
            if(e.getCode()==KeyCode.UP){}
            if(e.getCode()==KeyCode.DOWN){}
            if(e.getCode()==KeyCode.LEFT)
             e.consume();
        });
        // A click anywhere on the stack pane flips the choice buttons between shown and hidden.
        root.setOnMouseClicked(e->{
            toggleBtnans();
        });      
    }
    /**
     * Replaces the lists with those read from two fixed absolute paths. Files.readAllLines without
     * a charset also reads UTF-8. Index size comes from kanji and the slider maximum from
     * hiragana, so both files need the same line count.
     */
    public void loaddata(){
       try {
           kanji.clear();
           hiragana.clear();
           index.clear();
           Path kanjipath = Paths.get("/home/learner/Music/kanji/1/1/kanji.txt");
           kanji =
                   Files.readAllLines(kanjipath, StandardCharsets.UTF_8);
           Path hiraganapath = Paths.get("/home/learner/Music/kanji/1/1/hiragana.txt");
           hiragana =
                   Files.readAllLines(hiraganapath);
    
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
    /**
     * Each call starts a fresh thread, which copies the answer and fills the other choices.
     * Distractors come first from entries sharing an ever shorter part of the answer, then from
     * random entries. The thread then shuffles the choices and hands them to the FX thread.
     */
    public void selectqusans() {
        selectThread = new Thread(() -> {
            List<String> option = new ArrayList<>(); // its own list, so overlapping runs do not share choices
            String ans; // its own answer too; it becomes the question's answer when its choices show
            Thread self = Thread.currentThread();
            // The choices are of the same kind as the answer: readings when kana is true, kanji
            // otherwise.
            if (kana) {
                ans = hiragana.get(index.get(current));
            } else {
                ans = kanji.get(index.get(current));
            }
        
            option.add(ans);
            // prefer distractors that share an ever shorter tail of the answer
            String subans = ans.substring(1);
            boolean flagbreak = false;
            boolean notexist=true;
            // For the answer "abcd", the first pass matches "bcd", the next "cd" and the last "d";
            // the loop ends at cut == length, so the empty tail is never used. Readings must end
            // with the tail, while kanji only need to contain it. A one-character answer skips
            // this loop, so all its distractors are random. An empty answer line makes
            // substring(1) throw inside the thread, and then nothing is posted.
            for (int cut = 2; cut <= ans.length(); cut++) {
                // The scan goes through index order, so which matches are taken first follows the
                // shuffle. The answer matches its own tail, but the duplicate check keeps it from
                // being added twice.
                for (int i = 0; i < hiragana.size(); i++) {                  
                    notexist=true;
                    // Once four choices exist, flagbreak ends both loops.
                    if (option.size() > 3) {
                        flagbreak = true;
                        break;
                    }
                    if (kana) {
                        if (hiragana.get(index.get(i)).endsWith(subans)) {                          
                            for (int k=0 ;k < option.size();k++) {   
                               if(option.get(k).equals(hiragana.get(index.get(i)))){
                                   notexist=false;
                               }
                            }
                            if(notexist)
                            option.add(hiragana.get(index.get(i)));
                        }
                    } else {
                        if (kanji.get(index.get(i)).contains(subans)) {
                        
                            for (int k=0 ;k < option.size();k++) {
                              if(option.get(k).equals(kanji.get(index.get(i)))){
                                  notexist=false;
                              }
                            }
                            if(notexist)
                            option.add(kanji.get(index.get(i)));
                        }
                    }
                }
                if (flagbreak) {
                    break;
                }
                subans = ans.substring(cut);
            }
            // fill the remaining choices with random distinct entries
            while (5 - option.size() > 1) {
                // This loop repeats until there are four distinct choices, so the active list
                // needs at least four distinct entries or it never ends.
                Random r = new Random();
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
            // Shuffling puts the answer at a random button position.
            Collections.shuffle(option);
            Platform.runLater(() -> {    
            // a run that a newer one has replaced shows nothing, whichever of them ends first
            if (self != selectThread)
                return;
            this.ans = ans;
            // The question label shows the other half of the pair the choices were drawn from.
            if (kana) {
                lblquestion.setText(kanji.get(index.get(current)));
            } else {
                lblquestion.setText(hiragana.get(index.get(current)));
            }
            btnans1.setText(option.get(0));
            btnans2.setText(option.get(1));
            btnans3.setText(option.get(2));
            btnans4.setText(option.get(3));
            // Styles from the last answer are reset and the slider follows current. The buttons
            // are then hidden, so each new question starts with its choices out of view until DOWN
            // or a click.
            clearsytles();
            slider.setValue(current + 1);
            disableansbtns();
         });
      });
        // The thread was just created, so isAlive is false. Whether it starts depends on current
        // being inside the list; with an empty list nothing starts.
        if(!selectThread.isAlive()&& current<hiragana.size())
            selectThread.start();

    }
    /**
     * The event may be null when the key filter calls this. At the last word the call does
     * nothing.
     */
    @FXML
    private void handleNext(ActionEvent event) {
        option.clear();
        if(current+1<hiragana.size()){
        current++;
        clearsytles();
        slider.setValue(current+1);
        selectqusans ();
        }
        
    }      
    /**
     * Loads the whole week's lists as soon as a week is picked, resets the position to the first
     * question and makes the day combo visible. A cleared week selection has no index and returns
     * at default, leaving the lists as they are.
     */
    public void comboWeek() {
        cmbweek.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {            
            try {
                // Restores the title, which a folder load may have replaced with the folder's
                // bracketed prefix.
                lblquestion1.setText("N3 Kanji Practice Application");
                switch (cmbweek.getSelectionModel().getSelectedIndex()) {
                    case 0:
                        dir1 = "/kanjichoicedata/kanji/n3/1/";
                        cmbday.setVisible(true);
                        // Clearing the day fires comboDay's listener, which empties the lists and
                        // resets current before it returns with no day; the lines below then
                        // refill them from the week folder.
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 1:                      
                        dir1 = "/kanjichoicedata/kanji/n3/2/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 2:
                        dir1 = "/kanjichoicedata/kanji/n3/3/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 3:                       
                         dir1 = "/kanjichoicedata/kanji/n3/4/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 4:                         
                         dir1 = "/kanjichoicedata/kanji/n3/5/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    case 5:
                        dir1 = "/kanjichoicedata/kanji/n3/6/";
                        cmbday.setVisible(true);
                        cmbday.getSelectionModel().clearSelection();
                        break;
                    default:
                        return;
                }             
                
                hiragana.clear();
                kanji.clear();               
                BufferedReader br1=
                        new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(dir1+"hiragana.txt"), StandardCharsets.UTF_8));
                BufferedReader br2=
                        new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(dir1+"kanji.txt"), StandardCharsets.UTF_8));                       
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
                current = 0;
                slider.setValue(1);
                // index is rebuilt after both lists are read, so its size matches the new lists.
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
   /**
    * Each day index maps to a subfolder of the current week folder, dir1 + "1/" to dir1 + "7/".
    * The pick replaces the lists and restarts at the first question.
    */
   public void comboDay() {
        // Clearing the day selection in comboWeek also fires this listener, with no index
        // selected; then there is no day to load.
        cmbday.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            try {                
                // The lists and current are reset before the switch, so a cleared selection also
                // leaves the lists empty.
                hiragana.clear();
                kanji.clear();
                current = 0;
                switch (cmbday.getSelectionModel().getSelectedIndex()) {
                    case 0:                        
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
                BufferedReader br1=
                        new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(dir+"hiragana.txt"), StandardCharsets.UTF_8));
                BufferedReader br2=
                        new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(dir+"kanji.txt"), StandardCharsets.UTF_8));                       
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
                current=0;
                for (int l = 0; l < hiragana.size(); l++) {
                    index.add(l);
                }
                Collections.shuffle(index);
                selectqusans();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * The event may be null when the key filter calls this. At the first question the call does
     * nothing.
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
     * Flipping the toggle rebuilds the same question with the roles of kanji and reading swapped.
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
    /**
     * Returns the result right away. The sound, the animation and moving to the next question
     * happen afterwards, on the FX thread, handed there by other threads.
     */
    public boolean checkans(String answer,Button btn) {    
       // Full 100 ms spin, played on a wrong answer.
       RotateTransition rt = new RotateTransition();
       rt.setNode(btn);
       rt.setFromAngle(0);
       rt.setToAngle(360);
       rt.setCycleCount(1);
       rt.setDuration(Duration.millis(100));
       rt.setAutoReverse(false);
        // Grows to 1.2 and back, in two 150 ms cycles, played on a right answer.
        ScaleTransition st = new ScaleTransition(
                Duration.millis(150),btn);
        st.setFromX(1);
        st.setFromY(1);
        st.setToX(1.2);
        st.setToY(1.2);
        st.setAutoReverse(true);
        st.setCycleCount(2);
       // The result is computed on the calling thread against the answer of the question currently
       // shown.
       if (ans.equals(answer)) {
             correct = true;
        }else{
            correct = false;
        }
         // Captured before current can advance on the FX thread, so the notification shows the
         // entry for the word just answered.
         String kanjilable=kanji.get(index.get(current));
        // The 4 second pause runs on this thread, not the FX thread, so the window stays
        // responsive while the right-answer style shows.
        Thread t1 = new Thread(()->{
        if (ans.equals(answer)) {               
                Platform.runLater(()->{
                   right.play();
                   btn.getStyleClass().clear();
                   btn.getStyleClass().add("btnright");
                   st.play();               
                // On a right answer, current moves forward once, but not past the last word.
                // After a 4 second pause the next question is built, and the buttons are disabled
                // for that pause so the answer cannot be sent twice.
                if(current+1<hiragana.size() )
                current++;
                // At the last word current stays put, so the same word is built again with freshly
                // shuffled choices.
                btnans1.setDisable(true);
                btnans2.setDisable(true);
                btnans3.setDisable(true);
                btnans4.setDisable(true);
                }); 
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }                
                // Posted after the pause, so the next question uses the current advanced in the
                // earlier runLater.
                Platform.runLater(()->{
                selectqusans();
                btnans1.setDisable(false);
                btnans2.setDisable(false);
                btnans3.setDisable(false);
                btnans4.setDisable(false);
                });
            } else {                
                  // On a wrong answer current does not change, so the user can try another choice.
                  // The wrong style stays until the next clearsytles.
                  Platform.runLater(()->{
                      rt.play();  
                      wrong.play();   
                   btn.getStyleClass().clear();
                   btn.getStyleClass().add("btnwrong");
                  });
            }
        });
        Thread t2=new Thread(()->{
         // On a right answer, shows the entry stored for this kanji in BranoLia.hmap as a 3
         // second notification. The stylesheet is applied again from booleanstyle so the
         // notification uses the chosen theme.
         if (ans.equals(answer)){        
             Platform.runLater(()->{
                 // BranoLia.hmap is keyed by the kanji text; fixmyanamrfont returns null when the
                 // entry is an empty string.
                 String meaning=BranoLia.hmap.get(kanjilable) ;
                 meaning=fixmyanamrfont(meaning);  
                 Notifications notificationbuilder = Notifications.create().graphic(null)
                .text(meaning)           
                .position(Pos.TOP_RIGHT)
                .hideAfter(Duration.seconds(3));                    
                 // The window is reached through the week combo's scene, since the notification
                 // needs an owner stage.
                 Stage stage=(Stage)cmbweek.getScene().getWindow();
                 stage.getScene().getStylesheets().clear();
                 if(!booleanstyle)
                  stage.getScene().getStylesheets().add("/asset/theme.css");
                 else
                  stage.getScene().getStylesheets().add("/asset/theme_1.css");
                 notificationbuilder.owner(stage);
                 notificationbuilder.graphic(null);
                 notificationbuilder.show();
            });
        }  
        });
         // Both threads were just created, so this check passes on each call.
         if(!t1.isAlive()&& !t2.isAlive()) {    
            t2.start();           
            // wait for the notification thread before starting the answer thread
            while(t2.isAlive()){ } 
            // t2 only posts a runLater, so the wait is short; t1 starts after it.
            t1.start();
            } 
        // Returns the value set above, before any of the threads run.
        return correct;
    }
   
    /**
     * The four answer handlers differ only in their button. A wrong answer records the pair at
     * current, which the wrong path never changes.
     */
    @FXML
    private void checkansa(ActionEvent event) {
    
        boolean b=checkans(btnans1.getText(),btnans1);      
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
        
    }
    @FXML
    private void chceckansb(ActionEvent event) {
    boolean b=checkans(btnans2.getText(),btnans2);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }         
    
    @FXML
    private void chceckansc(ActionEvent event) {
    boolean b=checkans(btnans3.getText(),btnans3);
        if (!b)  {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }
    @FXML
    private void chceckansd(ActionEvent event) {
    boolean b=checkans(btnans4.getText(),btnans4);
        if (!b) {
            writetoFile(hiragana.get(index.get(current)), kanji.get(index.get(current)));
        }
    }
    
    /**
     * Clearing the whole list removes btnright and btnwrong along with any other class, leaving
     * only "button".
     */
    public void clearsytles(){
        btnans1.getStyleClass().clear();
        btnans1.getStyleClass().add("button");      
        btnans2.getStyleClass().clear();
        btnans2.getStyleClass().add("button");
        btnans3.getStyleClass().clear();
        btnans3.getStyleClass().add("button");
        btnans4.getStyleClass().clear();
        btnans4.getStyleClass().add("button");
    }
    /**
     * The file is re-read first, so entries appended earlier in this session count as already
     * present. Only readings are compared, after trimming. A second word with the same reading but
     * different kanji is therefore not recorded.
     */
    public void writetoFile(String hira,String kanji) {      
        loadError();
        Path hirapath=Paths.get(hiratxt.getAbsolutePath());
        Path kanjipath=Paths.get(kanjitxt.getAbsolutePath());
        try { 
           boolean found=false;
            for(int i=0;i<errorhira.size();i++){
                String sub=errorhira.get(i).trim();
                String hira2=hira.trim();
                if(sub.equals(hira2)){
                 found=true;
                }
            }
            // Each Files.write call appends one line with the line separator, and both files get a
            // line in the same call, so their lines stay paired.
            if(!found){
            Files.write(hirapath, Arrays.asList(hira), StandardCharsets.UTF_8,
              StandardOpenOption.APPEND);
            Files.write(kanjipath, Arrays.asList(kanji), StandardCharsets.UTF_8,
               StandardOpenOption.APPEND);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Each list is replaced by a fresh read. The lists are cleared first, so a file that fails to
     * read leaves its list empty.
     */
    public void loadError() {
        Path hirapath=Paths.get(hiratxt.getAbsolutePath());
        Path kanjipath=Paths.get(kanjitxt.getAbsolutePath());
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
        // The chooser opens in the kanjipractice folder, where the missed-word files live, so
        // those files can be loaded back as a quiz.
        DirectoryChooser dr=new DirectoryChooser();
        dr.setInitialDirectory(hiratxt.getParentFile());
        File directory=dr.showDialog(null);   
        File hira3=new File(directory+sl+"hiragana.txt");
        File kanji3=new File(directory+sl+"kanji.txt");
            // Both hiragana.txt and kanji.txt must exist in the chosen folder.
            if(hira3.exists()&&kanji3.exists()) {
            try {
                List<String>temphiragana=Files.readAllLines(Paths.get(hira3.getAbsolutePath()),StandardCharsets.UTF_8);
                List<String> tempkanji=Files.readAllLines(Paths.get(kanji3.getAbsolutePath()),StandardCharsets.UTF_8);
                // The week and day selections are cleared first; their listeners load nothing for
                // a cleared selection, and the lists are then replaced with the downloaded ones.
                if(temphiragana.size()>5&&temphiragana.size()==tempkanji.size()){
                // Folders with 6 lines in each file are accepted; 5 and 5, or 10 and 9, are
                // rejected. The cleared selections leave the combos blank for this custom set.
                cmbweek.getSelectionModel().clearSelection();
                cmbday.getSelectionModel().clearSelection();
                cmbday.setVisible(false);                 
                current = 0;               
                hiragana.clear();
                kanji.clear();
                index.clear();
                // The newly read lists replace the static ones outright; the clear calls above act
                // on the old lists.
                hiragana=temphiragana;
                kanji=tempkanji;
                for(int l=0;l<hiragana.size();l++){
                    index.add(l);
                }
                Collections.shuffle(index);
                slider.setMin(1);
                // The slider value is not set here; the posted selectqusans result sets it to
                // current + 1, which is 1.
                slider.setMax(hiragana.size());         
                selectqusans();         
                // Posted to the FX queue, so the notice is updated after this handler returns.
                Platform.runLater(()->{
                      lblnotice.setVisible(true);
                    lblnotice.getStyleClass().clear();
                   lblnotice.getStyleClass().add("customloadlabelcorrect");
                    lblnotice.setText("Loaded Successfully!");
                            // For a folder named "[N2 Week 1] verbs", the title becomes "[N2 Week
                            // 1]", up to and including the first "]".
                            if(directory.getName().contains("] ")){
                                lblquestion1.setText(directory.getName().substring(0, directory.getName().indexOf("]")+1));
                            }
                            // The 3 second sleep runs on a thread of its own, so the window stays
                            // live and shows the notice for that pause.
                            new Thread(()->{
                                try {
                                    Thread.sleep(3000);
                                    Platform.runLater(()->lblnotice.setVisible(false));
                                } catch (InterruptedException ex) {
                                    Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }).start();
                    
                });
           }else{
                 // Shown when the files differ in line count or have 5 lines or fewer; the current
                 // lists stay as they are.
                 Platform.runLater(()->{
                    lblnotice.setVisible(true);
                    lblnotice.getStyleClass().clear();
                    lblnotice.getStyleClass().add("customloadlabelwrong");
                    lblnotice.setText("Less than 6 kanjis or two files do not have equal number of words!");
                    new Thread(()->{
                       try {
                           Thread.sleep(3000);
                           Platform.runLater(()->lblnotice.setVisible(false));
                       } catch (InterruptedException ex) {
                           Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                       }
                    }).start();
                 }); 
             }           
            } catch (IOException ie) {
                ie.printStackTrace();
          }
           
        }else{
                // Shown when either file is missing from the chosen folder.
                Platform.runLater(()->{
                  lblnotice.getStyleClass().clear();
                  lblnotice.getStyleClass().add("customloadlabelwrong");
                  lblnotice.setText("Can't load file!!!");
                  lblnotice.setVisible(true);
                  new Thread(()->{
                      try {
                          Thread.sleep(3000);
                          Platform.runLater(()->lblnotice.setVisible(false));
                      } catch (InterruptedException ex) {
                          Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                      }
                  }).start();
              });
            }
    }

    /**
     * Applies the bundled Japanese font at size 10 to the question and choices. If the resource is
     * missing or Font.loadFont returns null, the controls keep their fonts.
     */
    public void loadFont() {       
       URL fonturl = getClass().getResource("/asset/jpfont.ttf");
       if(fonturl != null ){
       Font f = Font.loadFont(fonturl.toExternalForm(), 10);
       if( f != null ){
      lblquestion.setFont(f);
      btnans1.setFont(f);
      btnans2.setFont(f);
      btnans3.setFont(f);
      btnans4.setFont(f);      
       }
    }
    } public void FonttoggleLoad() {
        btnfonttoggle.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (btnfonttoggle.isSelected()) {
                    booleanstyle=true;
                    Stage stage=(Stage)cmbweek.getScene().getWindow();
                    stage.getScene().getStylesheets().clear();
                    stage.getScene().getStylesheets().add("/asset/theme_1.css");     
                    
                }else {
                    booleanstyle=false;
                    Stage stage=(Stage)cmbweek.getScene().getWindow();
                    stage.getScene().getStylesheets().clear();
                    stage.getScene().getStylesheets().add("/asset/theme.css");
                   
                }
            }
        });      
    }
     /**
      * Loads the start-up word set from the n3 root folder and builds its first question. current
      * keeps its initial value of 0.
      */
     public void loadInitial() {
        try {
            hiragana.clear();
            kanji.clear();                           
            BufferedReader br1=
                        new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/kanjichoicedata/kanji/n3/hiragana.txt"), StandardCharsets.UTF_8));
            BufferedReader br2=
                        new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/kanjichoicedata/kanji/n3/kanji.txt"), StandardCharsets.UTF_8));               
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
      * Sets the flag first, then replaces everything in the root stack pane with the splash
      * layout. It hands the pane, root and anchor to SplashfxmlController's static fields and
      * fades the splash in over 5 seconds.
      */
     public void loadSplashScreen() {
        try {
            BranoLia.splashloaded = true;           
            StackPane pane = FXMLLoader.load(getClass().getResource("/branolia/Splashfxml.fxml"));  
            SplashfxmlController.pane=pane;
            root.getChildren().setAll(pane);
            SplashfxmlController.root=root;
            SplashfxmlController.rootanchor2=rootAnchor;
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
      * Slides the title label 400 px right and back, in two 1 second cycles.
      */
     public void animation(){
     TranslateTransition translate = new TranslateTransition();
     translate.setByX(400f);
     translate.setDuration(Duration.millis(1000));
     translate.setCycleCount(2);
     translate.setAutoReverse(true);
     translate.setNode(lblquestion1);
     translate.play();
     translate.setByX(current);
    }
     /**
      * Loads both clips into the static fields each time it is called.
      */
     public void loadSound(){
         right= new AudioClip(this.getClass().getResource("/asset/right.wav").toString());
         wrong=  new AudioClip(this.getClass().getResource("/asset/wrong.wav").toString());   
     }

    /**
     * Called with a null event from the HOME key, and also as a handler.
     */
    @FXML
    private void goHome(ActionEvent event) {
       loadSplashScreen();       
    }
    /**
     * Flips each button on its own; since all four always change together, they stay in the same
     * state.
     */
    public void toggleBtnans(){
      btnans1.setVisible(!btnans1.isVisible()); 
      btnans2.setVisible(!btnans2.isVisible()); 
      btnans3.setVisible(!btnans3.isVisible()); 
      btnans4.setVisible(!btnans4.isVisible()); 
    }
    /**
     * Hides the buttons rather than disabling them; DOWN or a click brings them back.
     */
    public void disableansbtns(){
        btnans1.setVisible(false);
        btnans2.setVisible(false);
        btnans3.setVisible(false);
        btnans4.setVisible(false);
    }
    // appends a zero-width non-joiner after a JSON escape/unescape round trip
    public static String fixmyanamrfont(String text){
        if(text.length()<1)
        return null;
        StringBuilder escapebuilder = new StringBuilder ();
        String unescape="";
         escapebuilder.append(StringEscapeUtils.escapeJson(text)).append("\u200c");
        unescape=StringEscapeUtils.unescapeJson(escapebuilder.toString());
        return unescape;
    }

   
}
