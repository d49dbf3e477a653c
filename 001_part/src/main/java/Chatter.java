/*
 * Serves one client connection on its own thread: the constructor opens the socket's streams and
 * starts the thread, and run reads lines until the stream ends. A line starting with 'l' logs in
 * through parseLogin, '#' and '@' go to the server's addChatter and removeChatter, and any other
 * line goes to server.comment. The server calls send to deliver a line to this client. Whenever
 * the connection fails or closes, the socket is closed and the shared Cleaner is notified so it
 * can drop this chatter.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class Chatter extends Thread {
	boolean opened;
	public boolean bOK;
	protected Socket socket;

	static int threadCount;

	protected DataInputStream input;
	protected PrintStream output;
	protected Cleaner cleaner;

	lspcs server;
	String password;
	String alias;
	String domain;
	String mode;
	String extra;
	String room;

	public Chatter (Socket s, ThreadGroup tg, int priority, Cleaner cleaner, lspcs newserver) {
		// Each chatter's thread is named after a running count, so the first is "0", the next "1",
		// and so on.
		super (tg, "" + threadCount++);
		room = "";
		setPriority (priority);
		server = newserver;
		opened = true;
		socket = s;
		this.cleaner = cleaner;
		resetFields ();
		// open TCP stream to socket:
		try  {
			input  = new DataInputStream (socket.getInputStream ());
			output = new PrintStream     (socket.getOutputStream ());
		} catch (IOException e) {
			// If the streams cannot be opened, the constructor returns before start(), so the
			// thread never runs and isAlive stays false; Cleaner later removes such a chatter.
			try { socket.close (); } catch (IOException e2) {}
			System.err.println ("" + e);
			return;
		}
		start ();
	}

	public String getAlias () {
		return alias;
	}
	public String getDomain () {
		return domain;
	}
	public String getRoom () {
		return room;
	}
	boolean parseLogin (String s) {
		lsParser p = new lsParser ('&');
		String[] params = p.parseString (s);
		// A login needs at least four '&'-separated fields (alias, access code, mode, extra); the
		// test's "lcarol&secret&" gets "b".
		if (params.length < 4) {
			send ("b");
			return (false);
		}
		String al     = params[0];
		alias = " ";
		// A taken alias is answered "u" and a refused access code "v"; each failure makes run
		// close the connection.
		if (server.userExists (al)) {
			alias = "";
			send ("u");
			return (false);
		}
		alias = al;
		password = params[1];
		if (!(server.accessOK (password))) {
			send ("v");
			return (false);
		}
		mode     = params[2];
		extra    = params[3];
		return (true);
	}

	void resetFields () {
		alias = "";
		mode     = "";
		extra    = "";
		password = "";
		room = "";
		domain = "";
	}

	// This method runs on its own thread
	public void run () {
		// The first character of every non-empty line picks the branch; empty lines are skipped
		// before the token is used.
		char token = 'l';
		String str;
		try {
			while ((str = input.readLine ()) != null) {
				if (0 < str.length ())
					token = str.charAt (0);
				if (str.length() == 0) {
					continue;
				} else if (token == 'l') {
					// A new login clears the room, so Cleaner's leave notice for this user reads
					// "@ alias".
					room = "";
					if (!parseLogin (str.substring (1, str.length()))) {
						resetFields ();
						try { socket.close (); } catch (IOException e2) {}
						// Cleaner waits on this monitor, so the notify wakes it to remove the
						// closed chatter at once rather than after its one-second wait.
						synchronized (cleaner) {
							cleaner.notify ();
							break;
						}
					} else
						output.println ("gWelcome " + alias);
					// Only a successful login gets here, because the failing branch breaks out of
					// the loop first.
					domain = socket.getInetAddress ().getHostName ();
					server.addChatter (str, null);
				} else if (str.charAt (0) == '#') {
					server.addChatter (str, this);
				} else if (str.charAt (0) == '@') {
					server.removeChatter (str, this);
				} else
					server.comment (str);
			}
		} catch (IOException e) {
		} finally {
			// Whatever ends the loop (end of stream, read error or failed login), the socket is
			// closed and Cleaner is woken.
			try { socket.close (); } catch (IOException e2) {}
			synchronized (cleaner) {
				cleaner.notify ();
			}
		}
	}

	public void send (String s) {
		lsParser p = new lsParser ('&');
		// Lines of these five kinds reach only the users they name; all other lines go to
		// everyone.
		if (s.charAt (0) == 'w' || s.charAt (0) == ':' || s.charAt (0) == ')' || s.charAt (0) == '<' || s.charAt (0) == '>') {
			boolean notFound = true;
			if (s.indexOf (" ") == -1) return;
			// The first word is dropped: for "w0 bob&alice&alicehi", temp is "bob&alice&alicehi",
			// and the target list is the part of temp ahead of what getMessage returns.
			String temp = s.substring (s.substring (0, s.indexOf (" ")).length () + 1);
			String to = temp.substring (0, temp.length () - p.getMessage (temp).length ());
			String[] targets = p.parseString (to);
			for (int i = 0; i < targets.length; i++) {
				if (targets[i].compareTo (alias) == 0) {
					notFound = false;
					break;
				}
			}
			// If this chatter's alias is not among the targets, nothing is sent.
			if (notFound) return;
		}
		if (isAlive ())
			output.println (s);
		// PrintStream does not throw on write errors, so checkError is the only sign that the
		// client has gone.
		if (output.checkError ()) {
			try { socket.close (); } catch (IOException e2) {}
			synchronized (cleaner) {
				cleaner.notify ();
			}
			return;
		}
	}

	public String toString () {
		return (domain + "" + alias);
	}

}
