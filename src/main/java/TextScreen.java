/*
 * Shows a text form with one button that closes it through the midlet. When the title is
 * HIGHSCORES, it also offers ERASE ALL, which swaps the buttons for a YES/NO confirmation. The
 * static commands field picks the set, 1 for normal and 2 for confirmation. ReSetCommands rebuilds
 * the buttons from it, and commandAction changes it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class TextScreen extends Form implements CommandListener {

    private Command cmdLeft;
    private Command cmdRight;
    /**
     * This field is static, so every TextScreen shares it; the constructor resets it to 1.
     */
    private static int commands;
    private final MeteorStorm midlet;
    private String buttonText, title;

    TextScreen(MeteorStorm midlet, String title, String text, String buttonText) {
        super(title);
        this.midlet = midlet;
        this.title = title;
        this.buttonText = buttonText;
        commands = 1;

        append(text);
        ReSetCommands();
        setCommandListener(this);
    }

    public void ReSetCommands() {
        // The previous pair is removed first so the two button sets never appear together.
        if (cmdRight != null) {
            removeCommand(cmdRight);
        }
        if (cmdLeft != null) {
            removeCommand(cmdLeft);
        }
        switch (commands) {
            case 1:
                cmdRight = new Command(buttonText, Command.OK, 1);
                this.addCommand(cmdRight);
                // This compares references, so only a title that is the same String object as this
                // literal matches.
                if (title == "HIGHSCORES") {
                    cmdLeft = new Command("ERASE ALL", Command.OK, 1);
                    this.addCommand(cmdLeft);
                }
                break;
            case 2:
                cmdRight = new Command("YES", Command.OK, 1);
                this.addCommand(cmdRight);
                cmdLeft = new Command("NO", Command.OK, 1);
                this.addCommand(cmdLeft);
                break;
        }
    }

    public void commandAction(Command c, Displayable screen) {
        switch (commands) {
            case 1:
                if (c == cmdRight) {
                    midlet.ClosetextScreen();
                } else {
                    // Any command other than the main button can only be ERASE ALL here, so it
                    // opens the confirmation.
                    commands = 2;
                    ReSetCommands();
                }
                break;
            case 2:
                if (c == cmdLeft) {
                    commands = 1;
                    ReSetCommands();
                } else {
                    // YES calls NewRecordsets and then HighScoreBoard on the midlet, leaving
                    // commands at 2.
                    midlet.NewRecordsets();
                    midlet.HighScoreBoard();
                }
                break;
        }
    }
}
