/*
 * Runs a game client's network side over HTTP POST, first joining a lobby server and then a
 * gateway whose address and two secrets come from the lobby's reply. Each request opens a fresh
 * connection, writes bytes built by Messages, and reads the whole reply. pollBuffer then strips
 * one message at a time from the front, updating players, ids and text fields, with the shared
 * field length counting the bytes still unread. run drives a state machine on its own thread:
 * connect (3), poll once a second until both players exist (0), then 4 and 2. setConnection must
 * be called before start.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

//sends and recieves network communication
public class Connection implements Runnable{
	
	private Timer sendTimer;//send loop timer
	private Sender sender;//write data to remote machine
	private final int WAIT_TIME = 10000;
	private HttpConnection mgwConnection = null;
	private InputStream mgwInputStream = null;
	private OutputStream mgwOutputStream = null;
	/**
	 * Built once from ip and port; the lobby and score requests use it, while gateway requests use
	 * mgwURL instead.
	 */
	private String url = ""; //full url address goes here
	private String ip = "";
	private int portNumber = 0;
	/**
	 * Count of unread bytes in the buffer handed to pollBuffer; each branch there subtracts the
	 * size of the message it strips or sets it to 0, and callers loop while it is positive.
	 */
	public int length = 0; //length to read
	public boolean connectedToGateway = false;
	
	//high scores text
	private String scoreMessage = "";
	
	private StringBuffer buffer = new StringBuffer();	
	
	//a public string indicating if a service message is pending
	public String serviceMessage = null;
	public String serviceMessage2 = null;
	
	/**
	 * Holds the part of the latest reply not yet consumed; it is reassigned with each pollBuffer
	 * result.
	 */
	public byte[] inbuffer; //buffer for incoming data
	
	/**
	 * run's states: 3 connect (the start state), 0 pregame polling, 1 does nothing, 4 moves
	 * straight to 2, and 2 ends run's loop; pollBuffer also sets 2 on disconnect notifications.
	 */
	public int connectionState = 3;
	
	public int gameResult = 0;
	/**
	 * Set from bytes 6 and 7 of the gateway connect confirm and compared with each group member's
	 * id to learn which player is local.
	 */
	public byte[] localID = new byte[2];
	
	/**
	 * Both are created by pollBuffer from gateway replies; pregameLoop waits until neither is
	 * null.
	 */
	public Player pA = null;
	public Player pB = null;
	
	/**
	 * Stays 0 until a group-members reply matches localID; then 1 or 2 picks which Player a
	 * disconnect notification flags, and 0 flags neither.
	 */
	private int playerNumber = 0;
	
	//vars to initiate
	private int gameType;
	
	/**
	 * Built from the lobby reply in connectToLobby, which must succeed before connectToMGW or
	 * pregameLoop opens it.
	 */
	public String mgwURL;
	
	/**
	 * Bytes 28 to 33 of the lobby reply, sent back only in the gateway connect request.
	 */
	private byte[] gasSecret1 = new byte[6];
	/**
	 * Bytes 34 to 49 of the lobby reply, used in the gateway connect, resume and score report
	 * messages.
	 */
	public byte[] gasSecret2 = new byte[16];
	
	private String name = "";
	private byte[] userID;
	
	private long timeStart = 0; //system time marking when we began looking for an opponent
	private long timeElapse = 0; //system time continually measured by looking for an opponent
	private int time;
	/**
	 * Set by any failed step; run's loop and pregameLoop both end once it is true.
	 */
	public boolean disconnected = false;
	public boolean noOpponent = false;
 	
 	
 	
	public Connection(String ip, int port){
		 this.ip = ip;
		 this.portNumber = port;
		 this.pA = null;
		 this.pB = null;
		 url = ("http://" + this.ip + ":" + this.portNumber +  "/TWP_REQ");
	 }
	
	 /**
	  * connectToLobby sends these three values, so they must be set before start.
	  */
	 public 
	 void setConnection(int gameType, String name, byte[] userID){
		 this.gameType = gameType;
		 this.name = name;
		 this.userID = userID;
	 }
	
	
	
	//Thread code-------------------------------------------------------------------------------
	 
	 
	private Thread thread = null;
	
	/**
	 * run checks thread on each pass, so stop ends it only at the next pass, after any running
	 * pregameLoop has returned.
	 */
	public synchronized void start() {
		// Starts the thread...
		thread = new Thread(this);
		thread.start();
	}
	
	public synchronized void stop() {
		// Drops the thread reference...
		thread = null;
	}
	
	public void run(){
		while (this.connectionState != 2 && !this.disconnected && thread != null) {
			switch (this.connectionState) {
			case 0:
				//pregame state
				this.pregameLoop();
				break;
			case 1:
				//draft state
				break;
			case 2:
				//game state
				break;
			// The lobby step must come first, because the gateway URL and secrets come from its
			// reply.
			case 3:
				if (connectToLobby()) {
					if(connectToMGW()){
						this.connectionState = 0;
					}
					else{
						this.disconnected = true;
					}
				}
				else{
					this.disconnected = true;
				}
				break;
			// Reached from pregameLoop; if disconnected is already true, the loop ends here
			// instead of passing through state 2.
			case 4:
				//start the game
				this.connectionState = 2;
				break;
			}
		}
	}
		
	public void disconnect(){
		
		}
	
	public void sendTime(int time){
		
	}
	
	/**
	 * Keeps the lowest three bytes, low byte first. For example, 70000 is 0x011170, giving {0x70,
	 * 0x11, 0x01}; higher bits are dropped.
	 */
	public byte[] numToBytes(int number){
		long num = number;
	    byte bytes[] = new byte[3];
	    bytes[0] =  (byte)(num & 0xff);
	    bytes[1] =  (byte)((num >>>= 8) & 0xff);
	    bytes[2] =  (byte)((num >>>= 8) & 0xff);
	    return bytes;
	}
	
	/**
	 * Posts a scores request, reads the full reply and polls it; the lobby scores branch of
	 * pollBuffer appends rows to scoreMessage, which is returned. It returns "error" on an
	 * exception or when pollBuffer returns null.
	 */
	public String getHighScores(char opt, char gameType, byte[] userID){
		
		// Reset because pollBuffer appends to it rather than replacing it.
		scoreMessage = "";
		
		try{
			mgwConnection = (HttpConnection)Connector.open(url);
			mgwConnection.setRequestMethod(HttpConnection.POST);
			mgwOutputStream = mgwConnection.openOutputStream();
			byte[] message = Messages.lbsGetHighScoresRequest(opt, gameType, userID);
			mgwOutputStream.write(message);
			mgwInputStream = mgwConnection.openInputStream();  
			inbuffer = readResponse(mgwConnection, mgwInputStream);
			// pollBuffer reads length rather than the array size, so it must be set before
			// polling.
			length = inbuffer.length;
			System.out.println("The length: " + length);
    		
			while (length > 0) {
				inbuffer = pollBuffer(inbuffer);
				
				if(inbuffer == null){
					System.out.println("Buffer error: ");
					return "error";
				}
			}
			
		}catch(Exception e){
			System.err.println("Error    : " + e + " " + e.getMessage());
			return "error";
		}
		finally{
			try{
				if (mgwOutputStream != null)
					mgwOutputStream.close();
				if (mgwInputStream != null)
					mgwInputStream.close();
				if (mgwConnection != null)
					mgwConnection.close();
			}catch(Exception e){System.err.println("Error in connection to Move Gateway: " + e);
			}
		}
		return scoreMessage;
		
		
	}
	
	/**
	 * Sends the score with gasSecret2. It returns true once the request is written and the reply
	 * stream opens without an exception, since the reply is not parsed.
	 */
	public boolean sendScoreUpdate(int score) {

		
		try {
			mgwConnection = (HttpConnection) Connector.open(url);
			mgwConnection.setRequestMethod(HttpConnection.POST);
			mgwOutputStream = mgwConnection.openOutputStream();
				
			byte[] message = Messages.lobbyScoreReport(gasSecret2, score);
			mgwOutputStream.write(message);
			mgwInputStream = mgwConnection.openInputStream();
			
		}catch(Exception e){
			System.err.println("Error    : " + e + " " + e.getMessage());
			return false;
		}
		finally{
			try{
				if (mgwOutputStream != null)
					mgwOutputStream.close();
				if (mgwInputStream != null)
					mgwInputStream.close();
				if (mgwConnection != null)
					mgwConnection.close();
			}catch(Exception e){System.err.println("Error in connection to Move Gateway: " + e);
			}
		}
		
		return true;
	}
	
	
	/**
	 * Posts the join request, reads the reply into a fixed array, and takes the gateway address
	 * and secrets from it. It returns true only if the message left after polling is typed as a
	 * join confirm; every failure also sets disconnected.
	 */
	public boolean connectToLobby(){
		HttpConnection httpConn = null;
		InputStream inputStream = null;
	    OutputStream outputStream = null;
	    try {
	
			httpConn = (HttpConnection)Connector.open(url);
			httpConn.setRequestMethod(HttpConnection.POST);
			
			byte[] message;
			
			outputStream = httpConn.openOutputStream();
			message = Messages.getLobbyConnectionRequest(this.gameType, this.name, this.userID);
			outputStream.write(message);
			
			inputStream = httpConn.openInputStream();  
			buffer.setLength(0);
			
			int i = 0;
			this.length = 0;
			// A reply longer than 200 bytes throws an index exception, which the catch below turns
			// into false.
			byte[] response = new byte[200];
			
			do{
				i = inputStream.read();
				if(i != -1){
					response[this.length++] = (byte)i;
					System.out.print("" + (byte)i + "," );
				}
			}while(i >= 0);
			
			System.out.println("" + length);
			
			byte[] temp;
			
			// pollBuffer has no branch for a join confirm (type 1, subtype 12), so it sets length
			// to 0 and returns the same array, and the offsets below index the confirm itself. If
			// a service message comes first, it is stored and the bytes after it are returned.
			temp = pollBuffer(response);
			
			if(temp == null){
				System.out.println("Buffer error: ");
				this.disconnected = true;
				return false;
			}
			
			//extract move gateway connection parameters
			if(temp.length > 26){
				// Bytes 22 to 25 are the address octets and bytes 26 and 27 the port, low byte
				// first. For example, bytes 0x90 and 0x1F give 144 + 31*256 = 8080.
				int portNumber = temp[26] & 0xff;
				portNumber += (temp[27] & 0xff)*256;	
				this.mgwURL = ("http://" + (temp[22] & 0xff) + "." + 
							   (temp[23] & 0xff) + "." + (temp[24] & 0xff) +
							   "." + (temp[25] & 0xff) + ":" + portNumber + "/TWP_REQ");
				
				for(int k = 0;k < 6;k++){
					gasSecret1[k] = temp[28+k];
				}
				for(int k = 0;k < 16;k++){
					gasSecret2[k] = temp[34+k];
				}
			}
			
			System.out.println("" + temp[26]);
			
			// Comparing with == works here because getType returns only string literals, which
			// Java interns.
			if (getType(temp) == "lbsJoinSessionConfirm"){//if the gas accepted the connection
				System.err.println("Connected to lobby.");
				return true;
			}
			
			System.out.println("Connection to lobby failed.");
			disconnected = true;
			return false;
			
         }catch(Exception e){
            System.err.println("Error creating session: " + e + " " + e.getMessage());
            disconnected = true;
            return false;
         }
		finally{
			try{
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
				if (httpConn != null)
					httpConn.close();
			}catch(Exception e){System.err.println("Error closing: " + e);}
		}
	}
	
	/**
	 * Reads the first two bytes as unsigned type and subtype and maps known pairs to a name. For
	 * example, {1, 12} gives lbsJoinSessionConfirm, and the byte -96 counts as 160. Any other pair
	 * falls through to "Unknown Message".
	 */
	public String getType(byte [] msg)
	/*
	 * This returns the type of header of a particular message, 
	 */
	{//8 bit field returns what kind of data is being sent off
	byte b1 = msg[0];
	byte b2 = msg[1];
	int id = this.byteToInt(b1);
	int i2 = this.byteToInt(b2);
	switch(id){
		case 1:
			switch(i2){
				case 0:
				{
					return "lbsCreateSessionRequest";
				}
				case 12:
				{
					return "lbsJoinSessionConfirm";
				}
				case 160:
				{
					System.out.println("service message");
					return "lbsServiceMessageNotification";
				}
			}
			break;
		case 65:
			switch(i2){
				case 0:{
					return "gwResumeConnection";
				}
				case 1:{
					return "gwConnectConfirm";
				}
			}
	}
	return "Unknown Message";
	}
	
	/**
	 * Uses the mgwURL and both secrets from connectToLobby, then polls every message in the reply;
	 * a connect confirm among them sets localID and connectedToGateway. It returns true whenever
	 * no exception occurs, whether or not a confirm arrived.
	 */
	public boolean connectToMGW(){
		
		try {
			mgwConnection = (HttpConnection) Connector.open(mgwURL);
			mgwConnection.setRequestMethod(HttpConnection.POST);
			mgwOutputStream = mgwConnection.openOutputStream();
			
			byte[] message;
			
			
			
			// SEND GW CONNECT REQUEST
			message = Messages.getGatewayConnectionRequest(gasSecret1, gasSecret2);
			mgwOutputStream.write(message);
			mgwInputStream = mgwConnection.openInputStream();  
			inbuffer = readResponse(mgwConnection, mgwInputStream);
			length = inbuffer.length;
    		
			// The loop ends because every path of pollBuffer either lowers length or sets it to 0.
			while (length > 0) {
				inbuffer = pollBuffer(inbuffer);
			} 
			
			System.err.println("Processed the GW connection request.");
			return true;
			
			} catch (Exception e) { 
				System.err.println("Error while connection to Move Gateway: " + e + " " + e.getMessage());
				disconnected = true;
				return false;}
		finally{
			try{
				if (mgwOutputStream != null)
					mgwOutputStream.close();
				if (mgwInputStream != null)
					mgwInputStream.close();
				if (mgwConnection != null)
					mgwConnection.close();
				}catch(Exception e){System.err.println("Error in connection to Move Gateway: " + e);
				}
		}
	}
			
	/**
	 * Expects length to equal the count of valid bytes in input, with the type and subtype in its
	 * first two bytes. A known message is stripped at its fixed size: fields are updated, length
	 * shrinks by that size, and a new array of the bytes after it is returned. Other subtypes set
	 * length to 0 and return input as it is.
	 */
	public byte[] pollBuffer(byte[] input){
		// Poll and interpret messages from the mgw
		byte [] msg = input;
		
		//extract bytes 1 and 2 of the message. These inform us of the type and use of the message.
		byte b1,b2;
		
		// An array of fewer than two bytes, including an empty one, gives null with length set to
		// 0, so callers' loops stop.
		try{
			b1 = msg[0];
			b2 = msg[1];
		}
		catch(Exception e){
			System.out.println("Buffer messed up!");
			this.length = 0;
			return null;
		}
		
		
		byte[] temp;
		//convert these bytes to ints
		int id = this.byteToInt(b1);
		int i2 = this.byteToInt(b2);
		
		System.out.println("" + this.length);
		
		// With nothing left to read, the input comes back untouched.
		if(this.length == 0){
			return msg;
			
		}
		
		switch (id) {
		case 65:{
			//move gateway message
				switch(i2){
				case 0:{
					//probably not returned
					break;
				}
				case 1:{
					//gwConnectConfirm
					System.out.println("Clearing gwConnectConfirm.");
					// The connect confirm is 8 bytes. For example, with length 20, bytes 8 to 19
					// are copied into a 12-byte array and length becomes 12.
					temp = new byte[this.length-8];
					//we are now confirmed with the organizing gas
					this.localID[0] = msg[6];
					this.localID[1] = msg[7];
					System.out.println("Local ID: " + this.localID[0] + this.localID[1]);
					this.connectedToGateway = true;
					
					for(int i = 0; i < this.length-8; i++){
						temp[i] = msg[8+i];
					}
					this.length -= 8;
					return temp;
				}
				case 2:{
				//gwDisconnectMeNotification
				System.out.println("Clearing gwDisconnectMeNotification");
				
				// The disconnect-me message is 2 bytes and the notification below is 4. Both flag
				// the local player through playerNumber and set state 2, which ends run's loop.
				temp = new byte[this.length-2];
				
				switch(this.playerNumber){
				case(1):
					pA.disconnected = true;
					System.out.println("Player A disconnected!");
					break;
				case(2):
					pB.disconnected = true;
					System.out.println("Player B disconnected!");
					break;
				default:
					break;
				}
				
				this.connectionState = 2;
				
				for(int i = 0; i < this.length-2; i++){
					temp[i] = msg[2+i];
				}
				this.length -= 2;
				return temp;
			}
			case 3:{
				//gwDisconnectNotification
				System.out.println("Clearing gwDisconnectNotification");
				
				temp = new byte[this.length-4];
				
				switch(this.playerNumber){
				case(1):
					pA.disconnected = true;
					System.out.println("Player A disconnected!");
					break;
				case(2):
					pB.disconnected = true;
					System.out.println("Player B disconnected!");
					break;
				default:
					break;
				}
				
				this.connectionState = 2;
				
				for(int i = 0; i < this.length-4; i++){
					temp[i] = msg[4+i];
				}
				this.length -= 4;
				return temp;
			}
			case 94:{//new player notification
				System.out.println("Clearing gwClientConnectNotification");
				// The new-client notification is 22 bytes: the id is at bytes 4 and 5 and a
				// 3-character name at bytes 6 to 8. Player B is created only if absent, so a
				// repeat notice is just skipped.
				temp = new byte[this.length-22];
				if(pB == null){
					//create a new player!
					String pName = "";
					for(int i = 0; i < 3; i++){
						char temp2 = (char)msg[6+i];
						pName += temp2;
					}
					System.out.println("Creating new player B with: ");
					System.out.println("Name: " + pName);
					System.out.println("Number: " + 1);
					System.out.println("ID : " + msg[4] + msg[5]);
					System.out.println("ID : " + msg[4] + "," + msg[5]);
					pB = new Player(pName, 2, msg[4], msg[5]);
					System.out.println("" + pB.playerName);
				}
				for(int i = 0; i < this.length-22; i++){
					temp[i] = msg[22+i];
				}
				this.length -= 22;
				return temp;
			}
			case 32:{
				//gwStreamObjectNotification
				System.out.println("Clearing gwStreamObjectNotification");
				break;
			}
			case 95:{
				//gwClientDisconnectNotification
				System.out.println("Clearing gwClientDisconnectNotification");
				
				// This message is 6 bytes; the id at bytes 4 and 5 is matched against each
				// existing player's gasClientID.
				temp = new byte[this.length-6];
				
				if(pA != null && msg[4] == pA.gasClientID[0] && msg[5] == pA.gasClientID[1]){
					System.out.println("Player A disconnected!");
					pA.disconnected = true;
				}else if(pB != null && msg[4] == pB.gasClientID[0] && msg[5] == pB.gasClientID[1]){
					System.out.println("Player B disconnected!");
					pB.disconnected = true;
				}else{
					System.out.println("Unknown player disconnected!");
				}
				
				this.connectionState = 2;
				
				for(int i = 0; i < this.length-6; i++){
					temp[i] = msg[6+i];
				}
				this.length -= 6;
				return temp;
			}
			case 97:{//Player info!
				System.out.println("Clearing gwGetClientGroupMembersConfirm");
				// The group-members reply is 150 bytes. Slot A has its id at bytes 6 and 7 and
				// name at 8 to 10; slot B has its id at 24 and 25 and name at 26 to 28. A zero
				// first id byte marks an empty slot.
				temp = new byte[this.length-150];
				this.connectedToGateway = true;
				
				if(msg[6] != 0){//if there is a client that is playing
					if(pA == null){
						String pName = "";
						for(int i = 0; i < 3; i++){
							char temp2 = (char)msg[8+i];
							pName += temp2;
						}
						System.out.println("Creating new player A with: ");
						System.out.println("Name: " + pName);
						System.out.println("Number: " + 1);
						System.out.println("ID : " + msg[6] + msg[7]);
						pA = new Player(pName, 1, msg[6], msg[7]);
						if(localID[0] == msg[6] && localID[1] == msg[7]){
							playerNumber = 1;
							System.out.println("Local player is player A!");
						}
					}
				}
				
				if(msg[24] != 0){
					if(pB == null){
						String pName = "";
						for(int i = 0; i < 3; i++){
							char temp2 = (char)msg[26+i];
							pName += temp2;
						}
						System.out.println("Creating new player B with: ");
						System.out.println("Name: " + pName);
						System.out.println("Number: " + 2);
						System.out.println("ID : " + msg[24] + msg[25]);
						pB = new Player(pName, 2, msg[24], msg[25]);
						if(localID[0] == msg[24] && localID[1] == msg[25]){
							playerNumber = 2;
							System.out.println("Local player is player B!");
						}
					}
				}
				
				for(int i = 0; i < this.length-150; i++){
					temp[i] = msg[150+i];
				}
				this.length -= 150;
				return temp;
			}
			// A 7-byte message, skipped without reading its contents.
			case 138:{//mini-lobby message
				temp = new byte[this.length-7];
				for(int i = 0; i < this.length-7; i++){
					temp[i] = msg[7+i];
				}
				this.length -= 7;
				return temp;
			}
		}
			// Reached for subtypes 0, 32 and any unlisted one; the rest of the buffer is dropped
			// by setting length to 0.
			this.length = 0;
			break;
		}
		case 1:{
			//lbs message
			System.out.println("" + i2);
			System.out.println(12);
			System.out.println(160);
			switch(i2){
			case 160:
				//there is a service message pending from the Move Lobby Server.
				//lets place this into a string!
				System.out.println("Service message recieved and polled.");
				// The message is 84 bytes, with text at bytes 4 to 83. The local string has the
				// same name as the field, so the field is set through this; when length is exactly
				// 84, an empty array is returned.
				temp = new byte[this.length-84];
				String serviceMessage = "";
				for(int k = 4; k < 84; k++){
					serviceMessage += (char)msg[k];
				}
				this.serviceMessage = serviceMessage;
				System.out.println("" + this.serviceMessage);
				//put the rest of the buffer back
				if(this.length > 84){
					for(int i = 0; i < this.length-84; i++){
						temp[i] = msg[84+i];
					}
				}
				this.length -= 84;
				return temp;
				
			case 88:
			{//Interpretation of High Scores
				System.out.println("Scores received and polled.");
				// The scores message is 392 bytes, with 384 text bytes starting at byte 8. Six
				// rows are taken, each the first 30 characters of a 64-character block, so rows
				// start at msg bytes 8, 72, 136, 200, 264 and 328.
				temp = new byte[this.length-392];
				
				String temporary = "";
				
				
				for(int k = 8; k < 392; k++){
					char temp2 = (char)msg[k];
					// Keeps only codes 48 to 121 and spaces; every other byte becomes a space, so
					// the substrings below keep fixed positions.
					if((temp2 < 122 && temp2 > 47) || temp2 == 32){
						temporary += temp2;
					}
					else{
						temporary += " ";
					}
				}
				
				this.scoreMessage += temporary.substring(0,30);
				this.scoreMessage += '\n';
				this.scoreMessage += temporary.substring(64,94);
				this.scoreMessage += '\n';
				this.scoreMessage += temporary.substring(128,158);
				this.scoreMessage += '\n';
				this.scoreMessage += temporary.substring(192,222);
				this.scoreMessage += '\n';
				this.scoreMessage += temporary.substring(256,286);
				this.scoreMessage += '\n';
				this.scoreMessage += temporary.substring(320,350);
					
				System.out.println("\nScores: ");
				System.out.println(this.scoreMessage);
				
				//put the rest of the buffer back
				for(int i = 0; i < this.length-392; i++){
					temp[i] = msg[392+i];
				}
				this.length -= 392;
				return temp;
			}
			
			// The rejection is 8 bytes, with its code at byte 7.
			case 168:
			{
				System.out.println("Command was rejected by the M-LBS.");
				System.out.println("Rejection code : " + msg[7]);
				temp = new byte[this.length-8];
				
				//put the rest of the buffer back
				for(int i = 0; i < this.length-8; i++){
					temp[i] = msg[8+i];
				}
				this.length -= 8;
				return temp;
			}
			// An unlisted subtype, such as the join confirm, leads below to length 0 and the input
			// returned as it is.
			default:
				System.out.println("unknown");
				//just do nothing
				break;
			}
			this.length = 0;
			break;//case 1 break
		}
		// The first length bytes of the input are zeroed in place before it is returned.
		default:
			//unknown message type: clear the buffer
			System.err.println("Unknown message in pollbuffer!");
			for(int i = 0; i < this.length; i++){
				msg[i] = 0;
			}
			this.length = 0;
			break;
		}
		return msg;
			}//end pollBuffer
	
	 /**
	  * Once a second, posts a resume request with gasSecret2 and polls the reply, until both
	  * players exist or disconnected is set, and then sets state 4. Any exception sets
	  * disconnected, so the next pass returns.
	  */
	 public void pregameLoop(){
	     
		 int sleepMillis = 1000;
		
	     //get the current system time
		 this.timeStart = System.currentTimeMillis();
		 
		 //poll server for pB existing
		 while(true){
	     if((pA != null && pB != null) || this.disconnected) {
	    	 
	    	 this.connectionState = 4; 
	    	 return;
	     }
		 
		 //send a message to the server saying that we are waiting for an opponent
		 //continually check to see if an opponent has appeared
		 //if a certain amount of time passes, report to the user and return to the menu
		 
		 //get the current system time
	     timeElapse = System.currentTimeMillis() - timeStart;
	     // After the time runs out, this pass still opens a connection, but it sends the
	     // disconnect message instead of reading; the next check at the top then returns.
	     if(timeElapse > 30000){
	    	 //return back to menu after 30 seconds of not finding an opponent.
	    	 this.noOpponent = true;
	    	 this.disconnected = true;
	    	 
	     }
	     
	    		 //continue looking for a player 2
	     
	     byte[] message;
		 System.gc();
		
		try {
			mgwConnection = (HttpConnection) Connector.open(mgwURL);
			
			mgwConnection.setRequestMethod(HttpConnection.POST);
			mgwOutputStream = mgwConnection.openOutputStream();
			
			
			// SEND MESSAGE
	    	 message = Messages.resumeConnection(gasSecret2);
				
			mgwOutputStream.write(message);
			if(!this.disconnected){
			mgwInputStream = mgwConnection.openInputStream();
			inbuffer = readResponse(mgwConnection, mgwInputStream);
			length = inbuffer.length;
			
			while(length > 0){
				System.out.println("length : " + length);
				inbuffer = pollBuffer(inbuffer);
			}//end while
		}
			else{
				// Written into the same request body, after the resume message.
				mgwOutputStream.write(Messages.disconnectMe());
			}
		}catch(Exception e){
			System.out.println("Error in pregameloop! : " + e);
			this.disconnected = true;
		}finally{
			try{
				if (mgwOutputStream != null)
					mgwOutputStream.close();
				if (mgwInputStream != null)
					mgwInputStream.close();
				if (mgwConnection != null)
					mgwConnection.close();
			}catch(Exception e){System.err.println("Error in pregameLoop: " + e);
			disconnected = true;
			}//catch
		}//finally
		
		//go to sleep for awhile
		try {
			// With a 30 second limit and request time added, this allows at most about 30 polls.
			Thread.sleep(sleepMillis);
		} catch (Exception e) {
			System.err.println("Sleep error!");
		}
		 
		}
	}
	 
	/**
	 * Gives the unsigned value of the byte; for example, (byte)-96 gives 160.
	 */
	public int byteToInt(byte b){
		int i = b & 0xFF;
		return(i);
	}
	
	// Reads a whole response, in as many parts as the network brings it; a length of -1 means
	// the server sent none, and the response runs to the end of the stream.
	static byte[] readResponse(ContentConnection connection, InputStream in) throws IOException {
		int l = (int)connection.getLength();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		int b;
		// The size test comes before read, so no further read blocks once l bytes have arrived. A
		// stream that ends early yields a shorter array.
		while ((l < 0 || response.size() < l) && (b = in.read()) != -1)
			response.write(b);
		return response.toByteArray();
	}
	
	
}
