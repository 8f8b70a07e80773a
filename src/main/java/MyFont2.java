/*
 * Draws text in a bitmap font cut from one image, laid out as 3 columns and 13 rows of glyph
 * cells: digits and some punctuation in column 0, A to M in column 1, N to Z in column 2.
 * BuildStringImage renders a string into a new black image, and DrawString draws straight onto a
 * given Graphics. Both walk the string one character at a time, clip to one cell and shift the
 * whole strip so the wanted glyph lands under the clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MyFont2 {
	Image CharacterStrip;
	MeteorStorm midlet;
	/**
	 * Static, so every instance shares the cell size from the most recently built font.
	 */
	private static int imageWidth;
	private static int imageHeight;
	private final int FRAMES=13;
	
	MyFont2(MeteorStorm instance){
		midlet=instance;
		try {
			CharacterStrip = Image.createImage("/6x8font.png");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Cell size comes from the image: for a 6x8 font the strip is 18 pixels wide and 104 high.
		imageWidth=CharacterStrip.getWidth()/3;
		imageHeight=CharacterStrip.getHeight()/FRAMES;
	}
	public Image BuildStringImage(String message){
		int Xflag=0;
		int asc=message.length();
		int width=asc*imageWidth;
		Image ourFont=Image.createImage(width, imageHeight);
		Graphics Draw=ourFont.getGraphics();
		Draw.setColor(0,0,0);
		Draw.fillRect(0,0,width,imageHeight);
		for(int j=0; j<asc; j++){
			// A one-character String has a hashCode equal to its char code, so 'A' gives 65.
			int i=message.substring(j,j+1).hashCode();
			// '7' (55) becomes row 7, column 0; 'B' (66) becomes row 1, column 1; 'P' (80) becomes
			// row 2, column 2. Codes of 91 or more draw nothing but still advance the pen.
			if (i > 32 && i < 60){////numbers
				i=i-48;
				DrawFontImage(Draw,i,0,Xflag);
			}else if (i < 78){////uppercase
				i=i-65;
				DrawFontImage(Draw,i,1,Xflag);
			}else if(i < 91){
				i=i-78;
				DrawFontImage(Draw,i,2,Xflag);
			}
			Xflag=Xflag+imageWidth;
		}
		return ourFont;
	}
	/**
	 * The strip is drawn at X-column*width and -row*height, so for 'B' with 6x8 cells it goes to
	 * X-6, -8 and only cell (1,1) shows inside the clip.
	 */
	public void DrawFontImage(Graphics Draw, int row, int column,int X){
		Draw.setClip(X,0,imageWidth,imageHeight);
		Draw.drawImage(CharacterStrip,X-column*imageWidth,0-row*imageHeight,Graphics.TOP|Graphics.LEFT);
	}
	
	public void DrawString(Graphics Draw, String message, int x,int y, int align)
	{
		
		int Xflag=x;
		int asc=message.length();
		// align 1 centres on x, 2 shifts left by a third of the width, and anything else starts
		// at x; ten 6-px glyphs start at x-30 or x-20.
		if(align==1){
			Xflag=x-((asc*imageWidth)/2);
		}else if(align==2){
			Xflag=x-((asc*imageWidth)/3);
		}
		for(int j=0; j<asc; j++){
			int i=message.substring(j,j+1).hashCode();
			if (i > 32 && i < 60){////numbers
				i=i-48;
				DrawLetter(Draw,i,0,Xflag,y);
			}else if (i < 78){////uppercase
				i=i-65;
				DrawLetter(Draw,i,1,Xflag,y);
			}else if(i < 91){
				i=i-78;
				DrawLetter(Draw,i,2,Xflag,y);
			}
			Xflag=Xflag+imageWidth;
		}
		
	}
	
	/**
	 * Works like DrawFontImage but offsets by Y as well, so a glyph can be drawn anywhere on the
	 * target.
	 */
	private void DrawLetter(Graphics Draw, int row, int column,int X, int Y){
		Draw.setClip(X,Y,imageWidth,imageHeight);
		Draw.drawImage(CharacterStrip,X-column*imageWidth,Y-row*imageHeight,Graphics.TOP|Graphics.LEFT);
	}
}
