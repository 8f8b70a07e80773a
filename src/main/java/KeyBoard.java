/*
 * Holds a three-letter entry and draws it in a 64×40 white box centred on the canvas, with a
 * randomly coloured highlight behind the letter at LetterOn.
 */
import javax.microedition.lcdui.Graphics;

class KeyBoard
{
	public gameCanvas canvas;
	public String strText;
	public int Action=0;
	public char[] Data = new char[3];
	public int LetterOn=0;
	public int X,Y;
	KeyBoard(gameCanvas canvas)
	{	
		this.canvas=canvas;
		Data[0]='A';
		Data[1]='A';
		Data[2]='A';
		// The empty strings keep this a String join; char + char alone would add the codes as
		// numbers.
		strText=Data[0] + "" + Data[1] +"" +Data[2];
		X = (canvas.centerX-64/2);
		Y = (canvas.centerY-40/2);
	}
	public void Set(String str)
	{
		Data[0]=str.charAt(0);
		Data[1]=str.charAt(1);
		Data[2]=str.charAt(2);
		strText=Data[0] + "" + Data[1] +"" +Data[2];
	}
	public void Draw(Graphics g)
	{
		g.setColor(255,255,255);
		g.fillRect(X,Y,64,40);
		g.setColor(0,0,0);
		g.drawRect(X,Y,64,40);
		g.fillRect(X + 24, Y + 28, 19, 9);
		g.setColor
					(
						Tools.RANDOM(255),
						Tools.RANDOM(255),
						Tools.RANDOM(255)
					);
		// Letters sit 6 pixels apart, so LetterOn 2 puts the highlight at X + 36.
		g.fillRect(X + 25 + (LetterOn*6) -1,Y + 28, 7, 9);
		canvas.midlet.CustomFonts.DrawString(g, strText, X + 24+1, Y + 28+1, 0);
		g.setClip(0,0,canvas.w,canvas.h);
	}
}
