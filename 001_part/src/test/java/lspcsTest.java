/*
 * Starts a real server in this JVM on a free port and talks to it through raw sockets, one line
 * per message, and through its operator window on the AWT event thread. Line.until reads until an
 * expected line arrives, so each assertion only looks at what came before it. The tests cover
 * start-up and usage exit codes, login replies and refusals, relaying to everyone or only to named
 * users, leaving and dropped connections, and the operator's broadcast and remove.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import org.junit.Test;

/** Drives the real server over raw TCP lines and through its operator window. */
public class lspcsTest {

    static int freePort() throws Exception {
        // The port is freed when the probe socket closes, so the server can bind it right after.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    static lspcs startServer(String code) throws Exception {
        // The access code is a static field, so it has to be set before the server is constructed.
        lspcs.strAccessCode = code;
        return new lspcs(freePort());
    }

    /** A raw connection to the server: one line a message. */
    static class Line {
        Socket socket; BufferedReader in; PrintStream out;
        Line(lspcs server) throws Exception {
            socket = new Socket("127.0.0.1", server.port);
            socket.setSoTimeout(5000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintStream(socket.getOutputStream(), true);
        }
        void send(String s) { out.println(s); }
        /** The lines read up to and including this one; a lone token stands for any line of it. */
        String until(String line) throws Exception {
            StringBuilder b = new StringBuilder();
            String l;
            do {
                l = in.readLine();
                assertNotNull("closed before " + line + " after:" + b, l);
                b.append('\n').append(l);
            } while (!(l.equals(line) || line.length() == 1 && l.startsWith(line)));
            return b.toString();
        }
    }

    static Line login(lspcs server, String alias, String code) throws Exception {
        Line l = new Line(server);
        // The login line carries four '&' fields: alias, code, and two zeros for mode and extra.
        l.send("l" + alias + "&" + code + "&0&0&");
        assertTrue(l.until("g").endsWith("\ngWelcome " + alias));
        return l;
    }

    static void onEdt(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

    static void press(Button b) throws Exception {
        onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    static void enter(Component c) throws Exception {
        // Pressing Enter is sent as a KEY_PRESSED event, dispatched on the event thread just as a
        // real key press would be.
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
    }

    static void waitFor(java.util.function.BooleanSupplier ok) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts one last time so a
        // timeout fails the test.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(ok.getAsBoolean());
    }

    @Test
    public void startShowsTheWindowAndUsageEndsWithOne() throws Exception {
        lspcs server = startServer("secret");
        assertTrue(server.frame.isShowing());
        assertTrue(server.tfIPAddress.getText().endsWith("" + server.port));
        assertEquals("secret", server.frame.conversation.accessCodeLabel.getText());

        String java = System.getProperty("java.home") + "/bin/java";
        String classes = new File(lspcs.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // With no arguments, and again with three, the server process exits with status 1.
        assertEquals(1, new ProcessBuilder(java, "-cp", classes, "lspcs").start().waitFor());
        assertEquals(1, new ProcessBuilder(java, "-cp", classes, "lspcs", "1", "2", "3").start().waitFor());
    }

    @Test
    public void loginGreetsListsAndRefuses() throws Exception {
        lspcs server = startServer("secret");
        Line alice = login(server, "alice", "secret");
        assertTrue(alice.until("o").endsWith("\no0 alice&"));
        Line bob = login(server, "bob", "secret");
        assertTrue(bob.until("o").endsWith("\no0 alice&bob&"));
        assertTrue(alice.until("o").endsWith("\no0 alice&bob&"));
        waitFor(() -> server.tfNumber.getText().equals("2"));

        // Each refusal pairs a login line with its reply: a taken alias gets "u", a wrong code
        // gets "v", and too few fields gets "b"; the server then closes, so readLine returns null.
        String[][] refusals = { { "lbob&secret&0&0&", "u" }, { "lcarol&wrong&0&0&", "v" }, { "lcarol&secret&", "b" } };
        for (String[] r : refusals) {
            Line l = new Line(server);
            l.send(r[0]);
            assertTrue(l.until(r[1]).endsWith("\n" + r[1]));
            assertNull(l.in.readLine());
        }
        Line dan = login(server, "dan", "secret");   // the refused are not listed
        assertTrue(dan.until("o").endsWith("\no0 alice&bob&dan&"));
    }

    @Test
    public void relayReachesEveryoneOrOnlyTheNamed() throws Exception {
        // With an empty access code, any code is accepted: " ", "anything" and "x" all log in.
        lspcs server = startServer("");
        Line alice = login(server, "alice", " ");
        Line bob = login(server, "bob", "anything");
        Line carol = login(server, "carol", "x");

        alice.send("t0 alice: hello");
        for (Line l : new Line[] { alice, bob, carol })
            assertTrue(l.until("t").endsWith("\nt0 alice: hello"));
        waitFor(() -> server.taConversation.getText().contains(" alice: hello"));
        boolean logged = false;
        // The conversation is also logged to a file in the working folder whose name is all
        // digits.
        for (File f : new File(".").listFiles())
            if (f.getName().matches("[0-9]+") && new String(Files.readAllBytes(f.toPath())).contains(" alice: hello"))
                logged = true;
        assertTrue(logged);

        alice.send("w0 bob&alice&alicehi");
        alice.send(":0 bob&p 5");
        // The server appends a running count to each ")" line, so the first arrives as "... 42 1"
        // and the second as "... 43 2".
        alice.send(")0 bob&alice&lsc000Checkers 42");
        alice.send(")0 bob&alice&lsc000Checkers 43");
        alice.send("+0 bob&alice&alice 42 1");
        assertTrue(bob.until("w").endsWith("\nw0 bob&alice&alicehi"));
        assertTrue(bob.until(":").endsWith("\n:0 bob&p 5"));
        assertTrue(bob.until(")").endsWith("\n)0 bob&alice&lsc000Checkers 42 1"));
        assertTrue(alice.until(")").endsWith("\n)0 bob&alice&lsc000Checkers 42 1"));
        assertTrue(bob.until(")").endsWith("\n)0 bob&alice&lsc000Checkers 43 2"));
        // A "+" line reaches carol even though she is not named, while the w, : and ) lines
        // addressed to others do not reach her.
        String toCarol = carol.until("+");
        assertTrue(toCarol.endsWith("\n+0 bob&alice&alice 42 1"));
        assertFalse(toCarol.contains("\nw") || toCarol.contains("\n:") || toCarol.contains("\n)"));
    }

    @Test
    public void leavingAndDroppedConnectionsTakeTheUserOff() throws Exception {
        lspcs server = startServer("");
        // The connection that never logs in is dropped by Cleaner, which leaves only the two
        // logins in room 0.
        new Socket("127.0.0.1", server.port).close();   // a port probe, then logins
        Line alice = login(server, "alice", " ");
        Line bob = login(server, "bob", " ");
        waitFor(() -> server.veRooms[0].size() == 2);   // the probe is taken off
        bob.send("@0 bob");
        alice.until("o0 alice&");
        waitFor(() -> server.liChatters.getItemCount() == 1);

        Line carol = login(server, "carol", " ");
        carol.socket.close();
        // A dropped socket is announced as "@" + room + " " + alias; the room is empty, so alice
        // sees "@ carol".
        alice.until("@ carol");
        Line dave = login(server, "dave", " ");
        assertTrue(dave.until("o").startsWith("\no0 "));
        waitFor(() -> !java.util.Arrays.asList(server.liChatters.getItems()).toString().contains("carol"));
    }

    @Test
    public void operatorBroadcastsAndRemoves() throws Exception {
        lspcs server = startServer("");
        Line alice = login(server, "alice", " ");
        Line bob = login(server, "bob", " ");
        waitFor(() -> server.liChatters.getItemCount() == 2);

        onEdt(() -> server.tfComment.setText("closing soon"));
        enter(server.tfComment);
        // The operator's comment reaches every client as a "g" line and clears the field.
        assertTrue(alice.until("g").endsWith("\ngclosing soon"));
        assertTrue(bob.until("g").endsWith("\ngclosing soon"));
        assertEquals("", server.tfComment.getText());

        onEdt(() -> server.liChatters.select(server.liChatters.getItem(0).endsWith("bob") ? 0 : 1));
        press(server.buRemove);
        // The removed user gets "r" and is then disconnected, so a later read returns null.
        assertTrue(bob.until("r").endsWith("\nr"));
        alice.until("o0 alice&");
        assertEquals(1, server.liChatters.getItemCount());
        bob.send("t0 bob: still here?");
        assertNull(bob.in.readLine());
    }
}
