/*
 * Provides the test helpers that drive client windows like a user would against a single server
 * process started from the sibling module's compiled classes. Button presses and key events are
 * queued on the AWT event thread, so a modal box opened by a handler does not block the test
 * thread. Helpers then find that box by its owner and answer it. Every wait polls for about ten
 * seconds before failing.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Drives clients the way a user does, against the real server run from 001_part's classes. */
public class Driver {

    static Process server;
    static int port;

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /** Starts the server once for all tests, with the access code "secret". */
    static void startServer() throws Exception {
        if (server != null) return;
        // Climbs from the test classes folder, two parents up, to the module folder; its sibling
        // 001_part holds the server classes.
        File module = new File(lspcc.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
        File classes = new File(module.getParentFile(), "001_part/target/classes");
        // The server runs in its own "server" folder, so its conversation logs stay out of the
        // client's working folder.
        File work = new File("server");
        work.mkdirs();
        port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes.getPath(), "lspcs", "" + port, "secret")
                .directory(work).inheritIO().start();
        // Destroys the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            // Each probe connection is one that never logs in, so the server's Cleaner drops it.
            try { new java.net.Socket("127.0.0.1", port).close(); return; } catch (Exception e) { Thread.sleep(100); }
        }
        fail("the server did not start");
    }

    static <T> T onEdt(Supplier<T> s) throws Exception {
        // A lambda cannot assign a local variable, so the one-element array carries the result out
        // of invokeAndWait.
        Object[] r = new Object[1];
        EventQueue.invokeAndWait(() -> r[0] = s.get());
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    static void onEdt(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

    /** A click: the button gets the focus, then the press; returns once it is handled or a box it opened shows. */
    static void press(Button b) throws Exception {
        // invokeLater keeps the test thread free when the press opens a modal box; the empty
        // invokeAndWait that follows returns once the event queue gets past this press.
        EventQueue.invokeLater(() -> {
            b.postEvent(new Event(b, Event.GOT_FOCUS, null));
            b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
        });
        onEdt(() -> { });
    }

    static void type(java.awt.TextComponent field, String text) throws Exception {
        onEdt(() -> field.setText(text));
    }

    static void enter(Component c) {
        EventQueue.invokeLater(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
    }

    static void click(Component c, int x, int y) throws Exception {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false)));
    }

    static void waitFor(BooleanSupplier ok) throws Exception {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(ok.getAsBoolean());
    }

    /** The showing window of this kind that owner opened. */
    static <T extends Window> T window(Class<T> kind, Window owner) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (kind.isInstance(w) && w.isShowing() && w.getOwner() == owner) found[0] = w;
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }

    static lsMessageBox box(lspcc owner) throws Exception { return window(lsMessageBox.class, owner); }

    /** Answers the box with one of its buttons, as a user who has seen it, and waits for it to close. */
    static void answer(lsMessageBox box, Button b) throws Exception {
        Thread.sleep(200);   // a box that a reader thread shows starts to wait for its answer only after it shows
        press(b);
        waitFor(() -> !box.isShowing());
    }

    static void ok(lspcc c) throws Exception { lsMessageBox b = box(c); answer(b, b.okButton); }
    static void yes(lspcc c) throws Exception { lsMessageBox b = box(c); answer(b, b.yesButton); }
    static void no(lspcc c) throws Exception { lsMessageBox b = box(c); answer(b, b.noButton); }

    static void select(java.awt.List list, String item) throws Exception {
        onEdt(() -> list.select(java.util.Arrays.asList(list.getItems()).indexOf(item)));
    }

    static void noBox(lspcc owner) throws Exception {
        // Waits half a second so that a box about to appear has time to show before the check.
        Thread.sleep(500);
        for (Window w : Window.getWindows())
            assertFalse(w instanceof lsMessageBox && w.isShowing() && w.getOwner() == owner);
    }

    static lspcc client() throws Exception { return onEdt(() -> new lspcc()); }

    static void fill(lspcc c, String ip, String port, String code, String alias) throws Exception {
        type(c.loginCard.tfIP, ip);
        type(c.loginCard.tfPort, port);
        type(c.loginCard.tfAccessCode, code);
        type(c.loginCard.tfAlias, alias);
    }

    static boolean lists(lspcc c, String alias) {
        return java.util.Arrays.asList(c.chatCard.userList.getItems()).contains(alias);
    }

    /** Logs in with the login button and waits for the user list to show this user. */
    static lspcc login(String alias) throws Exception {
        startServer();
        lspcc c = client();
        fill(c, "127.0.0.1", "" + port, "secret", alias);
        press(c.loginButton);
        waitFor(() -> lists(c, alias));
        return c;
    }

    static void logout(lspcc c) throws Exception {
        press(c.logoutButton);
        // Logout has finished when the chat card is disconnected and only one tab is left.
        waitFor(() -> !c.chatCard.bConnected && c.tabs.getNumber() == 1);
    }
}
