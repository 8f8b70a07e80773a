/*
 * Runs a single falling pickup. While inactive, tick waits until NEXT_CHECK passes, then either
 * spawns it above the screen through SetPowerUp or pushes the next attempt back two seconds. While
 * active, tick moves it down two pixels per call, rebuilds its hit box, and retires it once it
 * passes the bottom edge or applies its effect to canvas.You or canvas.INT_LIVES on a collision.
 * The off-screen branch and DestroyPowerUp both set a three-second respawn delay. DrawPowerUp
 * shows one frame of the shared canvas.imgPowerUp strip, chosen by TYPE.
 */
import javax.microedition.lcdui.Graphics;

public class PowerUp {

    private gameCanvas canvas;
    
    //Object Coords
    public int X, Y;
    
    //Game Settings
    public boolean isExists = false;
    
    /**
     * imgHeight is the height of one frame, not of the whole image, because the sprite strip
     * stacks TotalFrames frames vertically.
     */
    private int imgHeight, imgWidth;    
    private int TotalFrames = 4;
    
    //Bounding Box    
    private int BX, BY, BX2, BY2;    
    
    //Animation
    private int frame;

    //Time Control
    public long NEXT_CHECK;

    //Items
    public int TYPE; //0 = nothing, 1 = live, 2 = shield, 3 = power cells, 4 = power bomb
    
    /************************ START CONSTRUCTOR *************************/
    public PowerUp(gameCanvas c) {
        canvas = c;
        imgWidth = canvas.imgPowerUp.getWidth();
        // For example, if imgPowerUp were 64 pixels tall, each of the 4 frames would be 16 pixels
        // tall.
        imgHeight = canvas.imgPowerUp.getHeight() / TotalFrames;
        isExists = false;
        X = 0;
        Y = 0;
        TYPE = 0;
        // Holds off the first spawn attempt in tick until at least one second after construction.
        NEXT_CHECK = System.currentTimeMillis() + 1000;
    }
    /************************ END CONSTRUCTOR *************************/


    /************************ START LOAD POWERUP *************************/
    public void LoadPowerUp(int x, int y, int typ) {
        X = x;
        Y = y;
        TYPE = typ;
        isExists = true;
        // The frame index is TYPE minus one, so TYPE 1 to 4 selects frames 0 to 3 of the strip;
        // for example, TYPE 3 draws frame 2.
        frame = TYPE - 1;
    }
    /************************ END LOAD POWERUP *************************/

    
    /************************ START DESTROY POWERUP ROUTINE *************************/
    public void DestroyPowerUp() {
        isExists = false;
        // The pickup stays inactive for at least three seconds before tick may roll for a new one.
        NEXT_CHECK = System.currentTimeMillis() + 3000;
    }
    /************************ END DESTROY POWERUP ROUTINE *************************/
    
    
    
    //************************ START SET POWERUP ROUTINE **************************/
    public void SetPowerUp() {
        // The horizontal position is bounded by the screen width minus the sprite width. Y starts
        // one frame height above the top edge so the sprite slides into view.
        X = Tools.RANDOM(canvas.w - imgWidth);
        Y = -imgHeight;
        isExists = true;        
        // The draw is split at 50, 85 and 95: for example, ran = 60 falls in the second band,
        // giving TYPE 3 (power cells), drawn as frame 2.
        int ran = Tools.RANDOM(100);
        if(ran < 50) {
            TYPE = 2;
        } else if(ran >= 50 && ran < 85) {
            TYPE = 3;
        } else if(ran >= 85 && ran < 95) {
            TYPE = 4;
        } else if(ran >= 95) {
            TYPE = 1;
        }
        frame = TYPE - 1;
    }
    //************************* END SET POWERUP ROUTINE ***************************/
    
    
    
    /************************ START TICK ROUTINE *************************/
    public void tick() {
        //***************************************************************
        // YOU EXIST
        //***************************************************************        
        if(isExists){
            //POWERUP
            Y += 2;                        
            //Bounding Box        
            BX = X + 1;
            // The box is inset one pixel on every side, so the hit area is two pixels narrower and
            // two pixels shorter than the frame.
            BY = Y + 1;
            BX2 = X + imgWidth - 1;
            BY2 = Y + imgHeight - 1;
            //Check if it went off screen
            if(Y > canvas.h) {
                // Once Y passes canvas.h the sprite lies fully below the screen, and it is retired
                // with the same three-second delay as DestroyPowerUp.
                isExists = false;
                NEXT_CHECK = System.currentTimeMillis() + 3000;
            }
            //Check for collisions
            else {
                // A pickup only happens while canvas.You exists. Each case applies its effect and
                // then calls DestroyPowerUp; a TYPE outside 1 to 4 matches no case and keeps
                // falling.
                if(canvas.You.isExists){
                    if (Tools.Collision(canvas.You.BX,canvas.You.BY,canvas.You.BX2,canvas.You.BY2,BX,BY,BX2,BY2)){
                        switch(TYPE) {
                            case 1:
                                canvas.INT_LIVES++;
                                DestroyPowerUp();
                                break;
                            case 2:
                                // The shield is set to 1 rather than added, so a second shield
                                // does not stack, while cells accumulate by 10 per pickup.
                                canvas.You.SHIELD = 1;
                                DestroyPowerUp();
                                break;
                            case 3:
                                canvas.You.INT_CELL += 10;
                                DestroyPowerUp();
                                break;
                            case 4:
                                canvas.You.POWER_BOMB = true;
                                DestroyPowerUp();
                                break;
                        }
                    }
                }
            }
        }
        //***************************************************************
        // YOU DON'T EXIST
        //***************************************************************                
        else{            
            //Randomly spawn it once the next check time has passed, otherwise retry in 2 seconds
            if(NEXT_CHECK < System.currentTimeMillis()) {
                boolean check = Tools.RANDOM(100) > 40;
                if(check) SetPowerUp();
                else NEXT_CHECK = System.currentTimeMillis() + 2000;
            }
        }
    }
    /************************ END TICK ROUTINE *************************/



    /************************ START DRAW ROUTINE *************************/
    public void DrawPowerUp(Graphics gr) {
        //***************************************************************
        // POWERUP
        //***************************************************************
        if(isExists){
            // The clip limits drawing to a window one frame in size. Shifting the whole strip up
            // by imgHeight * frame puts the wanted frame inside that window: with 16-pixel frames
            // and frame 2, the strip is drawn 32 pixels higher, so its rows 32 to 47 show.
            gr.setClip(X, Y, imgWidth, imgHeight);
            gr.drawImage(canvas.imgPowerUp, X, Y - (imgHeight * frame), 0);
            // Restores the full-screen clip so anything drawn afterwards is not cut to the sprite
            // window.
            gr.setClip(0, 0, canvas.w, canvas.h);
        }
    }
    /************************ END DRAW ROUTINE *************************/

}
