import javax.microedition.lcdui.Graphics;

//this is the class that does all the operations involved in the meteors
public class Meteor
{
	private gameCanvas canvas;
	public int X,Y;
	public boolean isExists=false;
	public boolean DEAD=false;
	public int Xspeed,Yspeed;
	private int imgHeight,imgWidth;
	private int TotalFrames=4;
	private int frame=0;
	public int BX,BY,BX2,BY2;
	private int frameTicks;
    
	//the constructor
	public Meteor(gameCanvas canvas)
	{
		this.canvas = canvas;
		imgWidth = canvas.imgMeteor.getWidth();
		imgHeight = canvas.imgMeteor.getHeight()/TotalFrames;
		SetMeteor();
	}
	
	//spawns the meteors
	public void SetMeteor()
	{
		X = Tools.RANDOM(canvas.w - imgWidth);
		Y = (0-Tools.RANDOM(imgHeight * 3) - imgHeight);
		Yspeed = Tools.RANDOM(2) + canvas.INT_LEVEL;
		Xspeed = Tools.RANDOM(4)-2;
		isExists = true;
		DEAD=false;
		frame=0;
	}
	public void LoadMeteor(int x,int y,int xspeed,int yspeed)
	{
		X = x;
		Y = y;
		Xspeed = xspeed;
		Yspeed = yspeed;
	}
 	public void tick()
	{
        //is it alive or waiting to be spawned?
		if(isExists == true || DEAD == false)
		{
            //are we about to spawn the meteor?
			if(isExists==false)
			{
				SetMeteor();	
			}
			else
			{
                //meteor animation
				frame++;
				if(frame>TotalFrames-1)
				{
					frame=0;
				}		
                //moves sideways only once it has entered the canvas
				if(Y >= -imgHeight) X+=Xspeed;
				Y+=Yspeed;
                //initialises boundary for collision
				BX = X + 1;
				BY = Y + 1;
				BX2 = X + imgWidth - 1;
				BY2 = Y + imgHeight - 1;
                //the boundary checks.. deletes meteor
                //adds one point to the total
				if(Y > canvas.h)
				{
					DestroyMeteor();	
					DEAD = false;
					canvas.AddPoints(1);
				}
				else
				if(X < -imgWidth)
				{
					DestroyMeteor();	
					DEAD = false;
					canvas.AddPoints(1);
				}
				else
				if(X > canvas.w)
				{
					DestroyMeteor();	
					DEAD = false;
					canvas.AddPoints(1);
				}
                //if the player is exists.
                //checks for collision and deletes any shields if it did collide
                //and ends the game if player has no shields
				if(canvas.You.isExists &&
					Tools.Collision(BX, BY, BX2, BY2,
								canvas.You.BX,
								canvas.You.BY,
								canvas.You.BX2,
								canvas.You.BY2)
					)
				{
					if(canvas.You.SHIELD==1)
					{
						canvas.You.SHIELD=0;
						DestroyMeteor();
						if(canvas.midlet.SETTINGS[1]==1)
						{
							canvas.midlet.gameeffects.vibrate();
						}
					}
					else canvas.DestroyPlayer();
				}
			}
		}
	}
	public void DestroyMeteor()
	{
		isExists = false;	
		DEAD=true;
		frame=0;
	}
	
	//draws the meteors
	public void DrawMeteor(Graphics g)
	{
		g.setClip(X,Y,imgWidth,imgHeight);
		if(isExists)
		{         
			g.drawImage(canvas.imgMeteor, X, Y - (imgHeight * frame), 0);
		}
		else
		if(!isExists&&DEAD)
		{
			g.drawImage(canvas.imgExplode, X, Y - (imgHeight * frame), 0);
			frameTicks++;
			if(frameTicks>5)
			{
				frame++;
				frameTicks=0;
			}
			if(frame>1)
			{
				DEAD=false;
			}
		}
		g.setClip(0,0,canvas.w,canvas.h);
	}
}
