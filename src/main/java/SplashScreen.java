/*
 * Shows four splash images in turn over a falling, twinkling starfield, then hands control to the
 * midlet along with the next screen. A thread started by start() calls repaint every 60 ms. Each
 * paint moves the stars and runs a state machine kept in State. Each state shows its image for
 * 2500 ms, counted from its first paint, and a key press skips to the following state. Leaving the
 * last state, by timer or by key, calls dismiss, which ends the repaint loop and passes next to
 * midlet.splashScreenDone.
 */
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashScreen extends Canvas implements Runnable {

    private Image Copying, Glogo, Wlogo, Tlogo;
    private boolean paintLogo = true;
    private Displayable next;
    private Thread thread = null;
    private int w, h;
    /**
     * These are per-state timers: stopN is the deadline, set on that state's first paint, and
     * startN is refreshed to the current time on each paint until it reaches the deadline.
     */
    private long start1, start2, stop1, stop2, start3, stop3, start4, stop4;
    private Date date = new Date();
    /**
     * Values 0 to 3 select the image shown; 4 means finished, and paint then draws only stars.
     */
    private int State = 0;
    private MeteorStorm midlet;
    /**
     * Each row holds a star's x, its y and its fall speed in pixels per paint.
     */
    int Starfield[][] = new int[10][3];
    int TOTAL_STARS = 10;
    static int MAX_SPEED = 5;

    SplashScreen(MeteorStorm midlet, Displayable next) {
        w = getWidth();
        h = getHeight();
        this.midlet = midlet;
        this.next = next;
        // This call comes after midlet is assigned, because the COPYING image is lettered with
        // midlet's fonts.
        LoadImages();

        start1 = date.getTime();
        stop1 = 0;
        start2 = start1;
        stop2 = 0;
        start3 = start1;
        stop3 = 0;
        start4 = start1;
        stop4 = 0;

        //Stars
        for (int i = 0; i < TOTAL_STARS; i++) {
            Starfield[i][0] = Tools.RANDOM(w);
        }
        for (int i = 0; i < TOTAL_STARS; i++) {
            Starfield[i][1] = Tools.RANDOM(h);
        }
        for (int i = 0; i < TOTAL_STARS; i++) {
            // RANDOM returns 1 up to its argument, so with MAX_SPEED 5 the speeds range from 2 to
            // 6.
            Starfield[i][2] = Tools.RANDOM(MAX_SPEED) + 1;
        }
    }

    private void DrawStars(Graphics g) {
        for (int i = 0; i < TOTAL_STARS; i++) {
            // A fresh random colour on each frame makes the one-pixel stars twinkle.
            g.setColor(Tools.RANDOM(255), Tools.RANDOM(255), Tools.RANDOM(255));
            g.drawLine(Starfield[i][0], Starfield[i][1], Starfield[i][0], Starfield[i][1]);
        }
    }

    public void keyPressed(int keyCode) {
        int code = keyCode;
        keyCode = getGameAction(code);
        // Key codes of -8 or lower are ignored; any other key advances one state, and the new
        // state's timer starts when it is first painted.
        if (code > -8) {
            if (this.State == 0) {
                this.State = 1;
            } else if (this.State == 1) {
                this.State = 2;
            } else if (this.State == 2) {
                this.State = 3;
            } else if (this.State == 3) {
                this.State = 4;
                dismiss();
            }
        }
    }

    public synchronized void start() {
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
    }

    public void run() {
        // The loop runs until stop() clears thread, which it checks once per 60 ms sleep.
        while (thread != null) {

            this.repaint();
            try {
                Thread.sleep(60);
            } catch (Exception e) {
            }
        }
    }

    private void dismiss() {
        stop();
        midlet.splashScreenDone(next);
    }

    void LoadImages() {
        try {
            Wlogo = Image.createImage("/WLogo.png");
            Glogo = Image.createImage("/Glogo.png");
            Tlogo = Image.createImage("/terraplay_128.png");
            // The image is 66 by 35: the fill covers 65 by 34 in black, then drawRect's white
            // outline spans the full 66 by 35. Text lines sit 8 pixels apart at x 33, the image's
            // horizontal middle.
            Copying = Image.createImage(66, 35);
            Graphics g = Copying.getGraphics();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 65, 34);
            g.setColor(255, 255, 255);
            g.drawRect(0, 0, 65, 34);
            midlet.CustomFonts.DrawString(g, "COPYING", 33, 2, 1);
            midlet.CustomFonts.DrawString(g, "PROHIBITED", 33, 10, 1);
            midlet.CustomFonts.DrawString(g, "EXCEPT FOR", 33, 18, 1);
            midlet.CustomFonts.DrawString(g, "BACKUP", 33, 26, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, h);
        //Stars
        for (int i = 0; i < TOTAL_STARS; i++) {
            // Stars fall by their speed on each paint, and one that passes the bottom restarts at
            // the top with a new x and speed. For example, at speed 4 with h 160, a star starting
            // at y 0 goes off after 41 paints.
            Starfield[i][1] += Starfield[i][2];
            if (Starfield[i][1] > h) {
                Starfield[i][0] = Tools.RANDOM(w);
                Starfield[i][1] = 0;
                Starfield[i][2] = Tools.RANDOM(MAX_SPEED) + 1;
            }
        }
        DrawStars(g);

        switch (this.State) {
            case 0:

                if (this.stop1 == 0) {
                    date = new Date();
                    stop1 = 2500 + date.getTime();
                }

                // Once start1 reaches stop1, this paint draws no logo and only advances State, so
                // the next state's image appears on the following paint.
                if (this.start1 < this.stop1) {
                    g.drawImage(Wlogo, w / 2 - Wlogo.getWidth() / 2, h / 2 - Wlogo.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    date = new Date();
                    start1 = date.getTime();
                } else {
                    State = 1;
                }
                break;
            case 1:

                if (this.stop2 == 0) {
                    date = new Date();
                    stop2 = 2500 + date.getTime();
                }

                if (this.start2 < this.stop2) {
                    g.setColor(255, 255, 255);
                    // This state paints a white background over the stars before drawing its logo.
                    g.fillRect(0, 0, w, h);
                    g.drawImage(Tlogo, w / 2 - Tlogo.getWidth() / 2, h / 2 - Tlogo.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    date = new Date();
                    start2 = date.getTime();
                } else {
                    State = 2;
                }
                break;
            case 2:

                if (this.stop3 == 0) {
                    date = new Date();
                    stop3 = 2500 + date.getTime();
                }

                if (this.start3 < this.stop3) {
                    // This image is not centred vertically: its top is at h/2 - h/10, for example
                    // 80 - 16 = 64 when h is 160.
                    g.drawImage(Copying, w / 2 - Copying.getWidth() / 2, h / 2 - h / 10, Graphics.TOP | Graphics.LEFT);
                    date = new Date();
                    start3 = date.getTime();
                } else {
                    State = 3;
                }
                break;
            case 3:

                if (this.stop4 == 0) {
                    date = new Date();
                    stop4 = 2500 + date.getTime();
                }

                if (this.start4 < this.stop4) {
                    g.drawImage(Glogo, w / 2 - Glogo.getWidth() / 2, h / 2 - Glogo.getHeight() / 2, 0);
                    date = new Date();
                    start4 = date.getTime();
                } else {
                    State = 4;
                    // This is the same exit as the fourth key press; setting State to 4 stops
                    // later paints from calling dismiss again.
                    dismiss();
                }
                break;
        }
    }
}
