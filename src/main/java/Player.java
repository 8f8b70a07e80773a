// Create Player Objects
public class Player {

	
	public String playerName= 					"";
	public int playerNumber= 	0 ;
	public boolean disconnected=false;
	public byte[] gasClientID;

	//Constructor
	public Player(String playerName, int playerNumber,byte ByteOne,byte ByteTwo) {
		// Client id is two bytes, ByteOne first then ByteTwo.
		this.gasClientID=new byte[2];
			this.gasClientID[0]=ByteOne;
			this.gasClientID[1]=ByteTwo;		
		this.playerName 	= playerName;
		this.playerNumber 	= playerNumber;
	}

}
