/*
 * Exercises the lspcc chat client through its widgets against a running server, using helpers
 * inherited from Driver to open clients, press buttons, type, answer message boxes and log in or
 * out. Each test acts on fresh clients and then polls with waitFor until the expected tab count,
 * connection flag, user list or chat text appears. Several tests need startServer or login first
 * so that port names a live server.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import org.junit.Test;

/** The client's own jobs: start, login, chat, logout and the toolbar, against the real server. */
public class lspccTest extends Driver {

    @Test
    public void startOpensTheToolbarAndTheLoginTab() throws Exception {
        lspcc c = client();
        assertTrue(c.isShowing() && c.toolbar.isShowing() && c.toolButton.isShowing());
        assertEquals(1, c.tabs.getNumber());
        assertTrue(c.loginCard.isShowing());
        assertTrue(c.loginCard.tfIP.isShowing() && c.loginCard.tfPort.isShowing()
                && c.loginCard.tfAccessCode.isShowing() && c.loginCard.tfAlias.isShowing());
    }

    @Test
    public void toolbarButtonShowsTheInformation() throws Exception {
        lspcc c = client();
        press(c.toolButton);
        lsMessageBox box = box(c);
        answer(box, box.okButton);
    }

    @Test
    public void loginAsksForEmptyFieldsThenConnectsOnce() throws Exception {
        startServer();
        lspcc c = client();
        fill(c, "127.0.0.1", "", "secret", "ann");
        press(c.loginButton);
        // An empty port field brings up a message box that must be dismissed, and login then stays
        // on one tab, unconnected.
        answer(box(c), box(c).okButton);
        assertFalse(c.chatCard.bConnected);
        assertEquals(1, c.tabs.getNumber());
        // 70000 is above the highest TCP port 65535, so the chat tab opens without a connection
        // and logout must return to the login tab before the real port is tried.
        type(c.loginCard.tfPort, "70000");   // no such port: not connected
        press(c.loginButton);
        waitFor(() -> c.tabs.getNumber() == 2);
        assertFalse(c.chatCard.bConnected);
        logout(c);

        type(c.loginCard.tfPort, "" + port);
        // Enter in the alias field logs in just as the button does.
        enter(c.loginCard.tfAlias);
        waitFor(() -> lists(c, "ann"));
        assertEquals(2, c.tabs.getNumber());
        assertTrue(c.chatCard.isShowing());
        // The pause checks that the connection stays up rather than showing only briefly.
        Thread.sleep(1000);
        assertTrue(c.chatCard.bConnected && lists(c, "ann"));

        lspcc again = client();
        fill(again, "127.0.0.1", "" + port, "secret", "ann");
        press(again.loginButton);
        // A second login with an alias already in use, and next one with the wrong access code,
        // each gets a chat tab but no connection, while the first session stays connected.
        waitFor(() -> again.tabs.getNumber() == 2 && !again.chatCard.bConnected);
        lspcc wrong = client();
        fill(wrong, "127.0.0.1", "" + port, "wrong", "ann2");
        press(wrong.loginButton);
        waitFor(() -> wrong.tabs.getNumber() == 2 && !wrong.chatCard.bConnected);
        assertTrue(c.chatCard.bConnected);
    }

    @Test
    public void chatReachesEveryoneOrTheSelected() throws Exception {
        lspcc bea = login("bea"), cid = login("cid");
        waitFor(() -> lists(bea, "cid"));
        lspcc dot = login("dot");
        waitFor(() -> lists(bea, "dot") && lists(cid, "dot"));
        assertTrue(bea.chatCard.chatArea.getText().contains("Welcome bea"));

        type(bea.chatCard.inputField, "hello all");
        enter(bea.chatCard.inputField);
        for (lspcc c : new lspcc[] { bea, cid, dot })
            waitFor(() -> c.chatCard.chatArea.getText().contains("bea: hello all"));
        // Sending clears the input field.
        assertEquals("", bea.chatCard.inputField.getText());

        // With dot selected, cid's next line goes only to dot and back to cid, never to bea;
        // deselecting restores sending to everyone.
        onEdt(() -> cid.chatCard.userList.select(java.util.Arrays.asList(cid.chatCard.userList.getItems()).indexOf("dot")));
        type(cid.chatCard.inputField, "just you");
        enter(cid.chatCard.inputField);
        onEdt(() -> cid.chatCard.userList.deselect(cid.chatCard.userList.getSelectedIndex()));
        type(cid.chatCard.inputField, "and now all");
        enter(cid.chatCard.inputField);
        waitFor(() -> bea.chatCard.chatArea.getText().contains("cid: and now all"));
        waitFor(() -> dot.chatCard.chatArea.getText().contains("just you"));
        waitFor(() -> cid.chatCard.chatArea.getText().contains("just you"));
        assertFalse(bea.chatCard.chatArea.getText().contains("just you"));
    }

    @Test
    public void logoutGoesBackToLoginAndOthersDropTheUser() throws Exception {
        lspcc eve = login("eve"), fay = login("fay");
        waitFor(() -> lists(eve, "fay"));
        // A bare socket joins as "obs" and reads what the server sends; the 5000 ms timeout makes
        // readLine throw rather than hang if the expected list never arrives.
        Socket s = new Socket("127.0.0.1", port);
        s.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        new PrintStream(s.getOutputStream(), true).println("lobs&secret&0&0&");
        waitFor(() -> lists(fay, "obs"));
        logout(fay);
        assertTrue(fay.loginCard.isShowing());
        waitFor(() -> !lists(eve, "fay"));
        String l;   // fay tells the server that she leaves: it sends the new list, not a dropped connection's '@'
        // Skips lines until a list line without fay arrives, failing on any line that starts with
        // "@ fay".
        while (!(l = in.readLine()).startsWith("o") || l.contains("fay"))
            assertFalse(l.startsWith("@ fay"));
        s.close();
    }
}
