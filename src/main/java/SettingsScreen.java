/*
 * Shows three option rows as an implicit List and edits midlet.SETTINGS in place. Row 0 cycles the
 * multiplayer game length, row 1 toggles sound and row 2 toggles vibration. Row positions and
 * SETTINGS indices differ (row 0 is SETTINGS[2], row 1 is SETTINGS[0], row 2 is SETTINGS[1]), so
 * the append order in the constructor and the index switch in commandAction must change together.
 * A selection updates the value and rewrites only its own row text, and the OK command hands
 * control back through CloseSettingsScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class SettingsScreen extends List implements CommandListener {

    private final MeteorStorm midlet;
    private final String soundSetting;
    private final String vibraSetting;
    private final String LengthSetting;

    SettingsScreen(MeteorStorm midlet) {
        super("OPTIONS", List.IMPLICIT);
        this.midlet = midlet;

        this.LengthSetting = "MULTI GAME LENGTH";
        String useLength = LengthString(midlet.SETTINGS[2]);
        this.append(LengthSetting + " : " + useLength, null);
        
        this.soundSetting = "SOUND";
        String useSound = onOffString(midlet.SETTINGS[0]);
        this.append(soundSetting + " : " + useSound, null);

        this.vibraSetting = "VIBRATE";
        String useVibration = onOffString(midlet.SETTINGS[1]);
        this.append(vibraSetting + " : " + useVibration, null);

        this.addCommand(new Command("OK", Command.OK, 1));
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Selecting a row of an implicit List fires SELECT_COMMAND; any other command, here only
        // OK, closes the screen.
        if (c == SELECT_COMMAND) {
            switch (this.getSelectedIndex()) {
                case 0:                    
                    // Cycles 0, 1, 2 and back to 0, which LengthString shows as 45, 90 and 180
                    // seconds.
                    midlet.SETTINGS[2]++;
                    if(midlet.SETTINGS[2] > 2) {
                        midlet.SETTINGS[2] = 0;
                    }
                    this.setUseLength(midlet.SETTINGS[2]);
                    break;                    
                case 1:
                    // Any nonzero value becomes 0, so an unexpected stored value switches the
                    // option off.
                    if (midlet.SETTINGS[0] == 0) {
                        midlet.SETTINGS[0] = 1;
                    } else {
                        midlet.SETTINGS[0] = 0;
                    }
                    this.setUseSound(midlet.SETTINGS[0]);
                    break;
                case 2:
                    if (midlet.SETTINGS[1] == 0) {
                        midlet.SETTINGS[1] = 1;
                    } else {
                        midlet.SETTINGS[1] = 0;
                    }
                    this.setUseVibration(midlet.SETTINGS[1]);
                    break;
            }
        } else {
            midlet.CloseSettingsScreen();
        }
    }

    void setUseSound(int s) {
        // The parameter is not used: the label is rebuilt from SETTINGS, so the array must already
        // hold the new value before this call, as it does in each of the three setters.
        String useSound = onOffString(midlet.SETTINGS[0]);
        this.set(1, soundSetting + " : " + useSound, null);
    }
    
    void setUseLength(int s) {
        String useLength = LengthString(midlet.SETTINGS[2]);
        this.set(0, LengthSetting + " : " + useLength, null);
    }

    void setUseVibration(int s) {
        String useVibration = onOffString(midlet.SETTINGS[1]);
        this.set(2, vibraSetting + " : " + useVibration, null);
    }

    String onOffString(int value) {
        // Only exactly 1 counts as ON.
        if (value == 1) {
            return "ON";
        }
        return "OFF";
    }
    
    String LengthString(int value) {
        switch(value) {
            case 1:
                return "90 seconds";
            case 2:
                return "180 seconds";
            // Any value other than 1 or 2, including 0, shows the shortest length.
            default:
                return "45 seconds";
        }        
    }
}
