/*
 * Plays the game's sound and vibration effects through the mobile media API. The constructor
 * prepares one explosion player ahead of time, while vibrate builds a fresh player from a melody
 * resource on each call.
 */
import java.io.InputStream;

// the class that generates the game effects.
class GameEffects
{
	private javax.microedition.media.Player MEDIA_PLAYER;
        private javax.microedition.media.Player VIBRATOR_PLAYER;
                
	static final String EXPLODE2 = "/explosion.amr";        
	public InputStream sndExplode2; // Explosion sound
        private javax.microedition.media.Player explodePlayer;
	public GameEffects()
	{
	    try
	    {
                // If creating or prefetching fails, explodePlayer is left null or unprepared, and
                // each later start lands in playSound's catch, which only prints a message.
                explodePlayer = javax.microedition.media.Manager.createPlayer(getClass().getResourceAsStream(EXPLODE2), "audio/amr");
                explodePlayer.setLoopCount(1);
                explodePlayer.prefetch();
            }
            catch(Exception e){System.out.println("problem");}
	}
        
	public void playSound(int track)
	{
	    try 
	    {
                explodePlayer.start();
	    }
	    catch(Exception e){System.out.println("problem");} // handles exceptions
        }

		public void vibrate()
		{
		    try 
		    {
				// Each call replaces the previous vibration player, closing it first; any failure
				// is dropped without output.
				if(VIBRATOR_PLAYER != null) VIBRATOR_PLAYER.close(); // the last vibration's player
				VIBRATOR_PLAYER = javax.microedition.media.Manager.createPlayer
				                  (
				                      getClass().getResourceAsStream("/vibrator.imy"),
				                      "audio/imelody"
				                  );
				VIBRATOR_PLAYER.setLoopCount(1); // Set only ONE music loop
				VIBRATOR_PLAYER.prefetch(); //	Load sound
				VIBRATOR_PLAYER.start(); // Start it all!!!
		    }
		    catch (Exception e){}
		}
}
