import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
* This class extends BorderedPanel and is a container to house the list box that displays the current
* participants in the room, as well as the text-box where the user enters text.
*
* It also handles connecting and communicating with the server, via a socket that this class
* maintains
*
*/

public class lspccChatCard extends BorderedPanel implements Runnable
{
	String line;						// holds just-read strings
	public int iRoom;					// holds the room id
	boolean ready;						// flag indicating if this object is ready
	lsParser parser;					// string parser
	Image image;						// not used

	Label userLabel;					// text label
	List userList;						// holds names of chat participants
	Label statusLabel;					// text label
	TextArea chatArea;					// displays chat text
	Label piLabel;
	Choice piChoice;					// holds names of available PI's

	TextField inputField;				// user types chat on this
	Button spareButton;					// not used

	Button managerButton;						// user clicks this to open the PI manager
	Button createButton;						// user clicks this to start PI requests
	Vector nodes;						// holds PINodes - used to manage requests
	lspcc host;							// the main instance of this program
	GridBagLayout layout;				// used to manage layout
	GridBagConstraints constraints;		// used to manage layout
	String spareText;					// not used
	String spareText2;					// not used
	Vector pendingRsvps;				// holds rsvps for missing PI's
	int requestCounter;					// holds a counter


	public boolean bConnected;				// true if connection is alive
	Socket socket;					// socket between this client and the server
	Thread thread;					// thread that handles incoming messages from the server
	DataInputStream input;			// reads messages
	DataOutputStream output;		// writes message
	String myName;					// holds the name of this user
	String escapedName;				// holds the name of this user with its ampersands doubled

/**
* Constructor
*
* It just creates all the necessary components, then lays them out on the panel
*/

	lspccChatCard ( lspcc host, Button logoutButton)
	{
		super (new Color (80, 180, 180), new Color (0, 100, 100), new Color (0, 150, 150));

		this.host = host;
		iRoom = 0;
		this.parser = new lsParser ('&');
		nodes = new Vector (1);
		pendingRsvps = new Vector (1);
		requestCounter = 0;
		bConnected = false;
		ready = true;

		layout = new GridBagLayout ();
		constraints = new GridBagConstraints ();
		this.setLayout (layout);

			constraints.insets = new Insets (5, 5, 5, 5);
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridy = 1;
			constraints.gridx = 1;
			constraints.ipadx = 10;
			constraints.ipady = 10;
			constraints.anchor = GridBagConstraints.SOUTH;

			constraints.gridy = 2;
			constraints.gridx = 1;
			statusLabel = new Label (unscramble (""));
			layout.setConstraints (statusLabel, constraints);
			this.add (statusLabel);

			constraints.gridy = 1;
			constraints.gridx = 2;
			piLabel = new Label (unscramble (""));
			layout.setConstraints (piLabel, constraints);
			this.add (piLabel);

			constraints.gridx = 1;
			constraints.gridy = 6;
			userLabel = new Label (unscramble (""));
			layout.setConstraints (userLabel, constraints);
			this.add (userLabel);

			constraints.gridx = 1;
			constraints.gridy = 3;
			constraints.gridheight = 3;
			constraints.fill = GridBagConstraints.BOTH;
			userList = new List (3, true);
			userList.setBackground (Color.lightGray);
			layout.setConstraints (userList, constraints);
			this.add (userList);

			constraints.fill = GridBagConstraints.NONE;
			constraints.gridx = 2;
			constraints.gridy = 2;
			constraints.gridheight = 4;
			chatArea = new TextArea ("", 4, 25, TextArea.SCROLLBARS_VERTICAL_ONLY);
			chatArea.setEditable (false);
			chatArea.setBackground (Color.lightGray);
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = 2;				/* spans two columns */
			constraints.weightx = 4;
			layout.setConstraints (chatArea, constraints);
			this.add (chatArea);

			constraints.weightx = 1;
			constraints.gridx = 2;
			constraints.gridy = 6;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			inputField = new TextField (25);
			inputField.setBackground (Color.white);
			layout.setConstraints (inputField, constraints);
			this.add (inputField);

			constraints.gridx = 2;
			constraints.gridy = 8;
			piChoice = new Choice ();
			refreshPIs ();
			layout.setConstraints (piChoice, constraints);
			this.add (piChoice);

			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = 1;
			constraints.gridx = 1;
			constraints.gridy = 7;
			layout.setConstraints (logoutButton, constraints);
			this.add (logoutButton);

			constraints.gridx = 2;
			constraints.gridy = 7;
			constraints.gridwidth = 1;		/* resume spanning 1 column */
			createButton = new Button (unscramble (""));
			layout.setConstraints (createButton, constraints);
			this.add (createButton);

			constraints.gridx = 3;
			constraints.gridy = 7;
			managerButton = new Button (unscramble (""));
			layout.setConstraints (managerButton, constraints);
			this.add (managerButton);

		// reset constraints
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 2;
		constraints.gridy = 7;
	}

/**
* Handles the create button, which asks the selected users to join a new PI instance, and the
* manager button, which opens the PI manager.
*/

	public boolean action (Event e, Object arg)
	{
		if (e.target == createButton)
		{
			int iSelected = piChoice.getSelectedIndex();
			if (iSelected == -1)
			{
				new lsMessageBox (host, unscramble (""), unscramble (""), unscramble (""), lsMessageBox.LSMB_OK);
				return true;
			}

			PIDescriptor pi = (PIDescriptor) host.vePIs.elementAt (iSelected);
			String[] theNames = withSelfLast (userList.getSelectedItems());
			int iUsers = theNames.length;
			if (iUsers < pi.minUsers())
			{
				new lsMessageBox (host, unscramble (""), pi.getName() + unscramble ("") + pi.minUsers() + unscramble (""), unscramble (""), lsMessageBox.LSMB_OK);
				return true;
			}
			if (iUsers > pi.maxUsers())
			{
				new lsMessageBox (host, unscramble (""), pi.getName() + unscramble ("") + pi.maxUsers() + unscramble (""), unscramble (""), lsMessageBox.LSMB_OK);
				return true;
			}

			if (!bConnected)
			{
				new lsMessageBox (host, unscramble (""), unscramble (""), "result", lsMessageBox.LSMB_YESNO);
				if (host.iResult == lsMessageBox.RESULT_YES)
					handlePIRequest ("" + iRoom + " " + escapedName + "&" + pi.getCode() + " " + unscramble ("") + " " + (++requestCounter));
				if (requestCounter > 200000)
					requestCounter = 1;
				return true;
			}

			String sUsers = parser.createString (theNames);
			send (")" + iRoom + " " + sUsers + pi.getCode() + " " + randomId());
			return true;
		}

		if (e.target == managerButton)
		{
			new PIManager (host, host.vePIs).dispose();
			requestFocus();
			refreshPIs();
			return true;
		}
		return false;
	}

/**
* Adds a user to the user list
*/

	private synchronized void addUser (String sUser)
	{
		userList.addItem (sUser);
	}


	private boolean hasFields (String sPassedLine, int iFields)
	{
		String sTempString = sPassedLine;
		for (int i = 0; i < iFields; i++)
		{
			if (sTempString.lastIndexOf (' ') == -1)
				return false;
			sTempString = sTempString.substring (0, sTempString.lastIndexOf (' '));
		}
		return true;
	}

/**
* Takes an array of strings, copies every string except myName to a vector, adds myName at the
* end, copies the vector to an array of strings, then returns the array
*/

private String[] withSelfLast (String theArray[])
{

	String aTempString = "";
	Vector v = new Vector (1);

	for (int i = 0; i < theArray.length; i++)
	{
		aTempString = theArray[i];
		if (aTempString.compareTo (myName) != 0)
			v.addElement (aTempString);
	}
	v.addElement (myName);

	v.trimToSize();
	String theNewArray[] = new String[v.size()];

	for (int i = 0; i < v.size(); i++)
		theNewArray[i] = (String) v.elementAt (i);

	return theNewArray;
}

/**
* Remove a user from the user list
*/

	private synchronized void removeUser (String sUser)
	{
		if (!(hasFields (sUser, 1)))
			return ;
		String sTargetUser = sUser.substring (sUser.indexOf (" ") + 1);
		int iUserCount = userList.countItems();
		String sExistingUser;
		for (int i = 0; i < iUserCount; i++)
		{
			sExistingUser = userList.getItem (i);
			if (sTargetUser.equalsIgnoreCase (sExistingUser))
			{
				userList.delItem (i);
				return ;
			}
		}
	}

	private synchronized void showChat (String sStringToDisplay)
	{
		if (sStringToDisplay == null)
			return ;

		sStringToDisplay = sStringToDisplay + "\n";
		this.chatArea.appendText (sStringToDisplay);

		for (int i = 0; i < nodes.size(); i++)
			((PINode) nodes.elementAt (i)).incomingChat (sStringToDisplay);
	}

	protected void finalize() throws IOException
	{
		if (socket != null)
			socket.close();
	}


	private int lastNumber (String sLine)
	{
		int iLastSpace = sLine.lastIndexOf (' ');
		if (iLastSpace == -1)
			return -1;

		return Integer.parseInt (sLine.substring (iLastSpace + 1, sLine.length()));
	}


	private String randomId ()
	{
		String sTemp = "";
		double dRandom = Math.random();
		dRandom *= 1000000;
		sTemp += (int) dRandom;
		return sTemp;
	}

	private PIDescriptor findDescriptor (String sCode)
	{
		host.vePIs.trimToSize();
		int iDescriptors = host.vePIs.size();
		PIDescriptor curDescriptor;
		for (int i = 0; i < iDescriptors; i++)
		{
			curDescriptor= (PIDescriptor) host.vePIs.elementAt (i);
			if (sCode.compareTo (curDescriptor.getCode()) == 0)
			{
				return curDescriptor;
			}
		}
		return null;
	}

	public void goingFailed (String sMessage)
	{
		chatArea.appendText (unscramble ("") + sMessage);
	}

/**
* This is called if a remote user has invited this user to participate in a group activity. This first
* determines if the user can provide the PI required to participate; if it can't it informs the
* server of this fact and returns false. If the user can provide the PI, it asks the user via a
* message box whether to participate; if not, it informs the server and returns false.
*
* If the user accepts, it sends the rsvp, creates a PINode object, adds its tab, inserts it into
* its PINode nodes list and passes it the rsvp of every user in the group.
*/

	public boolean handleInvitation (String sLine)
	{
		// the last token is the PI code, preceded by the request code and the requestor;
		// the rest of the line is the user list

		if (!(hasFields (sLine, 4)))
			return false;

		String sCode = sLine.substring (sLine.lastIndexOf (' ') + 1, sLine.length());
		String sTempLine = sLine.substring (0, sLine.lastIndexOf (' '));
		int iReqCode = lastNumber (sTempLine);
		if (iReqCode == -1)
			return false;

		sTempLine = sTempLine.substring (0, sTempLine.lastIndexOf (' '));
		String sRequestor = sTempLine.substring (sTempLine.lastIndexOf (' ') + 1, sTempLine.length());
		sTempLine = sTempLine.substring (0, sTempLine.lastIndexOf (' '));
		String sUsers = parser.getMessage (sTempLine);

		PIDescriptor pi = findDescriptor (sCode);

		if (pi == null)
		{
			send ("-" + iRoom + " " + sUsers + escapedName + " " + sRequestor + " " + iReqCode);
			return false;
		}

		new lsMessageBox (host, unscramble (""), unscramble ("") + pi.getName() + unscramble (""), "result", lsMessageBox.LSMB_YESNO);
		if (host.iResult == lsMessageBox.RESULT_NO)
		{
			send ("-" + iRoom + " " + sUsers + escapedName + " " + sRequestor + " " + iReqCode);
			return false;
		}

		// prepare the +rsvp message for all other users
		String sRsvp = sUsers + myName + "&";
		send ("+" + iRoom + " " + sRsvp + escapedName + " " + sRequestor + " " + iReqCode);

		Panel p = new Panel();
		String[] theNames = parser.parseString (sRsvp);

		// create a PINode object to pass on all incoming messages to this instance
		PINode theNode = new PINode (pi.getCode(), theNames[theNames.length - 1], myName, sRequestor, pi.extraString(), iReqCode, theNames.length, iRoom, pi.extraLong(), p, this);

		if (!theNode.instantiate())
		{
			new lsMessageBox (host, unscramble (""), unscramble ("") + pi.getName(), unscramble (""), lsMessageBox.LSMB_OK);
			return false;
		}

		host.tabs.addTab (pi.getName(), p, true, true, true);
		nodes.addElement (theNode);
		for (int i = 0; i < theNames.length; i++)
		{
			theNode.rsvpReceived (theNames[i] + " " + sRequestor);
		}

		return true;
	}

/**
* This method is invoked when a remote user asks this user to endorse an instance of
* an activity that this user is able to provide. It first checks to see if the user has the
* requested PI, and if it doesn't then it informs the creator via the send() method, and
* returns false.
*
* If the user does have the requested PI, it will inquire if the user wishes to endorse the
* activity; if not it informs the creator (again, via the send() method) and returns. If the
* user does wish to endorse the activity, it will inform the creator (again, via the send()
* method) of this decision, create a PINode object, and add the PINode object to the
* pinode vector. It then passes every rsvp in the pending RSVP vector on via the
* rsvpReceived() method, and returns.
*/

	public boolean handlePIRequest (String sLine)
	{
		if (!hasFields (sLine, 2))
			return false;

		int iReqCode = lastNumber (sLine);
		if (iReqCode == -1)
			return false;

		String sTemp1 = sLine.substring (0, sLine.lastIndexOf (' '));
		String sNodeID = sTemp1.substring (sTemp1.lastIndexOf (' ') + 1, (sTemp1.length()));
		String sTemp2 = sTemp1.substring (0, sTemp1.lastIndexOf (' '));
		String sCode = parser.getMessage (sTemp2);
		String sUserList = sTemp2.substring (0, sTemp2.length() - sCode.length());
		String sUsers = sUserList.substring (2, sUserList.length());

		PIDescriptor pi = findDescriptor (sCode);
		if (pi == null)
		{
			send ("-" + iRoom + " " + sUsers + escapedName + " " + sNodeID + " " + iReqCode);
			return false;
		}
		
		new lsMessageBox (host, unscramble (""),unscramble ("") + pi.getName() + unscramble (""), "result", lsMessageBox.LSMB_YESNO);

		if (host.iResult == lsMessageBox.RESULT_NO)
		{
			send ("-" + iRoom + " " + sUsers + escapedName + " " + sNodeID + " " + iReqCode);
			return false;
		}

		// send the rsvp message to all users
		send ("+" + iRoom + " " + sUsers + escapedName + " " + sNodeID + " " + iReqCode);

		Panel p = new Panel();
		String[] theNames = parser.parseString (sUsers);

		// create a PINode object to pass on all incoming messages to this instance
		PINode theNode = new PINode (pi.getCode(), theNames[theNames.length - 1], myName, sNodeID, pi.extraString(), iReqCode, theNames.length, iRoom, pi.extraLong(), p, this);
		if (!theNode.instantiate())
		{
			new lsMessageBox (host, unscramble (""), unscramble ("") + pi.getName(), unscramble (""), lsMessageBox.LSMB_OK);
			return false;
		}

		host.tabs.addTab (pi.getName(), p, true, true, true);
		nodes.addElement (theNode);

		// deliver the rsvps that arrived before a node existed for them; each entry present now
		// is taken off and walked once, and rsvps that still find no node are appended again

		pendingRsvps.trimToSize();
		String sTmpRsvp;
		int iPending = pendingRsvps.size();
		for (int i = 0; i < iPending; i++)
		{
			sTmpRsvp = (String) pendingRsvps.elementAt(0);
			pendingRsvps.removeElementAt(0);
			if (sTmpRsvp.charAt (0) == '+')
				rsvpReceived(sTmpRsvp.substring (1, sTmpRsvp.length()), true);
				else
					rsvpReceived(sTmpRsvp.substring (1, sTmpRsvp.length()), false);
		}

		return true;

	}


	//-------------------------------------------------------------------------------------
	//------------------------------- LOGGING IN AND OUT ----------------------------------
	//-------------------------------------------------------------------------------------


	protected String connect (String hostName, String sLogin, String sThisUser, int port)
	{
		bConnected = true;
		chatArea.setText ("");
		this.myName = sThisUser;
		this.escapedName = parser.doubleAmps (sThisUser);

		/* try to get the connection */
		try
		{
			socket = new Socket (hostName, port);
		}
		catch (UnknownHostException u)
		{
			bConnected = false;
			chatArea.setText (unscramble (""));
			return " ";
		}
		catch (IOException | IllegalArgumentException i)
		{
			bConnected = false;
			chatArea.setText (unscramble (""));
			return " ";
		}

		try
		{
			input = new DataInputStream (socket.getInputStream());
			output = new DataOutputStream (socket.getOutputStream());
		}
		catch (IOException i)
		{
			bConnected = false;
			chatArea.setText (unscramble (""));
			return " ";
		}


		// log the user into the server
		String sTemp = "l" + sLogin;
		try
		{
			output.writeBytes (sTemp + "\n");
			output.flush();
		}
		catch (IOException i)
		{
			bConnected = false;
			chatArea.setText (unscramble (""));
			return " ";
		}


		start();
		return "";
	}

	//-------------------------------------------------------------------------------------
	//-------------------------- END LOGGING IN AND OUT -----------------------------------
	//-------------------------------------------------------------------------------------



	//-------------------------------------------------------------------------------------
	//--------------------------------- SPECIALIZED I/O -----------------------------------
	//-------------------------------------------------------------------------------------


	public boolean keyDown (Event e, int key)
	{
		String sText = inputField.getText();

		if (key == Event.ENTER)	// send chat to server
		{
			if (sText.length() != 0)
			{
				// first add delimeters and user name to chat
				String sDelimeters;
				if (userList.getSelectedIndexes().length != 0)
				{
					sDelimeters = parser.createString (userList.getSelectedItems());
					sDelimeters += escapedName + "&";
					send ("w" + iRoom + " " + sDelimeters + myName + unscramble ("") + sText);
				}
				else
					send ("t" + iRoom + " " + myName + ": " + sText);
			}
			inputField.setText ("");	// clear text field
			return true;	// signal that we "handled" this keypress
		}
		return false;	// signal that we haven't "handled" this keypress
	}

/**
* Removes the PINode object with the given instance from the vector, then tells the server
* that this user has left it.
*/

	public synchronized void leaving (int iRoom, int iInstance, String sUsers, String sRequestor)
	{
		// first remove the node, then inform the server
		shutdown (iInstance);
		send ("<" + iRoom + " " + sUsers + escapedName + " " + sRequestor + " " + iInstance);

	}


	public void logout()
	{
		int iNodeCount = nodes.size();
		for (int i = 0; i < iNodeCount; i++)
			((PINode) nodes.elementAt(0)).shutdownPI();

		stop();
		bConnected = false;
	}


	void updateUsers (String sLine)
	{
		if (!(hasFields (sLine, 1)))
			return ;

		sLine = sLine.substring (sLine.indexOf (" ") + 1);

		String[] theArray = parser.parseString (sLine);
		userList.clear();
		for (int i = 0; i < theArray.length; i++)
			userList.addItem (theArray[i]);
	}

/**
* Sends a message from a PI instance to the named participant via the server.
*/

	public synchronized boolean outgoing (int iRoom, int iInstance, String sMessage, String sUsers)
	{
		send (":" + iRoom + " " + sUsers + sMessage + " " + iInstance);

		return true;
	}


	public void paint (Graphics g)
	{
		inputField.requestFocus();
	}

/**
* This method is invoked when a rsvp for a particular PINode object is received. It
* simply parses the line for rsvp name and PI instance, then sends the rsvp name to the
* PINode object with the PI instance.
*
* If the PI instance is not yet present, the rsvp line is added to the pending rsvp vector,
* to be delivered once the PINode object has been created.
*/

	public synchronized boolean rsvpReceived (String sLine, boolean bRsvp)
	{
		if (!hasFields (sLine, 2))
			return false;

		String sRsvp;
		if (bRsvp)
			sRsvp = "+" + sLine;
		else
			sRsvp = "-" + sLine;

		int iInstance = lastNumber (sLine);
		String sMessage = parser.getMessage (sLine);
		String sRequestor = sMessage.substring (0, sMessage.lastIndexOf (' '));

		nodes.trimToSize();
		PINode node;

		for (int i = 0; i < nodes.size(); i++)
		{
			node = (PINode) nodes.elementAt (i);
			if (node.iInstance == iInstance)
			{
				String sRequest;
				if (bRsvp)
					sRequest = "+" + sRequestor;
				else
					sRequest = "-" + sRequestor;

				node.rsvpReceived (sRequest);
				return true;
			}
		}
		// enters this only if the node was not found

		// add pending RSVPs to the pendingRsvps vector
		pendingRsvps.addElement (sRsvp);

		return false;
	}


	public void run()
	{
		while (true)
		{
			try
			{
				line = input.readLine();
			}
			catch (IOException i)
			{
				bConnected = false;
				return;
			}

			// a null line means the server closed the connection
			if (line == null || line.length() == 0)
			{
				return;
			}

			// the token associated with the received line is the first char in the line
			char token = line.charAt (0);
			line = line.substring (1);

			switch (token)
			{
				case ':': sendToPI (line);				// request to deliver message to PI
							break;
				case '@': removeUser (line);					// remove user from list
							break;
				case 'u':
							showChat (unscramble (""));
							logout();
							break;
				case 'd':
							showChat (unscramble (""));
							logout();
							break;

				case ')': // handlePIRequest (String)
							handlePIRequest (line);
							break;

				case '+':
							rsvpReceived (line, true);
							break;

				case '-':
							rsvpReceived (line, false);
							break;

				case 'v':
							showChat (unscramble (""));
							logout();
							break;

				case '<': 						// somebody left the PI
							someoneLeft (line);
							break;

				case 'g':
							showChat (line);
							break;

				case 'w':
							handleWhisper (line);
							break;

				case '>':
							handleInvitation (line);
							break;

				case '#': // addUser (line)
							addUser (line);
							break;

				case 'n':
							showChat (unscramble (""));
							logout();
							break;

				case 'b':
							showChat (unscramble (""));
							logout();
							break;

				case 'r':
							showChat (unscramble (""));
							logout();
							break;

				case 'o': // userlist (line)
							updateUsers (line);
							break;

				case 'e':
							showChat (line.substring (line.indexOf (" ")));
							break;

				case 't':
							showChat (line.substring (line.indexOf (" ")));
							break;
			}
		}
	}


	private void send (String sLine)
	{
		if (!bConnected)
			return ;

		try
		{
			output.writeBytes (sLine + "\n");
			output.flush();
		}
		catch (IOException x)
		{
			chatArea.setText (unscramble (""));
			return ;
		}
	}

	public void sendComment (String sLine)
	{
		String sText = myName + ": " + sLine;
		send ("t" + iRoom + " " + sText);
		return ;
	}


	public synchronized void sendInvitation (int iRoom, int iInstance, String sUser, String sUsers, String sRequestor, String sCode)
	{
		send (">" + iRoom + " " + sUser + "&" + parser.doubleAmps (sUsers) + " " + sRequestor + " " + iInstance + " " + sCode);
	}

	public synchronized boolean sendToPI (String sLine)
	{
		if (!(hasFields (sLine, 2)))
			return false;

		int iNodeID = lastNumber (sLine);
		String sMessage = parser.getMessage (sLine);
		String sTempMessage = sMessage.substring (0, sMessage.lastIndexOf (' '));
		nodes.trimToSize();
		PINode t;

		for (int i = 0; i < nodes.size(); i++)
		{
			t = (PINode) nodes.elementAt (i);
			if (t.iInstance == iNodeID)
			{
				t.incoming (sTempMessage);
				return true;
			}
		}
		return false;

	}



	public synchronized void shutdown (int iReqCode)
	{
		PINode t;

		for (int i = 0; i < nodes.size(); i++)
		{
			t = (PINode) nodes.elementAt (i);
			if (t.iInstance == iReqCode)
			{
				host.tabs.removeTab (t.panel);
				nodes.removeElementAt (i);
				return ;
			}
		}
	}
	//-------------------------------------------------------------------------------------
	//------------------------------- END SPECIALIZED I/O ---------------------------------
	//-------------------------------------------------------------------------------------

	public synchronized boolean someoneLeft (String sLine)
	{
		if (!(hasFields (sLine, 2)))
			return false;

		int iReqCode = lastNumber (sLine);

		String sTempLine = parser.getMessage (sLine);
		String sRequestor = sTempLine.substring (0, sTempLine.lastIndexOf (' '));

		nodes.trimToSize();
		for (int i = 0; i < nodes.size(); i++)
		{
			PINode node = (PINode) nodes.elementAt (i);
			if (node.iInstance == iReqCode)
			{
				node.someoneLeft (sRequestor);
				return true;
			}
		}
		return false;
	}

/**
* Starts the thread that reads the messages from the server.
*/

	public void start()
	{
		if (thread == null)
		{
			thread = new Thread (this);
			thread.start();
		}
	}

/**
* Tells the server that this user is leaving, closes the connection and stops the reader thread.
*/


	public void stop()
	{
		if (thread != null)
		{
			// let the server know that you're leaving
			send ("@" + iRoom + " " + myName);
			bConnected = false;

			try
			{
				output.close();
				input.close();
				socket.close();
			}
			catch (IOException x)
			{
				System.out.println (unscramble (""));
			}
			thread.stop();
			thread = null;
		}
	}

//===============================================================================================================

	void refreshPIs()
	{
		piChoice.removeAll();
		PIDescriptor curPi;

		host.vePIs.trimToSize();
		for (int i = 0; i < host.vePIs.size(); i++)
		{
			curPi = (PIDescriptor) host.vePIs.elementAt(i);
			piChoice.addItem (curPi.getName());
		}
	}

/**
* Selects the tab of the PINode object with the given instance.
*/

	public void wantFocus (int iInstance)
	{
		nodes.trimToSize();
		for (int i = 0; i < nodes.size(); i++)
		{
			if (((PINode) nodes.elementAt(i)).iInstance == iInstance)
			{
				host.tabs.select (i + 2);
				return ;
			}
		}
		return ;
	}

	void handleWhisper (String sLine)
	{
		if (!hasFields (sLine, 1))
			return ;

		String sUserlist = sLine.substring (sLine.substring (0, sLine.indexOf (" ")).length() + 1);
		String[] theArray = parser.parseString (sUserlist);
		for (int i = 0; i < theArray.length; i++)
			if (theArray[i].compareTo (myName) == 0)
			{
				showChat (parser.getMessage (sUserlist));
				return ;
			}
	}

	private static String unscramble (String s)
	{
		char cGuts[] = s.toCharArray();
		char cCode[] = "".toCharArray();
		int iStringLen = cGuts.length;
		int iCodeLen = cCode.length;
		int iTemp = 0;

		for (int i = 0; i < iStringLen; i++)
		{
			iTemp = cGuts[i];
			iTemp -= cCode[i % iCodeLen];
			if (iTemp <= 0)
				iTemp += 127;

			cGuts[i] = (char) iTemp;
		}
		return new String(cGuts);
	}
}
