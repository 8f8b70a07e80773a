/*
 * Runs the game's screen as one MIDP Canvas whose behaviour is picked by the numeric GameState:
 * the menu, an idle power-up legend, a single-player game with save and load, three-letter name
 * entry, and a timed two-player match whose connection and scores are read from objects on the
 * midlet. A background thread in run() moves the starfield and, while playing, the ship, meteors
 * and power-up, then requests a repaint at a rate that paint() adjusts from its own measured paint
 * count. Key handlers and soft-key commands change GameState, and paint() also performs several
 * transitions itself while drawing. Transitions that change the soft keys call RemoveAllCommands()
 * and then AddCommands(), so the commands always match the new state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class gameCanvas extends Canvas
    implements Runnable, CommandListener
{

    /**
     * FrameX, FrameY, Size, TitleY and strText are only assigned in this class; their values are
     * never read here.
     */
    private int FrameX;
    private int FrameY;
    private int Size;
    private int TICKER;
    private int TitleY;
    /**
     * Menu row under the cursor, 0 to 5 in the order drawn by DrawMenu: single, multi, options,
     * high scores, about, instructions.
     */
    private int CurSelect;
    /**
     * 2 makes the pause screen show GAME SAVED instead of PAUSED; RESUME sets it back to 0.
     */
    private int GAME_SAVED;
    Image imgShip;
    Image imgMeteor;
    Image imgExplode;
    Image imgPowerUp;
    Image Ship;
    Image imgGameLogo;
    Image imgNewHighScore;
    Image imgBackground;
    /**
     * One row per star: column, row and downward speed in pixels per tick.
     */
    int Starfield[][];
    private int PUX;
    private int PUY;
    private int PUwidth;
    private int PUheight;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    int w;
    int h;
    /**
     * Slot in the high-score table where the last single-player score was placed; cmdEnd writes
     * the entered name there.
     */
    int NewY;
    String strText;
    /**
     * 0 for a single-player game, 1 for a two-player match; it decides lives, scoring table, pause
     * command and panel layout.
     */
    int GameType;
    /**
     * Screen selector read by paint, keyPressed, AddCommands and tick: 0 menu, 1 init, 2 playing,
     * 4 single-player game over, 5 loading, 6 high-score name, 7 paused, 8 power-up legend, 10 ask
     * to continue save, 11 network notice, 12 player name, 13 connecting, 14 match over, 20
     * multi-player expired.
     */
    int GameState;
    int MultiInit;
    private Thread thread;
    private KeyBoard kbdKey;
    public MeteorStorm midlet;
    public long GAME_END_TIME;
    public long GAME_TIME_LEFT;
    public int REMOTE_SCORE;
    Image IMG_SINGLE;
    Image IMG_MULTI;
    Image IMG_OPTIONS;
    Image IMG_HIGHSCORES;
    Image IMG_ABOUT;
    Image IMG_INSTRUCTIONS;
    Image IMG_GAMESAVED;
    Image IMG_PAUSED;
    Image IMG_LOADING;
    Image IMG_GAMEOVER;
    Image IMG_READY;
    Image IMG_GO;
    public Playership You;
    public PowerUp Pup;
    public Meteor Meteors[];
    int centerX;
    int centerY;
    int ActionButton;
    int Action;
    /**
     * Counts paints during the READY / GO countdown in PlayGame.
     */
    int READY_GO_TICKER;
    int INT_SCORE;
    int INT_LIVES;
    int INT_LEVEL;
    int INT_SPEED;
    int INT_NEXTLEVEL;
    public int TOTAL_METEORS;
    public boolean READY_GO;
    public boolean LOADED_GAME;
    /**
     * One-element array so it can be passed to and returned from the Recorder record helpers.
     */
    public String PLAYER_NAME[];
    int i;
    private long now;
    private long stophere;
    private int FPS;
    private int PAINT_COUNT;
    int SX;
    int SY;
    int SHIP_WIDTH;
    /**
     * Written by commandAction on the event thread and read by run() on the game thread, hence
     * volatile.
     */
    volatile boolean isPaused;
    public long Cur_Time;
    /**
     * Deadline for the idle switch between the menu and the power-up legend; each key press in the
     * menu pushes it 5 seconds ahead.
     */
    public long End_Time;
    int GameSize;
    static String LABEL_PAUSE = "PAUSE";
    static String LABEL_RESUME = "RESUME";
    static String LABEL_CONTINUE = "CONTINUE";
    static String LABEL_GAMEOVER = "GAME OVER";
    static String LABEL_PAUSED = "PAUSED";
    static String LABEL_SINGLE = "SINGLE PLAYER";
    static String LABEL_MULTI = "MULTI PLAYER";
    static String LABEL_OPTIONS = "OPTIONS";
    static String LABEL_EXIT = "EXIT";
    static String LABEL_SAVE = "SAVE";
    static String LABEL_HIGHSCORES = "HIGH SCORES";
    static String LABEL_ABOUT = "ABOUT";
    static String LABEL_INSTRUCTIONS = "INSTRUCTIONS";
    static String LABEL_SELECT = "SELECT";
    static String LABEL_QUIT = "QUIT";
    static String LABEL_READY = "READY";
    static String LABEL_END = "END";
    static String LABEL_GO = "GO";
    static String LABEL_YES = "YES";
    static String LABEL_NO = "NO";
    static String LABEL_GAMESAVED = "GAME SAVED";
    static String LABEL_LOADING = "LOADING";
    /**
     * Target tick rate for run(); paint() lowers it to 6 when fewer than 6 paints were counted in
     * the last second.
     */
    private int FRAMES_PER_SECOND;
    public long GAME_DURATION;
    boolean NewHighScore;
    /**
     * Set once the "A VS B" screen has been shown for enough paints; the next paint of state 13
     * starts the match.
     */
    private boolean PAUSE_BEFORE_START;
    private Command cmdPause;
    private Command cmdResume;
    private Command cmdContinue;
    private Command cmdQuit;
    private Command cmdSelect;
    private Command cmdSave;
    private Command cmdExit;
    private Command cmdEnd;
    private Command cmdYes;
    private Command cmdNo;
    int TOTAL_STARS = 20;
    static int MAX_SPEED = 5;

    /**
     * Sets every field to its starting value, picks sprite sizes from the screen width, loads
     * images and places the menu. createImages() must run after w, h and GameSize are known and
     * before SHIP_WIDTH reads Ship. GameState is still 0 here, so AddCommands() installs SELECT
     * and EXIT. The menu first switches to the power-up legend after 15 seconds instead of the 5
     * seconds used later.
     */
    public gameCanvas(MeteorStorm midlet)
    {
        FrameX = 0;
        FrameY = 0;
        Size = 0;
        TICKER = 0;
        TitleY = 0;
        CurSelect = 0;
        GAME_SAVED = 0;
        Starfield = new int[TOTAL_STARS][3];
        You = null;
        Pup = null;
        Meteors = new Meteor[8];
        TOTAL_METEORS = 6;
        READY_GO = false;
        LOADED_GAME = false;
        PLAYER_NAME = new String[1];
        i = 0;
        FPS = 0;
        PAINT_COUNT = 0;
        SX = 0;
        SY = 0;
        isPaused = true;
        GameSize = 0;
        FRAMES_PER_SECOND = 10;
        GAME_DURATION = 45000L;
        NewHighScore = false;
        PAUSE_BEFORE_START = false;
        this.midlet = midlet;
        w = getWidth();
        h = getHeight();
        centerX = w / 2;
        centerY = h / 2;
        // The power-up legend is a 96-pixel-wide box centred on screen; its height grows with the
        // screen bucket.
        PUX = centerX - 48;
        PUY = centerY - 16;
        PUheight = 32;
        PUwidth = 96;
        // Width buckets: under 120 pixels keeps GameSize 0 and a 32-pixel legend, 120 to 175 gives
        // 1 and 48, 176 or more gives 2 and 64. For example, a 128-wide screen uses the middle
        // sprite set.
        if(w >= 120 && w < 176)
        {
            GameSize = 1;
            PUheight = 48;
            PUY = centerY - 24;
        } else
        if(w >= 176)
        {
            GameSize = 2;
            PUheight = 64;
            PUY = centerY - 32;
        }
        createImages();
        Action = 0;
        ActionButton = 1;
        // The menu frame is 82 pixels wide and centred, so frameX is half the width minus 41; on a
        // 176-wide screen frameX is 47. SY starts at the first row, 6 pixels above frameY.
        frameX = w / 2 - 41;
        frameY = h - 44;
        frameWidth = 82;
        frameHeight = 36;
        SX = frameX + 1;
        SY = frameY - 6;
        SHIP_WIDTH = Ship.getWidth();
        // All commands share priority 2.
        cmdSelect = new Command(LABEL_SELECT, Command.OK, 2);
        cmdQuit = new Command(LABEL_QUIT, Command.OK, 2);
        cmdSave = new Command(LABEL_SAVE, Command.OK, 2);
        cmdContinue = new Command(LABEL_CONTINUE, Command.OK, 2);
        cmdResume = new Command(LABEL_RESUME, Command.OK, 2);
        cmdPause = new Command(LABEL_PAUSE, Command.OK, 2);
        cmdExit = new Command(LABEL_EXIT, Command.OK, 2);
        cmdEnd = new Command(LABEL_END, Command.OK, 2);
        cmdYes = new Command(LABEL_YES, Command.OK, 2);
        cmdNo = new Command(LABEL_NO, Command.OK, 2);
        RemoveAllCommands();
        AddCommands();
        setCommandListener(this);
        Init_Starfield();
        Cur_Time = System.currentTimeMillis();
        End_Time = System.currentTimeMillis() + 15000L;
    }

    /**
     * Gives each star a random column, row and speed; tick() later adds the speed to the row on
     * every tick.
     */
    private void Init_Starfield()
    {
        for(int j = 0; j < TOTAL_STARS; j++)
            Starfield[j][0] = Tools.RANDOM(w);

        for(int k = 0; k < TOTAL_STARS; k++)
            Starfield[k][1] = Tools.RANDOM(h);

        for(int l = 0; l < TOTAL_STARS; l++)
            Starfield[l][2] = Tools.RANDOM(MAX_SPEED) + 1;

    }

    /**
     * Each star gets a fresh random colour on every paint, so the stars flicker; each one is a
     * single pixel drawn as a zero-length line.
     */
    private void DrawStars(Graphics graphics)
    {
        for(int j = 0; j < TOTAL_STARS; j++)
        {
            graphics.setColor(Tools.RANDOM(255), Tools.RANDOM(255), Tools.RANDOM(255));
            graphics.drawLine(Starfield[j][0], Starfield[j][1], Starfield[j][0], Starfield[j][1]);
        }

    }

    /**
     * Removes all ten commands so AddCommands() can rebuild the set for the current GameState.
     */
    public void RemoveAllCommands()
    {
        removeCommand(cmdSelect);
        removeCommand(cmdQuit);
        removeCommand(cmdPause);
        removeCommand(cmdResume);
        removeCommand(cmdContinue);
        removeCommand(cmdSave);
        removeCommand(cmdEnd);
        removeCommand(cmdExit);
        removeCommand(cmdYes);
        removeCommand(cmdNo);
    }

    /**
     * Handles soft-key commands. It clears all commands first, switches on the command to change
     * GameState or call into the midlet, and ends with AddCommands() so the new state's commands
     * appear. The SELECT branch must stay the same as the FIRE branch of the menu in keyPressed.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        RemoveAllCommands();
        if(command == cmdSelect)
        {
            // Single player: a save with LoadedGame[1] above 0 leads to the continue question
            // (10); otherwise straight to loading (5).
            if(CurSelect == 0)
            {
                GameType = 0;
                midlet.LoadGame();
                if(midlet.LoadedGame[1] > 0)
                    GameState = 10;
                else
                    GameState = 5;
            } else
            if(CurSelect == 1)
            {
                // Two-player start goes to name entry (12) with the last stored name filled in;
                // when the midlet reports it inactive, state 20 shows the expired notice.
                if(midlet.MultiActive)
                {
                    GameState = 12;
                    GameType = 1;
                    InitKeyBoard();
                    PLAYER_NAME = Recorder.LoadRecordset("PLAYER_NAME", 1);
                    if(PLAYER_NAME[0] != null)
                        kbdKey.Set(PLAYER_NAME[0]);
                } else
                {
                    GameState = 20;
                }
            } else
            if(CurSelect == 2)
                midlet.Options();
            else
            if(CurSelect == 3)
                midlet.HighScores();
            else
            if(CurSelect == 4)
                midlet.About();
            else
            if(CurSelect == 5)
                midlet.Instructions();
        } else
        if(command == cmdExit)
            midlet.exitRequested();
        else
        if(command == cmdQuit)
        {
            // Quitting a match sets flags on the sender and connection objects before returning to
            // the menu.
            REMOTE_SCORE = 0;
            if(GameType == 1)
            {
                if(midlet.Sendercycle != null)
                    midlet.Sendercycle.DisconnectMe = true;
                if(midlet.con != null)
                    midlet.con.disconnected = true;
            }
            GameState = 0;
        } else
        if(command == cmdPause)
        {
            isPaused = true;
            GameState = 7;
        } else
        if(command == cmdResume)
        {
            isPaused = false;
            GAME_SAVED = 0;
            GameState = 2;
        } else
        if(command == cmdContinue)
        {
            // After a single-player game over, a place in the table leads to name entry (6);
            // otherwise back to the menu. In two-player name entry the three letters are stored as
            // PLAYER_NAME and the network notice (11) follows.
            if(GameType == 0)
            {
                if(NewHighScore)
                {
                    GameState = 6;
                    InitKeyBoard();
                } else
                {
                    GameState = 0;
                }
            } else
            {
                GameState = 11;
                PLAYER_NAME[0] = kbdKey.strText;
                Recorder.SaveRecordset(PLAYER_NAME, "PLAYER_NAME", 1);
            }
        } else
        if(command == cmdSave)
        {
            midlet.SaveGame();
            GAME_SAVED = 2;
        } else
        if(command == cmdEnd)
        {
            // Fills the name for the slot chosen in CheckForHighScore, saves the table and opens
            // the score board.
            midlet.HighScoreNames[NewY] = kbdKey.strText;
            midlet.SaveHighScores();
            GameState = 0;
            midlet.HighScoreBoard();
        } else
        if(command == cmdNo)
        {
            GameState = 5;
            midlet.LoadedGame[1] = 0; // a fresh game: losing it leaves the save
        }
        else
        if(command == cmdYes)
        {
            // LOADED_GAME tells the next InitGame to restore the save and is cleared there.
            GameState = 5;
            LOADED_GAME = true;
        }
        AddCommands();
    }

    /**
     * Adds the commands that belong to the current GameState. Pause appears only in single-player
     * play; the states without a case, such as loading, legend, connecting and expired, get no
     * commands.
     */
    public void AddCommands()
    {
        switch(GameState)
        {
        case 0:
            addCommand(cmdSelect);
            addCommand(cmdExit);
            break;

        case 2:
            if(GameType == 0)
                addCommand(cmdPause);
            addCommand(cmdQuit);
            break;

        case 4:
            addCommand(cmdContinue);
            break;

        case 6:
            addCommand(cmdEnd);
            break;

        case 7:
            addCommand(cmdResume);
            addCommand(cmdSave);
            break;

        case 10:
            addCommand(cmdYes);
            addCommand(cmdNo);
            break;

        case 11:
            addCommand(cmdQuit);
            break;

        default:
            break;

        case 12:
            addCommand(cmdContinue);
            break;

        case 14:
            addCommand(cmdQuit);
            break;
        }
    }

    /**
     * Builds a new player, power-up and all eight meteors and resets score to 0, lives to 3, level
     * to 1 with the next level at 50 points, then sets the READY / GO countdown. The match length
     * comes from SETTINGS[2]: 0 gives 45 s, 1 gives 90 s, 2 gives 180 s, and any other value keeps
     * the previous duration. When LOADED_GAME is set the saved values then replace the fresh ones.
     */
    public void InitGame()
    {
        You = new Playership(this);
        You.ResetPlayer();
        Pup = new PowerUp(this);
        INT_SCORE = 0;
        INT_LIVES = 3;
        INT_LEVEL = 1;
        INT_SPEED = 0;
        INT_NEXTLEVEL = 50;
        for(int j = 0; j < 8; j++)
            Meteors[j] = new Meteor(this);

        READY_GO = true;
        switch(midlet.SETTINGS[2])
        {
        case 0:
            GAME_DURATION = 45000L;
            break;

        case 1:
            GAME_DURATION = 90000L;
            break;

        case 2:
            GAME_DURATION = 180000L;
            break;
        }
        if(LOADED_GAME)
        {
            System.out.println("start load");
            // LoadedGame layout used here: 0, 28 and 29 for the player, 2 score, 3 lives, four
            // values per meteor from index 4, and 30 to 32 for the power-up.
            You.LoadPlayer(midlet.LoadedGame[0], midlet.LoadedGame[28], midlet.LoadedGame[29]);
            INT_SCORE = midlet.LoadedGame[2];
            INT_LIVES = midlet.LoadedGame[3];
            // The level is rebuilt from the score rather than stored. Example: a score of 130
            // gives level 3 and a next threshold of 150.
            INT_LEVEL = INT_SCORE / 50 + 1;
            INT_NEXTLEVEL = INT_LEVEL * 50;
            // Meteor i reads indices (i+1)*4 to (i+1)*4+3, so meteor 0 uses 4 to 7 and meteor 5
            // uses 24 to 27. A zero first value means no meteor was saved, so the fresh one is
            // destroyed and then marked not dead.
            for(int i = 0; i < TOTAL_METEORS; i++)
                if(midlet.LoadedGame[(i + 1) * 4] > 0)
                    Meteors[i].LoadMeteor(midlet.LoadedGame[(i + 1) * 4], midlet.LoadedGame[(i + 1) * 4 + 1], midlet.LoadedGame[(i + 1) * 4 + 2], midlet.LoadedGame[(i + 1) * 4 + 3]);
                else
                {
                    Meteors[i].DestroyMeteor();
                    Meteors[i].DEAD = false;
                }

            // The power-up is restored only when its third saved value is above 0.
            if(midlet.LoadedGame[32] > 0)
                Pup.LoadPowerUp(midlet.LoadedGame[30], midlet.LoadedGame[31], midlet.LoadedGame[32]);
            else
                Pup.DestroyPowerUp();
            LOADED_GAME = false;
        }
    }

    /**
     * Fills the full-screen background image with black; paint() draws it first on every frame.
     */
    private void BuildImage()
    {
        Graphics graphics = imgBackground.getGraphics();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, w, h);
    }

    /**
     * Loads the shared images, prerenders each label through the midlet's custom font, and picks
     * the S, plain or L sprite set for GameSize 0, 1 or 2. All loads share one try, so a failure
     * stops the loads after it and leaves those fields null.
     */
    public void createImages()
    {
        try
        {
            imgBackground = Image.createImage(w, h);
            BuildImage();
            Ship = Image.createImage("/icon.png");
            imgGameLogo = Image.createImage("/Glogo.png");
            imgNewHighScore = Image.createImage("/NewHighScore.PNG");
            IMG_GAMESAVED = midlet.CustomFonts.BuildStringImage(LABEL_GAMESAVED);
            IMG_PAUSED = midlet.CustomFonts.BuildStringImage(LABEL_PAUSED);
            IMG_LOADING = midlet.CustomFonts.BuildStringImage(LABEL_LOADING);
            IMG_GAMEOVER = midlet.CustomFonts.BuildStringImage(LABEL_GAMEOVER);
            IMG_SINGLE = midlet.CustomFonts.BuildStringImage(LABEL_SINGLE);
            IMG_MULTI = midlet.CustomFonts.BuildStringImage(LABEL_MULTI);
            IMG_OPTIONS = midlet.CustomFonts.BuildStringImage(LABEL_OPTIONS);
            IMG_ABOUT = midlet.CustomFonts.BuildStringImage(LABEL_ABOUT);
            IMG_INSTRUCTIONS = midlet.CustomFonts.BuildStringImage(LABEL_INSTRUCTIONS);
            IMG_HIGHSCORES = midlet.CustomFonts.BuildStringImage(LABEL_HIGHSCORES);
            IMG_READY = midlet.CustomFonts.BuildStringImage(LABEL_READY);
            IMG_GO = midlet.CustomFonts.BuildStringImage(LABEL_GO);
            if(GameSize == 0)
            {
                imgShip = Image.createImage("/SStarFighter.png");
                imgMeteor = Image.createImage("/SMeteor.png");
                imgExplode = Image.createImage("/SExplode.png");
                imgPowerUp = Image.createImage("/SPowerUps.PNG");
            } else
            if(GameSize == 1)
            {
                imgShip = Image.createImage("/StarFighter.png");
                imgMeteor = Image.createImage("/Meteor.png");
                imgExplode = Image.createImage("/Explode.png");
                imgPowerUp = Image.createImage("/PowerUps.PNG");
            } else
            {
                imgShip = Image.createImage("/LStarFighter.png");
                imgMeteor = Image.createImage("/LMeteor.png");
                imgExplode = Image.createImage("/LExplode.png");
                imgPowerUp = Image.createImage("/LPowerUps.PNG");
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Starts the game loop thread; stop() only clears the reference, and run() ends after the pass
     * in progress.
     */
    public synchronized void start()
    {
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void stop()
    {
        thread = null;
    }

    /**
     * Game loop. While not paused, each pass calls tick() and sleeps out the rest of the frame;
     * paused passes skip both. Every pass then checks the match timer, collects the opponent's
     * score after a match and requests a repaint.
     */
    public void run()
    {
        do
        {
            if(!isPaused)
            {
                // At 10 ticks per second a frame is 100 ms; a tick that took 30 ms is followed by
                // a 70 ms sleep. At 6 per second the frame is 166 ms.
                int frameMillis = 1000 / FRAMES_PER_SECOND;
                long tickStart = System.currentTimeMillis();
                tick();
                int tickMillis = (int)(System.currentTimeMillis() - tickStart);
                if(tickMillis < frameMillis)
                    try
                    {
                        Thread.sleep(frameMillis - tickMillis);
                    }
                    catch(Exception exception) { }
            }
            // In a running match the time left is shown by DrawPanel; once it goes negative the
            // match ends through Restart with zero lives.
            if(GameType == 1 && GameState == 2)
            {
                GAME_TIME_LEFT = GAME_END_TIME - System.currentTimeMillis();
                if(GAME_TIME_LEFT < 0L)
                {
                    INT_LIVES = 0;
                    Restart();
                }
            }
            // The remote score is copied once and the source is zeroed so it is not read again;
            // GAMEOVER is then set on the sender.
            if(GameState == 14 && midlet.Sendercycle.scoreInfoRemote > 0)
            {
                REMOTE_SCORE = midlet.Sendercycle.scoreInfoRemote;
                midlet.Sendercycle.scoreInfoRemote = 0;
                if(midlet.Sendercycle.opponent_disconnected || midlet.Sendercycle.disconnected)
                    midlet.Sendercycle.connection = 2;
                midlet.Sendercycle.GAMEOVER = true;
            }
            repaint();
        } while(thread != null);
    }

    /**
     * Moves every star down by its speed and respawns it at the top with a new column and speed
     * once it passes the bottom. The player, meteors and power-up advance only during play (state
     * 2) after the READY / GO countdown.
     */
    public void tick()
    {
        for(int j = 0; j < TOTAL_STARS; j++)
        {
            Starfield[j][1] += Starfield[j][2];
            if(Starfield[j][1] > h)
            {
                Starfield[j][0] = Tools.RANDOM(w);
                Starfield[j][1] = 0;
                Starfield[j][2] = Tools.RANDOM(MAX_SPEED) + 1;
            }
        }

        switch(GameState)
        {
        case 2:
            if(!READY_GO)
            {
                You.tick();
                for(int k = 0; k < TOTAL_METEORS; k++)
                    Meteors[k].tick();

                Pup.tick();
            }
            break;
        }
    }

    /**
     * Raises the level by at most one per call; levels fall every 50 points, so a score of 50
     * gives level 2 with the next at 100.
     */
    public void ScoreCheck()
    {
        if(INT_SCORE >= INT_NEXTLEVEL)
        {
            INT_LEVEL++;
            INT_NEXTLEVEL += 50;
        }
    }

    /**
     * Inserts the final score into the midlet's tables. Each table is a block of five scores
     * assumed highest first. Scanning from the bottom, every entry lower than the new score is
     * moved down one slot and overwritten, so the score bubbles up to its place. Example: scores
     * 50, 40, 30, 20, 10 and a score of 35 end as 50, 40, 35, 30, 20 with NewY set to 2.
     */
    public void CheckForHighScore()
    {
        if(GameType == 0)
        {
            NewHighScore = false;
            NewY = 0;
            for(int j = 4; j >= 0; j--)
                if(midlet.Scores[j] < INT_SCORE)
                {
                    // The last slot has nothing below it, so its old entry is dropped.
                    if(j + 1 < 5)
                    {
                        midlet.Scores[j + 1] = midlet.Scores[j];
                        midlet.HighScoreNames[j + 1] = midlet.HighScoreNames[j];
                        midlet.intUPLOAD[j + 1] = midlet.intUPLOAD[j];
                    }
                    midlet.Scores[j] = INT_SCORE;
                    midlet.intUPLOAD[j] = 1;
                    NewHighScore = true;
                    NewY = j;
                }

        } else
        {
            // Two-player results go in a separate block of five chosen by the duration setting:
            // (SETTINGS[2] + 1) * 5, so setting 1 uses slots 10 to 14. The name is filled at once
            // and the table saved immediately.
            int k = midlet.SETTINGS[2];
            System.out.println("gametype:" + midlet.SETTINGS[2]);
            k = (k + 1) * 5;
            System.out.println("type:" + k);
            for(int l = k + 4; l >= k; l--)
                if(midlet.Scores[l] < INT_SCORE)
                {
                    if(l + 1 < k + 5)
                    {
                        midlet.Scores[l + 1] = midlet.Scores[l];
                        midlet.HighScoreNames[l + 1] = midlet.HighScoreNames[l];
                        midlet.intUPLOAD[l + 1] = midlet.intUPLOAD[l];
                    }
                    midlet.Scores[l] = INT_SCORE;
                    midlet.intUPLOAD[l] = 0;
                    midlet.HighScoreNames[l] = PLAYER_NAME[0];
                }

            midlet.SaveHighScores();
        }
    }

    /**
     * Only single-player games lose lives; a match runs until its timer ends.
     */
    public void DestroyPlayer()
    {
        if(GameType == 0)
            INT_LIVES--;
        You.isExists = false;
        You.frame = 0;
    }

    /**
     * Called after a death or the end of a match. With no lives left it ends the game: state 4 and
     * the high-score check for a single player, where a loaded save's record is overwritten with
     * "0", or state 14 and the GAMEOVER flag for a match. In every case the power-up, player and
     * meteors are reset, which also serves as the respawn after a death.
     */
    public void Restart()
    {
        if(INT_LIVES <= 0)
        {
            if(GameType == 0)
            {
                GameState = 4;
                RemoveAllCommands();
                AddCommands();
                CheckForHighScore();
                System.out.println(midlet.LoadedGame[1]);
                if(midlet.LoadedGame[1] != 0)
                    Recorder.SetRecord("SaveGame", "0");
            } else
            {
                GameState = 14;
                RemoveAllCommands();
                AddCommands();
                CheckForHighScore();
                midlet.Sendercycle.GAMEOVER = true;
            }
        }
        Pup.DestroyPowerUp();
        You.ResetPlayer();
        for(int j = 0; j < TOTAL_METEORS; j++)
            Meteors[j].SetMeteor();

    }

    /**
     * Routes a key press by GameState. The menu moves the cursor or chooses an item, play sets the
     * ship's movement and fire flags, the two name screens edit three letters, and several notice
     * screens return to the menu or move on on any key.
     */
    public void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        switch(GameState)
        {
        case 0:
            // Any key in the menu postpones the switch to the power-up legend by 5 seconds.
            End_Time = System.currentTimeMillis() + 5000L;
            // Moving wraps between the first and last of the six items, and SY moves by 8 pixels
            // per item.
            if(keyCode == KEY_NUM3 || action == UP)
            {
                // Each row is 8 pixels apart; moving up from row 0 wraps to row 5 at frameY + 34,
                // which is frameY - 6 plus 5 rows of 8.
                if(Action == 0)
                {
                    SY -= 8;
                    CurSelect--;
                    if(CurSelect < 0)
                    {
                        CurSelect = 5;
                        SY = frameY + 34;
                    }
                }
            } else
            if(keyCode == KEY_NUM9 || action == DOWN)
            {
                if(Action == 0)
                {
                    SY += 8;
                    CurSelect++;
                    if(CurSelect > 5)
                    {
                        CurSelect = 0;
                        SY = frameY - 6;
                    }
                }
            } else
            if(action == FIRE)
            {
                RemoveAllCommands();
                if(CurSelect == 0)
                {
                    GameType = 0;
                    midlet.LoadGame();
                    if(midlet.LoadedGame[1] > 0)
                        GameState = 10;
                    else
                        GameState = 5;
                } else
                if(CurSelect == 1)
                {
                    if(midlet.MultiActive)
                    {
                        GameState = 12;
                        GameType = 1;
                        InitKeyBoard();
                        PLAYER_NAME = Recorder.LoadRecordset("PLAYER_NAME", 1);
                        if(PLAYER_NAME[0] != null)
                            kbdKey.Set(PLAYER_NAME[0]);
                    } else
                    {
                        GameState = 20;
                    }
                } else
                if(CurSelect == 2)
                    midlet.Options();
                else
                if(CurSelect == 3)
                    midlet.HighScores();
                else
                if(CurSelect == 4)
                    midlet.About();
                else
                if(CurSelect == 5)
                    midlet.Instructions();
                AddCommands();
            }
            break;

        case 2:
            // Movement and fire hold only while the key is down; keyReleased clears them.
            if(action == LEFT || keyCode == KEY_NUM4)
                You.State = 1;
            else
            if(action == RIGHT || keyCode == KEY_NUM6)
                You.State = 2;
            else
            if(action == FIRE || keyCode == KEY_NUM5)
                You.WANT_FIRE = true;
            break;

        default:
            break;

        case 6:
            // Name entry: LEFT and RIGHT pick one of three letters clamped to 0..2, UP and DOWN
            // step the letter backwards or forwards with wraparound between 'A' and 'Z', and FIRE
            // moves to the next letter. The visible text is rebuilt after every key.
            kbdKey.Action = 0;
            if(action == RIGHT)
            {
                kbdKey.LetterOn++;
                if(kbdKey.LetterOn > 2)
                    kbdKey.LetterOn = 2;
            }
            if(action == LEFT)
            {
                kbdKey.LetterOn--;
                if(kbdKey.LetterOn < 0)
                    kbdKey.LetterOn = 0;
            }
            if(action == UP)
            {
                kbdKey.Data[kbdKey.LetterOn]--;
                if(kbdKey.Data[kbdKey.LetterOn] < 'A')
                    kbdKey.Data[kbdKey.LetterOn] = 'Z';
            }
            if(action == DOWN)
            {
                kbdKey.Data[kbdKey.LetterOn]++;
                if(kbdKey.Data[kbdKey.LetterOn] > 'Z')
                    kbdKey.Data[kbdKey.LetterOn] = 'A';
            }
            if(action == FIRE)
            {
                kbdKey.LetterOn++;
                if(kbdKey.LetterOn > 2)
                    kbdKey.LetterOn = 2;
            }
            kbdKey.strText = kbdKey.Data[0] + "" + kbdKey.Data[1] + "" + kbdKey.Data[2];
            break;

        // Any key on the power-up legend returns to the menu with a fresh 5 second idle timer.
        case 8:
            RemoveAllCommands();
            GameState = 0;
            End_Time = System.currentTimeMillis() + 5000L;
            AddCommands();
            break;

        // Any key on the network notice starts the match connection and shows the connecting
        // screen.
        case 11:
            GameState = 13;
            midlet.StartMultiGame();
            break;

        // Same three-letter editing as state 6, here for the two-player name.
        case 12:
            kbdKey.Action = 0;
            if(action == RIGHT)
            {
                kbdKey.LetterOn++;
                if(kbdKey.LetterOn > 2)
                    kbdKey.LetterOn = 2;
            }
            if(action == LEFT)
            {
                kbdKey.LetterOn--;
                if(kbdKey.LetterOn < 0)
                    kbdKey.LetterOn = 0;
            }
            if(action == UP)
            {
                kbdKey.Data[kbdKey.LetterOn]--;
                if(kbdKey.Data[kbdKey.LetterOn] < 'A')
                    kbdKey.Data[kbdKey.LetterOn] = 'Z';
            }
            if(action == DOWN)
            {
                kbdKey.Data[kbdKey.LetterOn]++;
                if(kbdKey.Data[kbdKey.LetterOn] > 'Z')
                    kbdKey.Data[kbdKey.LetterOn] = 'A';
            }
            if(action == FIRE)
            {
                kbdKey.LetterOn++;
                if(kbdKey.LetterOn > 2)
                    kbdKey.LetterOn = 2;
            }
            kbdKey.strText = kbdKey.Data[0] + "" + kbdKey.Data[1] + "" + kbdKey.Data[2];
            break;

        // On the connecting screen a key only leaves once the connection is marked disconnected.
        case 13:
            if(midlet.con.disconnected)
            {
                GameState = 0;
                RemoveAllCommands();
                AddCommands();
            }
            break;

        case 20:
            GameState = 0;
            RemoveAllCommands();
            AddCommands();
            break;
        }
    }

    public void keyReleased(int keyCode)
    {
        switch(GameState)
        {
        case 0:
            Action = 0;
            break;

        case 2:
            You.State = 0;
            You.WANT_FIRE = false;
            break;
        }
    }

    /**
     * A new KeyBoard is made for each name entry, so earlier letters are not kept unless set again
     * with Set().
     */
    public void InitKeyBoard()
    {
        kbdKey = new KeyBoard(this);
        strText = "";
    }

    public void KeyBoards(Graphics graphics)
    {
        kbdKey.Draw(graphics);
    }

    /**
     * Points count only while the ship exists, and each award can raise the level through
     * ScoreCheck.
     */
    public void AddPoints(int points)
    {
        if(You.isExists)
        {
            INT_SCORE += points;
            ScoreCheck();
        }
    }

    /**
     * Draws the black background, then the current GameState, and also advances states that are
     * time- or paint-driven: menu and legend swap every 5 seconds of idle, loading leads to init
     * and then play, and the connecting screen starts the match. After the switch it counts paints
     * per second to tune the tick rate.
     */
    protected void paint(Graphics graphics)
    {
        graphics.drawImage(imgBackground, 0, 0, 0);
        switch(GameState)
        {
        case 0:
            DrawMenu(graphics);
            Cur_Time = System.currentTimeMillis();
            // Idle for 5 seconds in the menu shows the power-up legend (8).
            if(Cur_Time > End_Time)
            {
                RemoveAllCommands();
                GameState = 8;
                End_Time = System.currentTimeMillis() + 5000L;
                AddCommands();
            }
            break;

        // State 5 has already drawn LOADING for one paint, so that text is on screen while the
        // game is built here.
        case 1:
            InitGame();
            GameState = 2;
            RemoveAllCommands();
            AddCommands();
            break;

        case 2:
            // While a power bomb is active the play area is filled white.
            if(You.isExists && You.POWER_BOMB)
                graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, w, h);
            PlayGame(graphics);
            // If the opponent drops during a match, the match ends at once through Restart with
            // zero lives.
            if(GameType == 1 && midlet.Sendercycle.opponent_disconnected)
            {
                INT_LIVES = 0;
                Restart();
            }
            break;

        default:
            break;

        case 4:
            GameOver(graphics);
            // The deadline is kept moving so the game-over screen never triggers the idle switch.
            End_Time = System.currentTimeMillis() + 5000L;
            graphics.drawImage(IMG_GAMEOVER, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            break;

        case 5:
            graphics.drawImage(IMG_LOADING, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            GameState = 1;
            break;

        case 6:
            DrawStars(graphics);
            DrawPanel(graphics);
            KeyBoards(graphics);
            graphics.drawImage(imgNewHighScore, centerX - 24, centerY - 12, 0);
            break;

        case 7:
            PlayGame(graphics);
            if(GAME_SAVED == 2)
                graphics.drawImage(IMG_GAMESAVED, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            else
            if(GAME_SAVED != 1)
                graphics.drawImage(IMG_PAUSED, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            break;

        case 8:
            DrawStars(graphics);
            ShowPowerups(graphics);
            Cur_Time = System.currentTimeMillis();
            if(Cur_Time > End_Time)
            {
                RemoveAllCommands();
                GameState = 0;
                End_Time = System.currentTimeMillis() + 5000L;
                AddCommands();
            }
            break;

        case 10:
            DrawStars(graphics);
            midlet.CustomFonts.DrawString(graphics, "CONTINUE", centerX, centerY - 4, 1);
            midlet.CustomFonts.DrawString(graphics, "SAVED GAME", centerX, centerY + 4, 1);
            graphics.setClip(0, 0, w, h);
            break;

        case 11:
            midlet.CustomFonts.DrawString(graphics, "OPERATION MAY NOT BE", centerX, centerY - 28, 1);
            midlet.CustomFonts.DrawString(graphics, "UNINTERUPTED OR ERROR", centerX, centerY - 20, 1);
            midlet.CustomFonts.DrawString(graphics, "FREE. INTERFACE MAY", centerX, centerY - 12, 1);
            midlet.CustomFonts.DrawString(graphics, "CHANGE DURING GAME", centerX, centerY - 4, 1);
            midlet.CustomFonts.DrawString(graphics, "ACTIVITY. NORMAL", centerX, centerY + 4, 1);
            midlet.CustomFonts.DrawString(graphics, "TARIFFS FOR NETWORK", centerX, centerY + 12, 1);
            midlet.CustomFonts.DrawString(graphics, "ACCESS WILL BE USED.", centerX, centerY + 20, 1);
            graphics.setClip(0, 0, w, h);
            break;

        case 12:
            DrawStars(graphics);
            KeyBoards(graphics);
            midlet.CustomFonts.DrawString(graphics, "ENTER NAME", centerX, centerY - 12, 1);
            graphics.setClip(0, 0, w, h);
            break;

        case 13:
            DrawStars(graphics);
            if(midlet.con.serviceMessage != null)
            {
                // Service message: "\n" breaks the line, "\c" breaks it and centres the next one, "\\" is a backslash
                int centre = 0;
                int lineY = 0;
                String line = "";
                graphics.setColor(255, 255, 255);
                char chars[] = midlet.con.serviceMessage.toCharArray();
                int at = 0;
                int escape;
                do
                {
                    escape = -1;
                    if(at + 1 < chars.length && chars[at] == '\\')
                    {
                        escape = chars[at + 1];
                        at++;
                    }
                    if(at >= chars.length || chars[at] == 0)
                        escape = 0;
                    switch(escape)
                    {
                    case -1:
                        line += chars[at];
                        break;

                    case 0:
                    case 'c':
                    case 'n':
                        if(centre == 1)
                            graphics.drawString(line, centerX, lineY, Graphics.HCENTER | Graphics.TOP);
                        else
                            graphics.drawString(line, 0, lineY, 0);
                        if(escape == 'c')
                            centre = 1;
                        else
                            centre = 0;
                        line = "";
                        lineY += 11;
                        break;

                    case '\\':
                        line += '\\';
                        break;
                    }
                    at++;
                } while(escape != 0);
            }
            // A disconnect shows one of two messages and skips the connection state display.
            if(midlet.con.disconnected && midlet.con.noOpponent)
            {
                midlet.CustomFonts.DrawString(graphics, "OPPONENT NOT FOUND", centerX, centerY - 4, 1);
                midlet.CustomFonts.DrawString(graphics, "PLEASE TRY", centerX, centerY + 4, 1);
                midlet.CustomFonts.DrawString(graphics, "AGAIN LATER", centerX, centerY + 12, 1);
                graphics.setClip(0, 0, w, h);
                break;
            }
            if(midlet.con.disconnected)
            {
                midlet.CustomFonts.DrawString(graphics, "UNABLE TO CONNECT", centerX, centerY - 4, 1);
                graphics.setClip(0, 0, w, h);
                break;
            }
            switch(midlet.con.connectionState)
            {
            case 0:
                midlet.CustomFonts.DrawString(graphics, "LOOKING FOR OPPONENT", centerX, centerY - 4, 1);
                graphics.setClip(0, 0, w, h);
                TICKER = 0;
                break;

            case 2:
                // Two players with the same name, compared in upper case, are treated as a failed
                // connection, shown as UNABLE TO CONNECT on the next paint.
                if(midlet.con.pA.playerName.toUpperCase().equals(midlet.con.pB.playerName.toUpperCase()))
                {
                    midlet.con.disconnected = true;
                    break;
                }
                // Once the names have shown for 16 paints, this paint starts the sender, builds
                // the game and sets the match end time from GAME_DURATION.
                if(PAUSE_BEFORE_START)
                {
                    midlet.StartSender();
                    PAUSE_BEFORE_START = false;
                    InitGame();
                    GameState = 2;
                    RemoveAllCommands();
                    AddCommands();
                    GAME_END_TIME = System.currentTimeMillis() + GAME_DURATION;
                    break;
                }
                String players = midlet.con.pA.playerName.toUpperCase() + " VS " + midlet.con.pB.playerName.toUpperCase();
                midlet.CustomFonts.DrawString(graphics, players, centerX, centerY - 4, 1);
                midlet.CustomFonts.DrawString(graphics, "STARTING GAME", centerX, centerY + 4, 1);
                graphics.setClip(0, 0, w, h);
                TICKER++;
                if(TICKER > 15)
                {
                    PAUSE_BEFORE_START = true;
                    TICKER = 0;
                }
                break;

            case 3:
                midlet.CustomFonts.DrawString(graphics, "CONNECTING TO SERVER", centerX, centerY - 4, 1);
                graphics.setClip(0, 0, w, h);
                break;
            }
            break;

        case 14:
            GameOver(graphics);
            if(midlet.Sendercycle.disconnected && midlet.Sendercycle.connection != 3)
            {
                midlet.CustomFonts.DrawString(graphics, "CONNECTION LOST", centerX, centerY - 4, 1);
                graphics.setClip(0, 0, w, h);
            } else
            if(midlet.Sendercycle.opponent_disconnected)
            {
                midlet.CustomFonts.DrawString(graphics, "OPPONENT DISCONNECTED", centerX, centerY - 4, 1);
                graphics.setClip(0, 0, w, h);
            } else
            if(midlet.Sendercycle.noScore)
            {
                midlet.CustomFonts.DrawString(graphics, "OPPONENT", centerX, centerY - 4, 1);
                midlet.CustomFonts.DrawString(graphics, "CONNECTION LOST", centerX, centerY + 4, 1);
                graphics.setClip(0, 0, w, h);
            } else
            if(midlet.Sendercycle.scoreInfoReceived)
            {
                // A tie counts as a win. The local name and score are drawn first, then whichever
                // of the two connection players does not match PLAYER_NAME.
                if(INT_SCORE >= REMOTE_SCORE)
                {
                    midlet.CustomFonts.DrawString(graphics, "YOU WIN", centerX, centerY - 4, 1);
                    graphics.setClip(0, 0, w, h);
                } else
                {
                    midlet.CustomFonts.DrawString(graphics, "YOU LOSE", centerX, centerY - 4, 1);
                    graphics.setClip(0, 0, w, h);
                }
                graphics.setClip(0, 0, w, h);
                if(midlet.con.pA.playerName.toUpperCase().equals(PLAYER_NAME[0]))
                {
                    midlet.CustomFonts.DrawString(graphics, PLAYER_NAME[0] + " " + INT_SCORE, centerX, centerY + 4, 1);
                    midlet.CustomFonts.DrawString(graphics, midlet.con.pB.playerName.toUpperCase() + " " + REMOTE_SCORE, centerX, centerY + 12, 1);
                } else
                {
                    midlet.CustomFonts.DrawString(graphics, PLAYER_NAME[0] + " " + INT_SCORE, centerX, centerY + 4, 1);
                    midlet.CustomFonts.DrawString(graphics, midlet.con.pA.playerName.toUpperCase() + " " + REMOTE_SCORE, centerX, centerY + 12, 1);
                }
                graphics.setClip(0, 0, w, h);
            } else
            {
                midlet.CustomFonts.DrawString(graphics, "DETERMINING", centerX, centerY - 4, 1);
                midlet.CustomFonts.DrawString(graphics, "WINNER", centerX, centerY + 4, 1);
                graphics.setClip(0, 0, w, h);
            }
            break;

        case 20:
            DrawStars(graphics);
            midlet.CustomFonts.DrawString(graphics, "MULTI-PLAYER GAME", centerX, centerY - 4, 1);
            midlet.CustomFonts.DrawString(graphics, "EXPIRED", centerX, centerY + 4, 1);
            break;
        }
        PAINT_COUNT++;
        if(stophere == 0L)
            stophere = System.currentTimeMillis() + 1000L;
        now = System.currentTimeMillis();
        if(now >= stophere)
        {
            // PAINT_COUNT holds the paints of about one second. If fewer than 6 paints happened, the tick
            // rate in run() drops to 6 per second; otherwise it is 10.
            FPS = PAINT_COUNT;
            if(FPS < 6)
                FRAMES_PER_SECOND = 6;
            else
                FRAMES_PER_SECOND = 10;
            PAINT_COUNT = 0;
            stophere = System.currentTimeMillis() + 1000L;
        }
        // Runs a garbage collection after every paint.
        System.gc();
    }

    /**
     * The power-up image holds four rows, so each label line is a quarter of its height apart,
     * with the title one row above. GameSize adds 0, 2 or 4 pixels to line the text up with the
     * larger sprites.
     */
    private void ShowPowerups(Graphics graphics)
    {
        int rowHeight = imgPowerUp.getHeight() / 4;
        graphics.drawImage(imgPowerUp, PUX + 8, PUY, 0);
        midlet.CustomFonts.DrawString(graphics, "POWERUP LEGEND", centerX, (PUY - rowHeight) + GameSize * 2, 1);
        midlet.CustomFonts.DrawString(graphics, "EXTRA LIFE", PUX + 24, PUY + GameSize * 2, 0);
        midlet.CustomFonts.DrawString(graphics, "FORCE SHIELD", PUX + 24, PUY + rowHeight + GameSize * 2, 0);
        midlet.CustomFonts.DrawString(graphics, "LASER CELL", PUX + 24, PUY + rowHeight * 2 + GameSize * 2, 0);
        midlet.CustomFonts.DrawString(graphics, "POWER BOMB", PUX + 24, PUY + rowHeight * 3 + GameSize * 2, 0);
        graphics.setClip(0, 0, w, h);
    }

    public void GameOver(Graphics graphics)
    {
        DrawStars(graphics);
        DrawPanel(graphics);
    }

    /**
     * The logo is drawn only on screens taller than 80 pixels. A ship icon on each side of the
     * frame marks the row at SY, and the six item labels are 8 pixels apart starting 6 pixels
     * above frameY.
     */
    public void DrawMenu(Graphics graphics)
    {
        DrawStars(graphics);
        if(h > 80)
            graphics.drawImage(imgGameLogo, centerX, 4, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(Ship, frameX - SHIP_WIDTH, SY, 0);
        graphics.drawImage(Ship, frameX + frameWidth, SY, 0);
        graphics.drawImage(IMG_SINGLE, frameX + frameWidth / 2, frameY - 6, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(IMG_MULTI, frameX + frameWidth / 2, frameY + 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(IMG_OPTIONS, frameX + frameWidth / 2, frameY + 10, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(IMG_HIGHSCORES, frameX + frameWidth / 2, frameY + 18, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(IMG_ABOUT, frameX + frameWidth / 2, frameY + 26, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(IMG_INSTRUCTIONS, frameX + frameWidth / 2, frameY + 34, Graphics.HCENTER | Graphics.TOP);
    }

    public void PlayGame(Graphics graphics)
    {
        DrawStars(graphics);
        for(int j = 0; j < TOTAL_METEORS; j++)
            Meteors[j].DrawMeteor(graphics);

        You.DrawPlayer(graphics);
        Pup.DrawPowerUp(graphics);
        DrawPanel(graphics);
        // READY shows for ticker values 1 to 9 and GO for 10 to 19; at 20 the flag is cleared and
        // tick() starts moving the game.
        if(READY_GO)
        {
            // The ticker counts paints. Counts 1..9 show READY and 10..19 show GO; at 20 the countdown
            // ends and the game starts moving.
            READY_GO_TICKER++;
            if(READY_GO_TICKER < 10)
                graphics.drawImage(IMG_READY, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            else
            if(READY_GO_TICKER < 20)
                graphics.drawImage(IMG_GO, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            else
            {
                READY_GO = false;
                READY_GO_TICKER = 0;
            }
        }
    }

    /**
     * Draws the heads-up display: an energy bar at the top right, life icons for a single player,
     * the score at the top left, and the time left in a match. The red fill is INT_CELL / 4 pixels
     * wide in a 25-pixel slot, so an INT_CELL of 100 fills it.
     */
    private void DrawPanel(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(w - 36, 9, 35, 5);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(w - 31, 10, 25, 3);
        graphics.drawLine(w - 34, 10, w - 34, 12);
        graphics.drawLine(w - 35, 11, w - 33, 11);
        graphics.drawLine(w - 5, 11, w - 3, 11);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(w - 31, 10, You.INT_CELL / 4, 3);
        if(GameType == 0)
        {
            // Cases fall through, so lives n draws n ship icons ending at the right edge; 3 lives
            // draws icons at w - 3, 2 and 1 ship widths. Values 0 or above 8 draw none.
            switch(INT_LIVES)
            {
            case 1:
                graphics.drawImage(Ship, w - SHIP_WIDTH, 0, Graphics.TOP | Graphics.LEFT);
                break;

            case 8:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 8, 0, Graphics.TOP | Graphics.LEFT);

            case 7:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 7, 0, Graphics.TOP | Graphics.LEFT);

            case 6:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 6, 0, Graphics.TOP | Graphics.LEFT);

            case 5:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 5, 0, Graphics.TOP | Graphics.LEFT);

            case 4:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 4, 0, Graphics.TOP | Graphics.LEFT);

            case 3:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 3, 0, Graphics.TOP | Graphics.LEFT);

            case 2:
                graphics.drawImage(Ship, w - SHIP_WIDTH * 2, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(Ship, w - SHIP_WIDTH, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
        }
        // Scores are padded to three digits: 7 becomes 007 and 42 becomes 042; 123 and above are
        // unchanged.
        String score = "" + INT_SCORE;
        if(INT_SCORE < 10)
            score = "0" + score;
        if(INT_SCORE < 100)
            score = "0" + score;
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(255, 255, 255);
        graphics.drawString(score, 2, 2, Graphics.TOP | Graphics.LEFT);
        if(GameType == 1)
        {
            // Time left shown as minutes and two-digit seconds: 75000 ms gives 1:15 and 65000 ms
            // gives 1:05.
            String minutes = Long.toString(GAME_TIME_LEFT / 60000L);
            long seconds = GAME_TIME_LEFT / 1000L % 60L;
            String secondsText;
            if(seconds < 10L)
                secondsText = "0" + seconds;
            else
                secondsText = "" + seconds;
            graphics.setColor(255, 255, 0);
            graphics.drawString(minutes + ":" + secondsText, centerX - 8, 2, 0);
        }
    }
}
