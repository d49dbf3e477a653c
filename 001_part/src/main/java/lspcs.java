/*
 * Runs a chat server as a thread with an AWT control window. The constructor opens the listening
 * socket and builds the window, which creates the widgets held in this class's public fields. It
 * then starts run, which wraps each accepted socket in a Chatter added to room 0. veRooms is
 * changed only inside code synchronized on the server, so the accept loop, broadcasts and removals
 * do not interleave. Occupancy lines built with lsParser go to the chatters of room 0, and the
 * list and count fields are rebuilt after each change.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class lspcs extends Thread {
  public Logger logger;
  public ServerSocket listen_socket;
  public int port;
  ThreadGroup threadGroup;
  public Vector[] veRooms;
  public   List liChatters;
  public   TextArea taConversation;
  public   TextField tfNumber, tfIPAddress;
  public   TextField tfComment;
  public   TextField tfAccessCode;
	int commentCount, spareCount;
	public static String strAccessCode;
	public    Button buRemove, buClose;
	protected int chatterCount = 0;
	protected Cleaner cleaner;
	boolean started;
	lspcsFrame frame;
	public static String copyright =
			decode( 
					"" );
	public TextField tfPort;
	lsParser parser;

	/**
	 * Subtracts the key characters from the input cyclically, adding 127 to any result at or below
	 * zero.
	 */
	private static String decode( String in ) {
		char out[] = in.toCharArray();
		char key[] = "".toCharArray();
		int N = out.length, M = key.length;

		for (int i = 0; i < N; i++) {
			int offs = i % M;
			int chri = out[i];
			chri -= key[offs];
			if (chri <= 0)
				chri += 127;
			out[i] = (char) chri;
		}
		return new String( out );
	}

/**
 * An empty access code admits any password; otherwise the password must match exactly.
 */
public boolean accessOK(String pass)
	    	   {if((pass.compareTo(strAccessCode) == 0) ||
                   (strAccessCode.length() == 0)       )
          						return true;
             return false;
          }   


	/**
	 * Prefixes the operator's text with "g", shows it in the conversation area and sends it to the
	 * chatters of every room. Being synchronized, it cannot run while a chatter is added or
	 * removed.
	 */
	synchronized void broadcast(String message) {
		String msgComment =
				new StringBuffer( "g" ).append( message ).toString();
		taConversation.append( new StringBuffer( decode( "" ) ).append( msgComment )
				.toString() );
		int iRoomCount = veRooms.length;
		for (int i = 0; i < iRoomCount; i++) {
			int iChatterCount = veRooms[i].size();
			for (int j = 0; j < iChatterCount; j++) {
				Chatter lc = (Chatter) veRooms[i].elementAt( j );
				lc.send( msgComment );
			}
		}
	}

	public synchronized boolean chatterExists(String thisalias) {
		return false;
	}


/**
 * A message starting with 't' is logged from its first space on, and one starting with ')' gets a
 * sequence number appended. Either way the message then goes to each chatter in room 0.
 */
public synchronized void comment (String message) {
			int index, max;
			char c;
			int where=0;
		if(where == -1) return;
		c=message.charAt(0);
		if(c == 't')     
                {
				logger.log(message.substring(message.indexOf(" ")));
				}
		else if(c == ')')
   				{
	 			// The counter restarts before it can overflow: at 2147483641 it is reset, and the
	 			// message carries 1.
	 			if(commentCount > 2147483640 )
	  				commentCount = 0;
	 			message = message + " " +  (++commentCount);
				}
		index = 0;
		max = veRooms[where].size();
		while (index < max) {
			Chatter lc = (Chatter) veRooms[where].elementAt( index );
			lc.send( message );
			index++;
			}
    }

	/**
	 * Prints the message and exception on standard error, then ends the process with status 1.
	 */
	public static void fail(Exception e, String msg) {
		System.err.println( new StringBuffer( String.valueOf( msg ) ).append( decode( "" ) )
				.append( e ).toString() );
		System.exit( 1 );
	}

	// Only the first room is reported, whatever room is asked for.
	public String getOccupancy(int where) {
		int room = 0;
		// only logged-in chatters: an empty alias would read as an escaped '&' and join its neighbours
		Vector veAliases = new Vector();
		for (int i = 0; i < veRooms[room].size(); i++) {
			String alias = ((Chatter) veRooms[room].elementAt( i )).getAlias();
			if (alias.length() > 0)
				veAliases.addElement( alias );
		}
		String[] iAliases = new String[veAliases.size()];
		veAliases.copyInto( iAliases );
		// With aliases a and b, the result is "o0 a&b&".
		String Result = 
				new StringBuffer( "o" ).append( room ).append( " " ).append(
						parser.createString( iAliases ) ).toString();
		return Result;

	}
			

/**
 * Close and window destruction stop this thread and exit. Remove drops the chatter selected in
 * liChatters, whose order updateList keeps equal to room order. Returning true marks the event
 * handled.
 */
public boolean handleEvent(Event evt)
	   {
		if( evt.target == buClose )
			{stop();
		  	System.exit(1);
		  	return true;
		  	}
		 if( (evt.target == frame) && (evt.id == Event.WINDOW_DESTROY) )
			{stop();
			 System.exit(1);
			 return true;
		 		}
		  
		 if( evt.target == buRemove )
		 	{
			  if( liChatters.getSelectedIndex() != -1 )
					removeChatter( liChatters.getSelectedIndex() );
	  return true;
		}
		return false;
	}


	lspcs(
			int port )
	{
		super( decode( "" ) );
		this.port = port;
		try {
			listen_socket = new ServerSocket( this.port );
		}
		 catch (IOException e)
		{
			fail( e, decode( "" ) );

		}
		parser = new lsParser ( '&' );
		threadGroup = new ThreadGroup( decode( "" ) );
		// The frame must exist before the logger and tfIPAddress are used, because building it
		// creates taConversation, tfIPAddress and the other widgets this class holds.
		frame = new lspcsFrame( this );
		veRooms = new Vector[1];
		veRooms[0] = new Vector();
		cleaner = new Cleaner( this );
		logger = new Logger( taConversation );
		logger.initialize();

		{
			try {

				InetAddress iAddress = InetAddress.getLocalHost();
				tfIPAddress.setText( new StringBuffer( decode( "" ) ).append(
						iAddress.getHostAddress() ).append( decode( "" ) ).append(
						port ).toString() );
			} catch (Exception e) {
				tfIPAddress
						.setText( new StringBuffer( decode( "" ) ).append( this.port )
								.toString() );
			}
			
			// The accept loop starts only after rooms, cleaner and widgets exist, since run adds
			// chatters to veRooms.
			start();
		}
		commentCount = 0;
	}



	/**
	 * One argument is the port; two add the access code; anything else prints usage and exits. A
	 * port that does not parse becomes 0, which lets ServerSocket pick a free port.
	 */
	public static void main(String args[]) {
	  int port = 0;
	  String iAccessCode="";
		if (args.length == 1) {
			try {
				port = Integer.parseInt( args[0] );
			} catch (java.lang.NumberFormatException e) {
		port = 0;
			}

		}
		else if (args.length == 2) {
			try {
				port = Integer.parseInt( args[0] );
			} catch (java.lang.NumberFormatException e) {
		port = 0;
			}
			try {
				iAccessCode = args[1];
			} catch (java.lang.NumberFormatException e) {
         iAccessCode = "";
			}

		}
		else {
			System.out.println( 
							decode( "" ) );
			System.out.println( 
							decode( "" ) );
			System.out.println( 
							decode( "" ) );
			System.out.println( 
							decode( "" ) );
			System.exit( 1 );
		}
		// Set before the server is built, because the window reads it while being constructed.
		strAccessCode = iAccessCode;
		new lspcs( port );
	}

	/**
	 * A null chatter is not stored, but the list is still refreshed and the occupancy still sent.
	 */
	public synchronized void addChatter(String alias, Chatter chatter) {
		if( veRooms.length < 0 ) {
			if (chatter != null)
		     veRooms[0].addElement( chatter );
	  	}
		else {
      if (chatter != null)
			 veRooms[0].addElement( chatter );
	  	}
		updateList();
	  comment(getOccupancy(0));
	}


	/**
	 * Index i + j is matched against the list position; with the single room created here, that is
	 * the chatter's place in room 0. The removed chatter is sent "r" and stopped before the new
	 * occupancy goes out.
	 */
	public synchronized void removeChatter(int iRemoveMe) {
		chatterCount = 0;
    liChatters.clear();
    int iRoomCount = veRooms.length;
    for (int i = 0; i < iRoomCount; i++) {
    	int iChatterCount = 0;
    	iChatterCount = veRooms[i].size();
    	for (int j = 0; j < iChatterCount; j++) {
    		if (iRemoveMe == (i + j)) {
    			Chatter lc = (Chatter) veRooms[i].elementAt( j );
    			veRooms[i].removeElementAt( j );
    			veRooms[i].trimToSize();
    			lc.send( "r" );
    			lc.stop();
    			lc = null;
    			--chatterCount;
    			veRooms[i].trimToSize();
    			comment(getOccupancy(i));
    			break;
    		}
    	}
    }
    updateList();
  }


  /**
   * Removes the given chatter from room 0 and tells the room its new occupancy; the alias is not
   * used.
   */
  public synchronized void removeChatter(String alias, Chatter chatter)
  {
      veRooms[0].removeElement(chatter);
	  	veRooms[0].trimToSize();
	 	String tkNumber = "" + chatterCount;
	  	tfNumber.setText(tkNumber);
      comment(getOccupancy(0));
      updateList();
  }

	public void run() {
		Chatter LC;
		try{
		while(true) {
			// Each accepted connection becomes a Chatter in room 0 and beeps. An IOException from
			// accept ends the process through fail.
			final Socket newClientSocket = listen_socket.accept();

			// the new chatter is listed before its thread can log it in
			synchronized (this) {
			LC = new Chatter( newClientSocket, threadGroup, 3,
	  				cleaner, this );
	     	veRooms[0].addElement(LC);
			}
	    	Toolkit.getDefaultToolkit().beep();
	     	}
		}
		catch(IOException e)
		{
			fail(e, decode( "" ));
		}
		return;
	}

	/**
	 * Rebuilds the list in room order and writes the total to tfNumber; removeChatter(int) relies
	 * on this order.
	 */
	public synchronized void updateList() {
		chatterCount = 0;
		liChatters.clear();
		synchronized (veRooms) {
			int iRoomCount = veRooms.length;
			for (int i = 0; i < iRoomCount; i++) {
				int iChatterCount = 0;
				iChatterCount = veRooms[i].size();
				for (int j = 0; j < iChatterCount; j++) {
					Chatter lc = (Chatter) veRooms[i].elementAt( j );
					liChatters.add( lc.toString() );
					chatterCount++;
				}
			}
		}
		String tkNumber = "" + chatterCount;
		tfNumber.setText( tkNumber + decode( "" ) );
	}

	/**
	 * Chatters with an empty alias are skipped, so only logged-in names match. The comparison is
	 * exact and case-sensitive.
	 */
	public boolean userExists(String userName) {
		chatterCount = 0;
		synchronized (veRooms) {
			int iRoomCount = veRooms.length;
			for (int i = 0; i < iRoomCount; i++) {
				int iChatterCount = 0;
				iChatterCount = veRooms[i].size();
				for (int j = 0; j < iChatterCount; j++) {
					Chatter lc = (Chatter) veRooms[i].elementAt( j );
					if( lc != null && lc.getAlias().length() > 0 )
					if( lc.getAlias().compareTo( userName ) == 0 ) 
			     		return true;
		 			}
					}
				}
		return false;
	}
}
