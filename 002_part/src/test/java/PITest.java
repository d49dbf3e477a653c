/*
 * Tests PIs in the client: the PI Manager, the chosen PIs saved at exit, starting a PI with its
 * invitations and replies, and a Checkers game between two clients. Board positions are set on
 * both canvases at once through position, with the second board mirrored, and squares are clicked
 * through square, so each move is checked on both sides. Every test logs in fresh users against
 * the single server that Driver shares.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/** PIs in the client: the PI Manager, starting, answering and leaving a PI, and checkers between two clients. */
public class PITest extends Driver {

    static final int H = lsc000CheckersCanvas.iHOMECHECKER, A = lsc000CheckersCanvas.iAWAYCHECKER,
            HK = lsc000CheckersCanvas.iHOMEKING, AK = lsc000CheckersCanvas.iAWAYKING, E = lsc000CheckersCanvas.iUNOCCUPIED;

    /** The shipped Checkers descriptor, added in the working folder and chosen in the store file. */
    @BeforeClass
    public static void shipDescriptor() throws Exception {
        File module = new File(lspcc.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
        // The working folder gets a copy of the descriptor, and lspcc.pis is overwritten with the
        // same content, so every client starts with Checkers already chosen.
        Files.copy(new File(module, "pis/lsc000Checkers.pi").toPath(), new File("lsc000Checkers.pi").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("lsc000Checkers.pi").toPath(), new File("lspcc.pis").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void piManagerListsAddsAndRemoves() throws Exception {
        Files.write(new File("notes.txt").toPath(), "just some notes\n".getBytes());
        new File("afolder").mkdir();
        lspcc c = client();
        press(c.chatCard.managerButton);
        PIManager m = window(PIManager.class, c);
        assertTrue(Arrays.asList(m.availableList.getItems()).containsAll(Arrays.asList("lsc000Checkers.pi", "notes.txt", "lspcc.pis")));

        // Add gives an error box when nothing is selected, for a text file, and for a folder; for
        // the real descriptor it gives a box too, but the PI is added.
        press(m.addButton);
        ok(c);
        select(m.availableList, "notes.txt");
        press(m.addButton);
        ok(c);
        onEdt(() -> m.availableList.deselect(m.availableList.getSelectedIndex()));
        select(m.availableList, "afolder");   // no file to read: not a descriptor
        press(m.addButton);
        ok(c);
        onEdt(() -> m.availableList.deselect(m.availableList.getSelectedIndex()));
        select(m.availableList, "lsc000Checkers.pi");
        press(m.addButton);
        ok(c);
        assertEquals(1, c.vePIs.size());

        onEdt(() -> m.selectedList.select(0));
        press(m.removeButton);
        waitFor(() -> c.vePIs.isEmpty() && m.selectedList.getItemCount() == 0);
        // The descriptor is still selected in the available list, so Add with no new selection
        // adds it again.
        press(m.addButton);
        waitFor(() -> c.vePIs.size() == 1 && m.selectedList.getItem(0).equals("Checkers"));
        press(m.closeButton);
        waitFor(() -> !m.isShowing() && c.chatCard.piChoice.getItemCount() == 1);
        assertEquals("Checkers", c.chatCard.piChoice.getItem(0));
    }

    @Test
    public void chosenPIsAreKeptFromExitToStart() throws Exception {
        lspcc c = client();
        new File("lspcc.pis").delete();
        // Turning exit into a SecurityException lets the closing handler save the chosen PIs and
        // then fail inside invokeAndWait, so the test can check the file.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            onEdt(() -> c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING)));
            fail("the client did not exit");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof SecurityException);
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(new String(Files.readAllBytes(new File("lspcc.pis").toPath())).startsWith("&lsc000Checkers&Checkers&2&2&"));
        lspcc next = client();
        assertEquals("lsc000Checkers", ((PIDescriptor) next.vePIs.elementAt(0)).getCode());
        assertEquals("Checkers", next.chatCard.piChoice.getItem(0));
    }

    static lsc000Checkers pi(lspcc c) {
        return (lsc000Checkers) ((PINode) c.chatCard.nodes.lastElement()).pi;
    }

    /** a asks b to play; both say Yes. */
    static lsc000Checkers[] game(lspcc a, lspcc b) throws Exception {
        // The node counts are taken first, so the waits can tell when both sides have one more
        // instance.
        int na = a.chatCard.nodes.size(), nb = b.chatCard.nodes.size();
        select(a.chatCard.userList, b.chatCard.myName);
        press(a.chatCard.createButton);
        yes(a);
        yes(b);
        waitFor(() -> a.chatCard.nodes.size() == na + 1 && b.chatCard.nodes.size() == nb + 1);
        PINode node = (PINode) a.chatCard.nodes.lastElement();
        waitFor(() -> node.persons.size() == 1 && ((PINode) b.chatCard.nodes.lastElement()).persons.size() == 1);
        return new lsc000Checkers[] { pi(a), pi(b) };
    }

    @Test
    public void startingAPIAsksEveryNamedUser() throws Exception {
        lspcc gus = login("gus"), hal = login("hal"), ivy = login("ivy");
        waitFor(() -> lists(gus, "ivy"));
        onEdt(() -> ivy.vePIs.removeAllElements());

        // Create with no one selected, and with two users selected, each gives only an OK box.
        press(gus.chatCard.createButton);
        ok(gus);
        select(gus.chatCard.userList, "hal");
        select(gus.chatCard.userList, "ivy");
        press(gus.chatCard.createButton);
        ok(gus);

        onEdt(() -> gus.chatCard.userList.deselect(Arrays.asList(gus.chatCard.userList.getItems()).indexOf("ivy")));
        press(gus.chatCard.createButton);
        // hal says No and gus starts anyway, so gus has a third tab and hal stays at two.
        no(hal);
        yes(gus);
        waitFor(() -> gus.tabs.getNumber() == 3);
        assertEquals(2, hal.tabs.getNumber());

        onEdt(() -> gus.chatCard.userList.deselect(Arrays.asList(gus.chatCard.userList.getItems()).indexOf("hal")));
        select(gus.chatCard.userList, "ivy");
        // ivy has no PIs, so she sees no box and keeps two tabs, while gus gets a fourth tab.
        press(gus.chatCard.createButton);
        yes(gus);
        noBox(ivy);
        assertEquals(2, ivy.tabs.getNumber());
        waitFor(() -> gus.tabs.getNumber() == 4);

        // the rsvps of games that hal is not in wait once each, and stay once when he joins a game
        int pending = hal.chatCard.pendingRsvps.size();
        assertTrue(pending > 0);
        onEdt(() -> gus.chatCard.userList.deselect(Arrays.asList(gus.chatCard.userList.getItems()).indexOf("ivy")));
        game(gus, hal);
        assertEquals(pending, hal.chatCard.pendingRsvps.size());
    }

    @Test
    public void offlineTheCreateButtonRunsThePIAlone() throws Exception {
        lspcc jay = login("jay"), kim = login("kim");
        waitFor(() -> lists(jay, "kim"));
        logout(jay);
        // Nothing listens on a fresh free port, so the login fails and the client stays offline
        // with its chat tab.
        fill(jay, "127.0.0.1", "" + freePort(), "secret", "jay");
        press(jay.loginButton);
        waitFor(() -> jay.tabs.getNumber() == 2);
        assertFalse(jay.chatCard.bConnected);
        select(jay.chatCard.userList, "kim");
        press(jay.chatCard.createButton);
        yes(jay);
        yes(jay);
        waitFor(() -> jay.tabs.getNumber() == 3);
        lsc000Checkers first = pi(jay);
        assertTrue(first.canvas.bToken);

        press(jay.chatCard.createButton);   // a second game alone; its Quit closes it and not the first
        yes(jay);
        yes(jay);
        waitFor(() -> jay.tabs.getNumber() == 4);
        // Quit closes only the newest game; the first game's PI stays as the last node.
        press(pi(jay).buQuit);
        waitFor(() -> jay.tabs.getNumber() == 3);
        assertSame(first, pi(jay));
    }

    @Test
    public void anInvitationIsAnsweredYesOrNo() throws Exception {
        lspcc lee = login("lee");
        Socket s = new Socket("127.0.0.1", port);
        s.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        PrintStream out = new PrintStream(s.getOutputStream(), true);
        out.println("lraw&secret&0&0&");
        waitFor(() -> lists(lee, "raw"));

        // A ">" line invites lee to an instance; lee's replies come back as "+" lines (accepted)
        // or "-" lines (declined), carrying the same request numbers (555 90 and so on).
        out.println(">0 lee&raw&&mo&& 555 90 lsc000Checkers");
        yes(lee);
        waitFor(() -> lee.tabs.getNumber() == 3);
        out.println(">0 lee&raw&& 556 91 lsc000Checkers");
        no(lee);
        // An invitation to a PI class that lee does not have is declined without any box.
        out.println(">0 lee&raw&& 557 92 lsc999None");
        noBox(lee);
        String[] answers = { "+0 raw&mo&lee&lee 555 90", "-0 raw&lee 556 91", "-0 raw&lee 557 92" };
        for (String a : answers) {
            String l;
            do l = in.readLine(); while (!(l.startsWith("+") || l.startsWith("-")));
            assertEquals(a, l);
        }
        assertEquals(3, lee.tabs.getNumber());
        s.close();
    }

    /** Sets a position on both boards: a's pieces as a sees them, b's board mirrored; a to move. */
    static void position(lsc000CheckersCanvas a, lsc000CheckersCanvas b, int[][] pieces) {
        // The swap table is indexed by piece value, so each home piece becomes the away piece of
        // the same kind on the other board.
        int[] swap = { E, A, H, AK, HK };
        for (int[] row : a.iaSquares) Arrays.fill(row, E);
        for (int[] row : b.iaSquares) Arrays.fill(row, E);
        a.iPieces = b.iPieces = 0;
        for (int[] p : pieces) {
            a.iaSquares[p[0]][p[1]] = p[2];
            // The second board is rotated half a turn: a's square (3,4) is b's square (4,3).
            b.iaSquares[7 - p[0]][7 - p[1]] = swap[p[2]];
            if (p[2] == H || p[2] == HK) a.iPieces++; else b.iPieces++;
        }
        a.bToken = true;
        b.bToken = false;
    }

    static void square(lsc000CheckersCanvas c, int i, int j) throws Exception {
        // Clicks 10 pixels inside the top-left corner of column i, row j.
        click(c, i * lsc000CheckersCanvas.iSQUARE + 10, j * lsc000CheckersCanvas.iSQUARE + 10);
    }

    @Test
    public void checkersBetweenTwoClients() throws Exception {
        lspcc mo = login("mo"), ned = login("ned");
        waitFor(() -> lists(mo, "ned"));
        lsc000Checkers[] g = game(mo, ned);
        lsc000CheckersCanvas a = g[0].canvas, b = g[1].canvas;
        assertTrue(a.bToken && a.coHome == Color.red && !b.bToken && b.coAway == Color.red);

        // Moving from (2,5) to (3,4) empties b's square (5,2) and fills (4,3) with an away
        // checker, and the turn passes to b.
        square(a, 2, 5);
        square(a, 3, 4);
        waitFor(() -> b.bToken && b.iaSquares[4][3] == A && b.iaSquares[5][2] == E);
        assertFalse(a.bToken);
        assertEquals(H, a.iaSquares[3][4]);

        press(g[1].buPass);
        waitFor(() -> a.bToken && !b.bToken);
        type(g[1].tfSpeak, "your move");
        type(g[1].tfChat, "we play checkers");
        enter(g[1].tfSpeak);
        waitFor(() -> g[0].ta.getText().contains("Opponent says:  your move"));
        waitFor(() -> mo.chatCard.chatArea.getText().contains("ned: we play checkers"));
        press(g[1].buNewGame);
        waitFor(() -> !a.bToken && a.iaSquares[2][5] == H && a.iaSquares[3][4] == E);
        assertTrue(b.bToken);

        // a capture that can go on keeps the turn; the far row crowns; the last piece lost ends the game
        position(a, b, new int[][] { { 1, 4, H }, { 2, 3, A }, { 4, 1, A } });
        square(a, 1, 4);
        square(a, 3, 2);
        waitFor(() -> b.iaSquares[5][4] == E && b.iaSquares[4][5] == A);
        assertTrue(a.bToken && !b.bToken);
        assertEquals(E, a.iaSquares[2][3]);
        square(a, 5, 0);
        assertEquals(HK, a.iaSquares[5][0]);
        waitFor(() -> g[0].laStatus.getText().equals(" You won"));
        assertEquals(AK, b.iaSquares[2][7]);
        assertEquals("Opponent Won", g[1].laStatus.getText());

        // a player left without a move loses too
        position(a, b, new int[][] { { 6, 7, H }, { 3, 4, H }, { 7, 6, A } });
        // After the move from (3,4) to (2,3), b's only piece has no move left, so a's status reads
        // " Stalemate" and b's reads "Opponent Won".
        square(a, 3, 4);
        square(a, 2, 3);
        waitFor(() -> g[0].laStatus.getText().equals(" Stalemate"));
        assertEquals("Opponent Won", g[1].laStatus.getText());
        assertFalse(b.bToken);
    }

    @Test
    public void quitAndLogoutCloseTheGameOnBothSides() throws Exception {
        lspcc oz = login("oz"), pia = login("pia");
        waitFor(() -> lists(oz, "pia"));
        lsc000Checkers[] g = game(oz, pia);
        // Quit on one side closes the game on both: oz loses the tab at once, and pia gets an OK
        // box first.
        press(g[0].buQuit);
        waitFor(() -> oz.tabs.getNumber() == 2 && oz.chatCard.nodes.isEmpty());
        ok(pia);
        waitFor(() -> pia.tabs.getNumber() == 2 && pia.chatCard.nodes.isEmpty());

        game(oz, pia);
        // Logging out also closes the other side's game after an OK box.
        logout(pia);
        ok(oz);
        waitFor(() -> oz.tabs.getNumber() == 2 && oz.chatCard.nodes.isEmpty());
    }
}
