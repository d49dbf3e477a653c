/**
 * Runs forever in the server's thread group, started by its own constructor: about once a second
 * it locks the server and veRooms, removes each Chatter whose thread has ended from its room
 * Vector, logs it and calls updateList.
 */
public class Cleaner extends Thread {
	protected lspcs server;
	public void run () {
		while (true) {
			synchronized (this) {
			try {
				wait (1000L);
			} catch (InterruptedException e) {
			}
			}
			synchronized (server) {
			synchronized (server.veRooms) {
				for (int i = 0; i < server.veRooms.length; i++) {
					server.veRooms[i].trimToSize ();
					for (int j = 0; j < server.veRooms[i].size (); j++) {
						Chatter chatter = (Chatter)server.veRooms[i].elementAt (j);
						if (!(chatter.isAlive ())) {
							server.comment ("@" + chatter.getRoom () + " " + chatter.getAlias ());
							// Decrementing j stops the element that shifts into slot j from being
							// skipped.
							server.veRooms[i].removeElementAt (j--);
							server.veRooms[i].trimToSize ();
							server.updateList ();
						}
					}
				}
			}
			}
		}
	}
	protected Cleaner (lspcs s) {
		super (s.threadGroup, "");
		server = s;
		start ();
	}
}
