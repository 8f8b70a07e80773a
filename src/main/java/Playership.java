import javax.microedition.lcdui.Graphics;

public class Playership {
	
        /** The GameCanvas class. */
        private gameCanvas canvas;
		
		/** The x-coordinate of the player ship. */
        public int X;
        
		/** The y-coordinate of the player ship. */
        public int Y;
        
		private int Xspeed;
		
		/** The maximum x-pos the player ship can be. */
        private int MAX_X;
        public boolean isExists=true;
		/** Frame being used for player ship explosion animation. */
		public int frame=0;
		private int frameTicks;
	    /** The player ship's image height. */
        private int imgHeight;
		
		/** The player ship's image width. */
        private int imgWidth;
		private int TotalFrames=6;
		
		//collision coords
		/** X coordinate for BOUNDING BOX for collision detection. */
		public int BX;
		
		/** Y coordinate for BOUNDING BOX for collision detection. */
		public int BY;
		
		/** Second X coordinate for BOUNDING BOX for collision detection. */
        public int BX2;
        
		/** Second Y coordinate for BOUNDING BOX for collision detection. */
		public int BY2;
		
		/**Player movement state: 0 still, 1 left, 2 right.*/
		public int State=0;
		
		public int SHIELD=0;
		
		public int INT_CELL=10;
		
		public boolean FIRE=false;
		
		private int FX;
		
		public boolean WANT_FIRE=false;
		
		public boolean POWER_BOMB=false;
		
		private int INDENT=0;
        
	public Playership(gameCanvas gameCanvas) {
		canvas = gameCanvas;
		imgWidth=canvas.imgShip.getWidth();
		// The ship strip stacks six frames vertically, two per movement state.
		imgHeight=(canvas.imgShip.getHeight())/TotalFrames;
		// This is the horizontal step per tick; a 240 px wide canvas moves 6 px.
		Xspeed=(canvas.w)/40;
		MAX_X=(canvas.w)-imgWidth;	
		INT_CELL=10;
		
	// INDENT shrinks the collision box on each side by screen size; any other GameSize leaves it
	// at 0.
	switch (canvas.GameSize){
                case 0:
					INDENT=1;
					break;
                case 1:
					INDENT=3;
					break;
                case 2:
					INDENT=4;
					break;
        }
	}
	
	/**
	 * Initializes the ship and prepares it to play again.
	 */
	public void ResetPlayer() {
		X=((canvas.w)/2)-imgWidth;
		Y=(canvas.h-imgHeight)-2;
		isExists=true;
		FIRE=false;
		// Cells are topped up to 10 but never reduced if already higher.
		if(INT_CELL<10){
			INT_CELL=10;
		}
	}
	
	public void LoadPlayer(int temX, int IntCell,int shield){
		X=temX;
		INT_CELL=IntCell;
		SHIELD=shield;
	}
	
	
	/**
	 * Checks to see what state the Player is in then handles collision and
	 * actions.
	 */
	public void tick() {
		
		if(this.isExists){	//alive
			switch (State){
				case 0:
					//still
				break;
				case 1:
					X=X-Xspeed;
					// Clamping keeps the ship fully on screen between 0 and MAX_X.
					if(X<0){
						X=0;
					}
				break;
				case 2:
					X=X+Xspeed;
					if(X>MAX_X){
						X=MAX_X;
					}	
				break;
			}
			
			//Collision Detection
			BX=X+INDENT;
			BY=Y+INDENT;
			BX2=X+imgWidth-INDENT;
			BY2=Y+imgHeight-INDENT;
			
			//if fire
			if (WANT_FIRE&&INT_CELL>0){
				 FIRE=true;//line
				 FX=X+imgWidth/2-1;
				 INT_CELL=INT_CELL-1;
				 // The beam hits every live meteor whose box spans FX at any height, for 2 points
				 // each.
				 for(int i=0; i<canvas.TOTAL_METEORS; i++){
					if(canvas.Meteors[i].DEAD==false){
						if(Tools.LineCollision(canvas.Meteors[i].BX,canvas.Meteors[i].BX2,FX)){
							canvas.Meteors[i].DestroyMeteor();
							canvas.AddPoints(2);
						}
					}		
				}
			}else{
				FIRE=false;
			}
			
			// Every live meteor is destroyed for 2 points each; the sound plays only when
			// SETTINGS[0] is 1.
			if(this.POWER_BOMB){
				//Activates PowerBomb
				for(int i=0; i<canvas.TOTAL_METEORS; i++){
					if(canvas.Meteors[i].DEAD==false){
						canvas.Meteors[i].DestroyMeteor();
						canvas.AddPoints(2);
					}	
				}
				POWER_BOMB=false;
				if(canvas.midlet.SETTINGS[0] == 1){
					canvas.midlet.gameeffects.playSound(3);
				}
			}
		}
	}
	
	/**
	 * Draws the player ship and its laser, or the explosion when the ship
	 * is destroyed.
	 */
	public void DrawPlayer(Graphics g) {
		g.setClip(X,Y,imgWidth,imgHeight);
		if(this.isExists){//alive
			switch (this.State){
				case 0:// still
				// The frame row is twice the state plus SHIELD, so SHIELD must be 0 or 1 to stay
				// within the six rows.
				g.drawImage(canvas.imgShip,X, Y-(imgHeight*(0+SHIELD)),0);
				break;
				case 1://Left
				g.drawImage(canvas.imgShip,X, Y-(imgHeight*(2+SHIELD)),0);
				break;
				case 2://right
				g.drawImage(canvas.imgShip,X, Y-(imgHeight*(4+SHIELD)),0);
				break;
			}
			
			//draw line
			
			g.setClip(0,0,canvas.w,canvas.h);	
			if(FIRE){
				g.setColor(Tools.RANDOM(255),Tools.RANDOM(255),Tools.RANDOM(255));
				g.drawLine(FX,Y,FX,0);
				g.drawLine(FX+1,Y,FX+1,0);
			}
		}else{	//dead
			
			g.setClip(X,Y,imgWidth,imgHeight);
			g.drawImage(canvas.imgExplode, X, Y-(imgHeight*this.frame),0);//frame is animation frame
			
			//make player Explode
			frameTicks=frameTicks+1;
			// Each explosion frame lasts 11 draw calls.
			if(frameTicks>10){
				frame=frame+1;
				frameTicks=0;
			}
			// Once past the second explosion frame, the round restarts.
			if (frame>1){
				canvas.Restart();
				canvas.READY_GO=true;
			}
			// The full-screen clip is restored so later drawing is not confined to the ship cell.
			g.setClip(0,0,canvas.w,canvas.h);
		}
		
	}

}
