/*
 * Runs the game as a MIDP MIDlet. The constructor reads the application properties and uses an
 * optional expiry date to decide whether multiplayer is on. It loads high scores, settings and any
 * saved game from record stores through Recorder, then builds the font helper and game canvas and
 * starts the canvas. Each screen method builds a TextScreen, SettingsScreen or HighScoreOptions
 * and makes it current, and the close methods give the display back to the canvas. SaveGame
 * flattens the canvas state into 33 strings, and LoadGame parses them back into LoadedGame.
 * StartMultiGame must create the Connection before StartSender reads from it.
 */
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MeteorStorm extends MIDlet {
	/**
	 * Player names for the 20 high-score slots, index-aligned with Scores and intUPLOAD and
	 * persisted under "Names".
	 */
	String HighScoreNames[] = new String[20];
	int Scores[] = new int[20];
	/**
	 * In-memory copy of the 33-value save layout written by SaveGame; stays all zeros until a save
	 * is loaded.
	 */
	int LoadedGame[] = new int[33];
	/**
	 * Three persisted settings, defaulting to 1, 1, 0; slot 0 equal to 1 enables sound in
	 * Playership, and slot 2 is passed to Connection.setConnection.
	 */
	int SETTINGS[] = new int[3];
	int intUPLOAD[] = new int[20];
	/**
	 * Client id bytes sent with a multiplayer connection, one decimal digit per byte.
	 */
	byte UserID[] = new byte[32];
	private String struserid[] = new String[32];
	public gameCanvas canvas = null;
	private SplashScreen splashScreen = null;
	public MyFont2 CustomFonts;
	public Sender Sendercycle;
	public GameEffects gameeffects;
	 private Timer sendTimer; 
	private SettingsScreen options = null;
	private String IPaddress;
	private int portnum;
	Connection con;
	/**
	 * Stays false unless the expiry check in the constructor passes or no expiry year is
	 * configured.
	 */
	public boolean MultiActive =false;

	static String LABEL_INSTRUCTIONS = "INSTRUCTIONS";
	static String LABEL_BACK = "BACK";
	static String LABEL_HIGHSCORES = "HIGHSCORES";
	static String LABEL_ABOUT = "ABOUT";
	
	static String TEXT_ABOUT="MeteorStormMP V1.14 \n"+
	"\n" +
	"support@studio.example\n" +
	"\n" +
	"Copyright 2003 Example Studio Inc.\n" +
	"Producer \n" +
	"Alex Carter \n" +
	"\n" +
	"Game Design\n" +
	"Sam Miller \n" +
	"Alex Carter \n" +
	"\n" +
	"Programmer \n" +
	"Sam Miller \n" +
	"\n" +
	"Writer \n" +
	"Jamie Miller \n" +
	"\n" +
	"Artist \n" +
	"Alex Carter \n" +
	"Sam Miller \n" +
	"\n" +
	"Enjoy other games at\n"+
	"www.studio.example\n";
	
    static String TEXT_INSTRUCTIONS = 
    	"STORY: \n" +
		"After exploring the universe for three years " +
		"you are finally on your way home when you " +
		"suddenly come across a meteor storm. You are immediately " +
		"hit with a meteor that damaged your ship so that you have only enough " +
		"battery power to avoid the meteors and shoot your laser for only " +
		"a few seconds. Your goal is to make it through the meteor storm without " +
		"getting destroyed by a meteor. Be on the lookout there are helpful " +
		"items mixed in with the meteors. You can get a shield an extra life more energy for your laser cannons or even a power bomb that will cause " +
		"all the meteors on your screen to be destroyed.  Be careful " +
		"the deeper into the field you go the faster the meteors are " +
		"going to be coming at you. Good luck and safe journey.\n" +
		"\nSINGLE PLAYER: \n"+
		"CONTROLS: \n"+
		"You control your ship moving it left and right. To move the ship " +
		"left or right use the joystick or the 4 or 6 keys respectively.  " +
		"To fire press down on the joystick or the 5 key. The power ups are as " +
		"follow Blue for Extra Life, Yellow for Force Shield, Red for Laser Cell, " +
		"and Green for Power Bomb. When firing watch your battery meter. To charge " +
		"it back up collect the red power up. Have fun playing. \n "+
		"\nOPTIONS MENU: \n" +
		"use the select button to change the settings. use OK to return to " +
		"the main menu and save your current settings \n" +
		"\nLoading and Saving times may vary by phone.\n\n";
		
    /**
     * The MIDlet's constructor.
     * Reads the application properties, checks the multiplayer expiry date,
     * loads the record sets and starts the game canvas.
     */
    public MeteorStorm() 
	{   
		IPaddress=this.getAppProperty("LbsIP");
		String port=this.getAppProperty("LbsPort");
		// Without an LbsPort property portnum keeps its default of 0.
		if (port!=null){
			portnum=Integer.parseInt(port);
		}
		String ExpiryY=this.getAppProperty("ExpY");
		System.out.println(ExpiryY);
		String ExpiryM=this.getAppProperty("ExpM");
		System.out.println(ExpiryM);
		String ExpiryD=this.getAppProperty("ExpD");
		System.out.println(ExpiryD);
		String UserIDProp=this.getAppProperty("UserId");//one digit per byte
		System.out.println(UserIDProp);
		if(UserIDProp!=null){
			// Each character is parsed as its own decimal digit, so "305" becomes bytes 3, 0, 5; a
			// non-digit character makes parseInt throw, and the property can hold at most 32
			// characters.
			for (int i=0; i < UserIDProp.length(); i++){
				String h=UserIDProp.substring(i,i+1);
				UserID[i]=(byte)Integer.parseInt(h);
				System.out.println(""+UserID[i]);
			}
		}
		// The current date in the default time zone; Calendar months are zero-based, so the month
		// comparisons below add 1.
		Calendar a =Calendar.getInstance(TimeZone.getDefault());
		System.out.println(a);
		System.out.println(a.MONTH);
		System.out.println(a.get(a.DAY_OF_MONTH));
		System.out.println(a.get(a.YEAR));
		// Multiplayer is on when the expiry date is today or later: a later year passes outright,
		// and an equal year falls through to the month test and then the day test. With equal year
		// and month, an expiry day equal to today passes and an expiry day of yesterday leaves
		// MultiActive false.
		if(ExpiryY!=null){
		if(Integer.parseInt(ExpiryY)>a.get(a.YEAR)){
			System.out.println("passed year test");
			System.out.println("multiplayer game works");
			MultiActive=true;
		}else if(Integer.parseInt(ExpiryY)==a.get(a.YEAR)){
			System.out.println("barely passed year test");
			if(Integer.parseInt(ExpiryM)>a.get(a.MONTH)+1){
			System.out.println("passed month test");
			System.out.println("multiplayer game works");
			MultiActive=true;
			}else if(Integer.parseInt(ExpiryM)==a.get(a.MONTH)+1){
			System.out.println("barely passed month test");
				if(Integer.parseInt(ExpiryD)>a.get(a.DAY_OF_MONTH)){
					System.out.println("passed day test");
					System.out.println("multiplayer game works");
					MultiActive=true;
				}else if(Integer.parseInt(ExpiryD)==a.get(a.DAY_OF_MONTH)){
					System.out.println("barely passed day test");
					System.out.println("multiplayer game works");
					MultiActive=true;
				}
			}
		}
		}else{
			// With no ExpY property there is no expiry, and ExpM and ExpD are never read.
			System.out.println("multiplayer game unlocked");
			MultiActive=true;
		}
	// Record stores load before the font and canvas are created, so scores, settings and
	// LoadedGame are filled by the time those objects exist.
	LoadRecordSets();

	CustomFonts = new MyFont2(this);

	canvas = new gameCanvas(this);
	gameeffects = new GameEffects();
	canvas.start();


}


    /**
     * Called when the MIDlet is started.
     * Checks whether the MIDlet have been previously started, and if so,
     * resumes the game by setting the game canvas as the current screen,
     * or if the MIDlet is starting up, sets the splash screen as the 
     * current screen. 
     * This method gets invoked both when resuming a MIDlet from a paused 
     * state and when starting it from its initial state.
     */
    public void startApp() {
        if (Display.getDisplay(this).getCurrent() == null) {
            // The MIDlet has been started for the first time
            // Create, initialize and show the splash screen
            SplashScreen screen = new SplashScreen(this,canvas);

            Display.getDisplay(this).setCurrent(screen);

			screen.start();
        } else {
            // The MIDlet has been resumed from its paused state, 
            // continue executing the game by setting the game canvas 
            // as the current screen. 
            Display.getDisplay(this).setCurrent(canvas);
			canvas.isPaused = false;
        }
    }

    /**
     * Shows whatever displayable the splash screen hands over and clears the canvas pause flag.
     */
    void splashScreenDone(Displayable splashScreen) {
		System.gc(); //nudge the garbage collector
		canvas.isPaused=false;
        Display.getDisplay(this).setCurrent(splashScreen);
    }
	
	void Instructions() {
		TextScreen instructions=new TextScreen(this,LABEL_INSTRUCTIONS,TEXT_INSTRUCTIONS,LABEL_BACK);
        Display.getDisplay(this).setCurrent(instructions);
    }
	void HighScores() {
		// The 1 and the server address and port are passed straight to HighScoreOptions.
		Display.getDisplay(this).setCurrent(new HighScoreOptions(this, 1, IPaddress, portnum));
    }
	void MessageForm(String message1){
		TextScreen ServerMessage=new TextScreen(this,"Upload Result", message1, "BACK");
		Display.getDisplay(this).setCurrent(ServerMessage);
	}
	
	/**
	 * LvlType is compared with the char values 0 to 3, not the digits '0' to '3'; any other value
	 * gives no heading, only the score.
	 */
	void SwitchToScoreBoard(String finalScore,char LvlType){
		String label="HIGH SCORES";
		String backmssg="BACK";
		String message="";
			switch(LvlType){
                case 0:
				message="Single Player \n";
				break;
                case 1:
				message="45 Seconds game \n";
				break;
                case 2:
				message="90 Seconds game \n";
				break;
                case 3:
				message="180 Seconds game \n";
				break;
			}
			message=message+finalScore;
		
		TextScreen scoreBoard=new TextScreen(this,label,message,backmssg);
		Display.getDisplay(this).setCurrent(scoreBoard);
		
	}
	
	void HighScoreBoard(){
		// Shows only slots 0 to 4 of the 20 stored entries.
		String message="SINGLE PLAYER \n"+"1- "+HighScoreNames[0]+" : "+Scores[0]+"\n"+"2- "+HighScoreNames[1]+" : "+Scores[1]+"\n"+
		"3- "+HighScoreNames[2]+" : "+Scores[2]+"\n"+"4- "+HighScoreNames[3]+" : "+Scores[3]+"\n"+
		"5- "+HighScoreNames[4]+" : "+Scores[4]+"\n\n";
		TextScreen scoreboard = new TextScreen(this, LABEL_HIGHSCORES, message,
		LABEL_BACK);
       	Display.getDisplay(this).setCurrent(scoreboard);	
	}
	
    void About() {
		TextScreen aboutscreen=new TextScreen(this,LABEL_ABOUT,TEXT_ABOUT,LABEL_BACK);
		Display.getDisplay(this).setCurrent(aboutscreen);
    }
    /**
     * Hands the display back to the canvas and sets its End_Time to five seconds from now, as
     * CloseSettingsScreen also does.
     */
    void ClosetextScreen() {
        Display.getDisplay(this).setCurrent(canvas);
		canvas.End_Time=System.currentTimeMillis()+5000;
    }
	
	void Options(){
		
		// The settings screen is created once and reused, so it keeps its state between visits.
		if(options==null){
			
		options = new SettingsScreen(this);
		}
        Display.getDisplay(this).setCurrent(options);
	}
	/**
	 * Relies on Options having run first, since options is null until then.
	 */
	void RefreshOptions(){
		Display.getDisplay(this).setCurrent(options);
	}
	void CloseSettingsScreen(){
		// Settings are stored as decimal strings under "SETTINGS" each time the screen closes.
		String[] strings=new String[3];
		for(int i=0; i<3; i++){
			strings[i]=SETTINGS[i]+"";
		}
		Recorder.SaveRecordset(strings, "SETTINGS", 3);
		Display.getDisplay(this).setCurrent(canvas);
		canvas.End_Time=System.currentTimeMillis()+5000;
	}
    /**
     * Called when the MIDlet is paused.
     * Saves a running game, pauses the canvas and switches it to the
     * paused state.
     */
    public void pauseApp() {
		// Only a running game (state 2) is saved; then the commands are removed, the state is set
		// to 7, and only after that are the commands added again.
		if(canvas.GameState==2){ // game running
			SaveGame();
		}
	canvas.RemoveAllCommands();
        canvas.isPaused = true;
		
	canvas.GameState=7; // paused
	canvas.AddCommands();
    }

    /**
     * Called just before the MIDlet gets terminated. 
     * Stops the game canvas.
     * @param unconditional Flag specifying whether the MIDlet must be 
     *                      terminated unconditionally.
     */
    public void destroyApp(boolean unconditional) 
	{
        canvas.stop();
	
    }

    /**
     * Exits the application.
     */
    void exitRequested() {
	// MIDP does not call destroyApp after notifyDestroyed, so the canvas is stopped here first.
	destroyApp(false);
        notifyDestroyed();
    }
	
	/**
	 * Opens a multiplayer connection using the configured address and port, the first player name,
	 * settings slot 2 and the user id; con must exist before StartSender runs.
	 */
	void StartMultiGame(){
		String name;
		name=canvas.PLAYER_NAME[0];
		con=new Connection(IPaddress,portnum);
		con.setConnection(SETTINGS[2],name,UserID);
		con.start();
	}
	void ClearSavedGame(){
		// Clears only the in-memory slot 0; the stored save is left unchanged.
		LoadedGame[0]=0;
	}
	void SaveGame(){
		// Layout: 0 ship X, 1 the marker "1", 2 score, 3 lives, then four values (X, Y, Xspeed,
		// Yspeed) per meteor, then cell, shield and power-up X, Y and type at 28 to 32.
		String[] strings=new String[33];
		strings[0]=Integer.toString(canvas.You.X); 
		strings[1]="1"; 
		strings[2]=Integer.toString(canvas.INT_SCORE); 
		strings[3]=Integer.toString(canvas.INT_LIVES); 
		System.out.println("A");
		// Meteor i starts at (i+1)*4, so meteor 0 fills 4 to 7 and meteor 5 fills 24 to 27; more
		// than six meteors would run into slot 28. Absent meteors are written as four zeros.
		for(int i=0; i<canvas.TOTAL_METEORS; i++){
			if(canvas.Meteors[i].isExists){
				strings[(i+1)*4]=Integer.toString(canvas.Meteors[i].X);
				strings[((i+1)*4)+1]=Integer.toString(canvas.Meteors[i].Y);
				strings[((i+1)*4)+2]=Integer.toString(canvas.Meteors[i].Xspeed);
				strings[((i+1)*4)+3]=Integer.toString(canvas.Meteors[i].Yspeed);
			}else{
				strings[(i+1)*4]="0";
				strings[((i+1)*4)+1]="0";
				strings[((i+1)*4)+2]="0";
				strings[((i+1)*4)+3]="0";
			}
		}
		System.out.println("B");
		strings[28]=Integer.toString(canvas.You.INT_CELL);
		strings[29]=Integer.toString(canvas.You.SHIELD);
		// With no power-up on screen, zeros keep all 33 strings non-null for parsing on load.
		if(canvas.Pup.isExists){
			strings[30]=Integer.toString(canvas.Pup.X);
			strings[31]=Integer.toString(canvas.Pup.Y);
			strings[32]=Integer.toString(canvas.Pup.TYPE);
		}else{
			strings[30]="0";
			strings[31]="0";
			strings[32]="0";
		}
		Recorder.SaveRecordset(strings, "SaveGame", 33);
		System.out.println("game saved");
	}
	void LoadGame(){
		String[] strings=Recorder.LoadRecordset("SaveGame", 33);
		// Slot 1 holds "1" in any save written by SaveGame, so null there means there is no saved
		// game, and LoadedGame keeps its previous values.
		if(strings[1]!=null){
			for(int i=0; i<33; i++){
				LoadedGame[i]=Integer.parseInt(strings[i]);
			}
		}
	}
	
	 void NewRecordsets(){
		// Resets all three score stores to their defaults and mirrors them in memory.
		for(int j=0;j<20;j++){
			HighScoreNames[j]="---";
		}
		Recorder.SaveRecordset(HighScoreNames, "Names", 20);
		
		String[] strings=new String[20];
		for(int i=0; i<20; i++){
			strings[i]="0";
		}
		Recorder.SaveRecordset(strings, "Scores", 20);
		for(int i=0; i<20; i++){
			Scores[i]=Integer.parseInt(strings[i]);
		}
		String[] strings2=new String[20];
		for(int i=0; i<20; i++){
			strings2[i]="0";
		}
		Recorder.SaveRecordset(strings2, "UPLOAD", 20);
		for(int i=0; i<20; i++){
			intUPLOAD[i]=Integer.parseInt(strings2[i]);
		}
	}
	/**
	 * Writes names, scores and upload values as three separate record sets of 20 strings.
	 */
	void SaveHighScores(){
		Recorder.SaveRecordset(HighScoreNames, "Names", 20);
		
		String[] strings=new String[20];
		for(int i=0; i<20; i++){
			strings[i]=Scores[i]+"";
		}
		Recorder.SaveRecordset(strings, "Scores", 20);
		String[] strings2=new String[20];
		for(int i=0; i<20; i++){
			strings2[i]=intUPLOAD[i]+"";
		}
		Recorder.SaveRecordset(strings2, "UPLOAD", 20);
	}
	void LoadRecordSets(){
		
		// The returned array replaces the field; a null slot 0 is taken to mean the store is new,
		// and the defaults are written back.
		HighScoreNames=Recorder.LoadRecordset("Names", 20);
		if (HighScoreNames[0] == null) {
			for(int j=0;j<20;j++){
				HighScoreNames[j]="---";
			}
		Recorder.SaveRecordset(HighScoreNames, "Names", 20);
		}
		System.out.println("here1");
		String[] strings=Recorder.LoadRecordset("Scores", 20);
		if (strings[0] == null) {
			for(int i=0; i<20; i++){
				strings[i]="0";
			}
		Recorder.SaveRecordset(strings, "Scores", 20);
		}
		// Every score string must parse as an integer.
		for(int i=0; i<20; i++){
			Scores[i]=Integer.parseInt(strings[i]);
		}
		String[] strings2=Recorder.LoadRecordset("UPLOAD", 20);
		if (strings2[0] == null) {
			for(int i=0; i<20; i++){
				strings2[i]="0";
			}
		Recorder.SaveRecordset(strings2, "UPLOAD", 20);
		}
		for(int i=0; i<20; i++){
			intUPLOAD[i]=Integer.parseInt(strings2[i]);
		}
		String[] strings3=Recorder.LoadRecordset("SETTINGS",3);
		// Reads as many settings as the stored array holds.
		if (strings3[0] != null) {
		for(int i=0; i<strings3.length; i++){
			SETTINGS[i]=Integer.parseInt(strings3[i]);
		}
		}else{
			// First run: sound setting 1, second setting 1, slot 2 set to 0; these are stored
			// immediately.
			strings3[0]="1";
			SETTINGS[0]=1;
			strings3[1]="1";
			SETTINGS[1]=1;
			strings3[2]="0";
			SETTINGS[2]=0;
			Recorder.SaveRecordset(strings3, "SETTINGS", 3);
	}
		// Runs last, so a saved game is parsed into LoadedGame while the constructor is still
		// running.
		LoadGame();
	}
	
	 public void StartSender(){
		System.out.println("got here"); 
		// Uses the URL and secret read from con, so StartMultiGame must have run first.
		this.Sendercycle=new Sender(con.mgwURL,con.gasSecret2, this);
		this.Sendercycle.start();
	}
}
