/*
 * Drives a three-row high score menu whose rows ReSetScreen relabels according to the static
 * screen number: 1 is the main menu, 2 picks a game length and score type to view, and 3 or above
 * shows upload progress. commandAction handles each selection by updating that state and talking
 * to the server through Connection (setConnection, then connectToLobby, then sendScoreUpdate or
 * getHighScores). It reports the outcome through the midlet's message form or score board, then
 * calls ReSetScreen to repaint the labels.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

//this is the class that shows/gets the highscores from the server 
class HighScoreOptions extends List implements CommandListener {
	private final MeteorStorm midlet;
	/**
	 * Static, so all instances share it; 1 is the main menu, 2 the view settings, and 3 or above
	 * marks an upload in progress.
	 */
	private static int Screen;
	/**
	 * Cycles 0 to 3 and picks the label at LABEL_SINGLEPLAYER + gameType, so 0 shows Single Player
	 * and 3 shows 03:00.
	 */
	private char gameType;
	/**
	 * Cycles 0 to 2 over PERSONAL SCORES, GLOBAL LEADERS and PERSONAL BEST, starting at GLOBAL
	 * LEADERS, and is passed to getHighScores as the option.
	 */
	private int opt;
	private Connection conn;
	private int item;
	private int total;

	public void ReSetScreen()
	{		
		switch(Screen)
		{
		case 1:
			set(0, "LOCAL highscores", null);
			set(1, "GLOBAL highscores", null);
			set(2, "UPLOAD scores", null);
			break;
		case 2:
			set(0, "Game Length : " + strings[LABEL_SINGLEPLAYER + gameType], null);
			set(1, "Type : " + strings[LABEL_PERSONALSCORES + opt], null);
			set(2, "VIEW", null);
			break;
		case 3:
			set(2, item + "/" + total + " SCORES UPLOADED", null);
			break;
		}
		if(Screen > 3)
		{
			set(2, item + "/" + total + " SCORES UPLOADED " , null);
		}
	}
	// the class's constructor
	HighScoreOptions(final MeteorStorm midlet, int screen, String server, int port) {
		super("High Score Options", List.IMPLICIT);
		this.midlet = midlet;
		Screen = screen;
		opt = 1;
		// These rows must exist before ReSetScreen runs, since it only replaces indexes 0 to 2.
		append("LOCAL highscores", null);
		append("GLOBAL highscores", null);
		append("UPLOAD scores", null);
		addCommand(new Command("BACK", Command.STOP, 1));
		setCommandListener(this);
		conn = new Connection(server, port);
		strings[LABEL_PERSONALSCORES]="PERSONAL SCORES";
		strings[LABEL_GLOBALLEADERS]="GLOBAL LEADERS";
		strings[LABEL_PERSONALBEST]="PERSONAL BEST";
		strings[LABEL_SINGLEPLAYER]="Single Player";
		strings[LABEL_45]="00:45";
		strings[LABEL_90]="01:30";
		strings[LABEL_180]="03:00";
	}

	//indexes of the labels shown on the options screen
	private static short labelIndex=0;
	static final short LABEL_PERSONALSCORES=labelIndex++;
	static final short LABEL_GLOBALLEADERS=labelIndex++;
	static final short LABEL_PERSONALBEST=labelIndex++;
	static final short LABEL_SINGLEPLAYER=labelIndex++;
	static final short LABEL_45=labelIndex++;
	static final short LABEL_90=labelIndex++;
	static final short LABEL_180=labelIndex++;
	/**
	 * Static initialisers run before instance fields, so labelIndex is already 7 here and each
	 * label constant has a slot.
	 */
	private String[]strings=new String[labelIndex];
		
	
	// the command method that handles the comands on each of the screens
	public void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND) {
			switch (this.getSelectedIndex()) {
			case 0:
				switch(Screen)
				{
				case 1:
					midlet.HighScoreBoard();
					break;
				case 2:
					gameType++;
					if(gameType > 3) gameType = 0;
					break;
				}	
				ReSetScreen();
				break;
			case 1:
				switch(Screen)
				{
				case 1:
					Screen = 2;
					break;
				case 2:
					opt++;
					if(opt > 2) opt = 0;
					break;
				}
				ReSetScreen();
				break;
			case 2:
				switch(Screen)
				{
				case 1:
					item = 0;
					total = 0;
					// Ends as 48 if nothing was sent, 49 if the last attempt succeeded, or 50 if a
					// failed connect or report stopped the loop.
					int uploadState = 48;
					Screen = 3;
					for(int i = 0; i < midlet.intUPLOAD.length; i++)	
					{		
						if(midlet.intUPLOAD[i] == 1)
						{
							total++;
						}
					}
					for(int i = 0; i < midlet.intUPLOAD.length; i++)	
					{		
						if(midlet.intUPLOAD[i] == 1)
						{
							int GT = 0;
							// Example: flagged indexes 0 to 4 upload as game type 3, 5 to 9 as 0,
							// 10 to 14 as 1, and 15 onwards as 2.
							if(i < 5 ) GT = 3;
							else if(i < 10 ) GT = 0;
							else if(i < 15 ) GT = 1;
							else GT = 2;
							System.out.println(GT);
							String name = midlet.HighScoreNames[i];
System.out.println(name);							
int score = midlet.Scores[i];
							conn.setConnection(GT,name,midlet.UserID);
							boolean toLobby = conn.connectToLobby();
							if (!toLobby)
							{
								uploadState = 50;
								// Scores sent before this failure keep their cleared flag, and the
								// rest stay flagged for another try.
								break;
							}
							else 
							{
								boolean Report = conn.sendScoreUpdate(score);
								if (!Report) 
								{
									uploadState = 50;
										break;
								}
								else 
								{
										midlet.intUPLOAD[i] = 0;
										
										System.out.println("upload complete");
										uploadState = 49;											
										System.out.println("got here");
										// Raising Screen past 3 makes ReSetScreen redraw the
										// progress row with the new count.
										Screen++;
										item++;
										ReSetScreen();
								}									
									
							}
						}
					}
					// Restored before the message so that the final ReSetScreen shows the main
					// menu again.
					Screen = 1;
					if(uploadState == 49)
					{
						String str="upload successful. please wait 5 minutes for your scores to appear on the server high score board";
						midlet.SaveHighScores();
						midlet.MessageForm(str);
					}
					else
					if(uploadState == 50)
					{
						String str="upload failed. please try again later.";
						midlet.MessageForm(str);
					}
					else 
					{
						String str="Sorry, there are no new scores to be uploaded.";
						midlet.MessageForm(str);
					}
					break;
				case 2:
					// the lobby numbers games 0 45s, 1 90s, 2 180s, 3 single player
					char lobbyGame = (char)((gameType + 3) % 4);
					// Example: gameType 0 (Single Player) becomes lobby game (0 + 3) % 4 = 3, and
					// gameType 1 (00:45) becomes 0.
					conn.setConnection(lobbyGame, "Bob", midlet.UserID);
					boolean result = conn.connectToLobby();
					if(result)
					{
						String highscores = conn.getHighScores((char)opt, lobbyGame, midlet.UserID);											
						if (highscores != "error") 
						{
							System.out.println("loaded scores");
							midlet.SwitchToScoreBoard(highscores, gameType);
						}									
						else 
						{ 
							String str="download failed. please try again later.";
							midlet.MessageForm(str);
						}
					}
					else
					{
						String str="Failed connecting to Lobby. please try again later.";
						midlet.MessageForm(str);
					}
					break;
				}				
				ReSetScreen();
				break;
			}
		} else 
			if (Screen == 1) {
			// BACK closes the menu from the main screen; elsewhere it steps back one screen.
			midlet.CloseSettingsScreen();
		}
		else 
		{
			Screen--;
			ReSetScreen();
		}
	}
}
