/*
 * Loads a PI class by name and calls its methods by reflection: setup once through instantiate,
 * then incoming, incomingChat, rsvpReceived, someoneLeft and shutdown as messages arrive. The PI
 * calls back through lcpiHelper, which wraps the PINode passed to setup as the first argument.
 * Outgoing messages go to the chat card tagged with this node's room and instance number and with
 * the current list of persons, which the PI keeps up to date through addPerson and removePerson.
 */
import java.awt.Frame;
import java.awt.Panel;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Links a running PI instance to lspccChatCard: hands the chat card's messages on to the PI,
 * and the PI's messages (through lcpiHelper) on to the chat card.
 */
public class PINode
{
	String code;						// the PI's class name
	String creator;						// the user who started this instance
	String myName;						// this user
	String requestor;					// the creator's node id
	String extraString;
	public int iInstance;				// the request code the server gave this instance
	int nUsers;
	int iRoom;
	long extraLong;
	Panel panel;					// the panel of this instance's tab
	lspccChatCard card;
	Object pi;							// the running PI
	Vector persons;						// the other users in this instance
	lsParser parser;

	PINode (String code, String creator, String myName, String requestor, String extraString,
			int iReqCode, int nUsers, int iRoom, long extraLong, Panel panel, lspccChatCard card)
	{
		this.code = code;
		this.creator = creator;
		this.myName = myName;
		this.requestor = requestor;
		this.extraString = extraString;
		this.iInstance = iReqCode;
		this.nUsers = nUsers;
		this.iRoom = iRoom;
		this.extraLong = extraLong;
		this.panel = panel;
		this.card = card;
		persons = new Vector (1);
		parser = new lsParser ('&');
	}

/**
* Loads the PI class that the code names and sets it up in this node's panel; the creator
* gets the first turn. Returns false when that fails.
*/

	public boolean instantiate ()
	{
		try
		{
			// The class needs a public no-argument constructor; a missing class or a failing
			// constructor is reported and returns false.
			pi = Class.forName (code).newInstance();
		}
		catch (Exception e)
		{
			System.out.println (code + " " + e.toString());
			return false;
		}
		// The values must match the type array entry for entry, because setup is looked up by
		// exactly these parameter types; the Boolean is true only for the user who created the
		// instance.
		Object[] args = { this, myName, panel, new Integer (nUsers), new Boolean (myName.compareTo (creator) == 0),
				card.host, new Long (extraLong), extraString };
		Class[] type = { Object.class, String.class, Panel.class, Integer.class, Boolean.class,
				Frame.class, Long.class, String.class };
		return invokeTarget ("setup", args, type);
	}

	boolean invokeTarget (String methodName, Object[] args, Class[] type)
	{
		Class t = pi.getClass();
		try
		{
			// getMethod finds only public methods with exactly these parameter types; a missing
			// method, or an exception thrown inside the PI, is printed and returns false.
			Method method = t.getMethod (methodName, type);
			method.invoke (pi, args);
		}
		catch (Exception e)
		{
			System.out.println (methodName + " " + e.toString());
			return false;
		}
		return true;
	}

	boolean invokeTarget (String methodName, String arg)
	{
		Object[] args = { arg };
		Class[] type = { String.class };
		return invokeTarget (methodName, args, type);
	}

	public void incoming (String sMessage)
	{
		invokeTarget ("incoming", sMessage);
	}

	public void incomingChat (String sMessage)
	{
		invokeTarget ("incomingChat", sMessage);
	}

/**
* Gets "<name> <requestor>", signed + or -; an unsigned one counts as accepted. The PI gets the
* sign and the name.
*/

	public void rsvpReceived (String sRsvp)
	{
		char sign = '+';
		if (sRsvp.charAt (0) == '+' || sRsvp.charAt (0) == '-')
		{
			sign = sRsvp.charAt (0);
			sRsvp = sRsvp.substring (1);
		}
		// The requestor id after the last space is dropped: "-bob 7" becomes "-bob", and the
		// unsigned "bob 7" becomes "+bob".
		invokeTarget ("rsvpReceived", sign + sRsvp.substring (0, sRsvp.lastIndexOf (' ')));
	}

	public void someoneLeft (String sLine)
	{
		// Drops the last space-separated word, which leaves only the user's name.
		invokeTarget ("someoneLeft", sLine.substring (0, sLine.lastIndexOf (' ')));
	}

	public void shutdownPI ()
	{
		invokeTarget ("shutdown", "Logout");
	}

	public void addPerson (String sPerson)
	{
		persons.addElement (sPerson);
	}

	public void removePerson (String sPerson)
	{
		persons.removeElement (sPerson);
	}

	String[] personList ()
	{
		String[] names = new String[persons.size()];
		persons.copyInto (names);
		return names;
	}

	// sends the PI's message to the other users of this instance
	public boolean send (String sMessage)
	{
		// The message passes through doubleAmps, and the persons list is joined by the '&' parser,
		// so it names exactly who should get the message.
		return card.outgoing (iRoom, iInstance, parser.doubleAmps (sMessage), parser.createString (personList()));
	}

	public void chat (String sMessage)
	{
		card.sendComment (sMessage);
	}

	public void showMessage (String sTitle, String sText, Panel panel)
	{
		// The box is always owned by the host frame; the panel passed in is not used.
		new lsMessageBox (card.host, sTitle, sText, "", lsMessageBox.LSMB_OK);
	}

	// removes this instance and its tab, and tells the others that this user left
	public void shutdown ()
	{
		card.leaving (iRoom, iInstance, parser.createString (personList()), requestor);
	}

	public void wantFocus ()
	{
		card.wantFocus (iInstance);
	}
}
