/*
 * Builds the checkers game panel: a message area, speak and chat fields, a status label, the board
 * canvas and Pass, New and Quit buttons, all tied to a helper object that carries traffic to the
 * other player. Outgoing commands go out through send, which forwards to the helper. Incoming ones
 * arrive in incoming as one command letter plus a payload and are passed to the canvas or to the
 * status and text widgets. setup must run first: it creates the helper, stores the alias, token
 * and invitation, builds the widgets and then adds this panel to the given container. The RSVP and
 * departure callbacks keep the helper's person list current, and an opponent leaving ends the
 * game.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

public class lsc000Checkers extends Panel {

    /**
     * Created in setup from the object passed there; every outgoing message, chat line,
     * person-list change and shutdown goes through it.
     */
    lcpiHelper   helper;
    /**
     * This player's alias; rsvpReceived compares against it so that an acceptance from oneself is
     * not added to the person list.
     */
    String       strAlias;
    /**
     * Whether this side starts with the move; read when initialize creates the canvas, which gives
     * the token holder the red pieces.
     */
    boolean      bToken;
    int          iInvited;
    long         lExtra;
    String       strExtra;
    TextArea     ta;
    TextField    tfSpeak, tfChat;
    Label        laSpeak, laChat;
    public Label laStatus;
    
    lsc000CheckersCanvas canvas;

    Button buQuit;
    Button buNewGame;
    Button buPass;

    GridBagLayout gridbag;
    GridBagConstraints c;

    /**
     * Builds nothing; setup must be called before the panel is used, since helper, canvas and
     * every widget are created there.
     */
    lsc000Checkers () { }

    /**
     * Lays out a grid: column 0 holds the message area in row 0 and the speak and chat labels and
     * fields in rows 2 to 5; columns 1 to 3 hold the status label in row 0, the board over rows 1
     * to 5 and the three buttons in row 6. Each block resets every constraint field because one
     * GridBagConstraints object is reused for all of them.
     */
    private void initialize () {

        setBackground( Color.white );
        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        setLayout( gridbag );
    
        c.insets = new Insets( 5, 5, 5, 5 );
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.0;
        c.weighty = 0.0;
        ta = new TextArea( 4, 20 );
        gridbag.setConstraints( ta, c );
        add( ta );

        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        laSpeak = new Label( "Speak to Opponent" );
        gridbag.setConstraints( laSpeak, c );
        add( laSpeak );
    
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        tfSpeak = new TextField();
        gridbag.setConstraints( tfSpeak, c );
        add( tfSpeak );

        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        laChat = new Label( "Chat with Everyone" );
        gridbag.setConstraints( laChat, c );
        add( laChat );
    
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        tfChat = new TextField();
        gridbag.setConstraints( tfChat, c );
        add( tfChat );

        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        // The status label has to exist before the canvas is built, because the canvas constructor
        // sets its text through parent.laStatus.
        laStatus = new Label( "Opponent's Move" ) ;
        gridbag.setConstraints( laStatus, c );
        add( laStatus );

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 3;
        c.gridheight = 5;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        canvas = new lsc000CheckersCanvas( this, bToken );
        // The board is 8 squares of iSQUARE pixels each way, 8 × 20 = 160 pixels, and fill NONE
        // keeps it at that size.
        canvas.resize( 8 * lsc000CheckersCanvas.iSQUARE, 8 * lsc000CheckersCanvas.iSQUARE );
        gridbag.setConstraints( canvas, c );
        add( canvas );

        c.gridx = 1;
        c.gridy = 6;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        buPass = new Button( "Pass" );
        gridbag.setConstraints( buPass, c );
        add( buPass );
    
        c.gridx = 2;
        c.gridy = 6;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        buNewGame = new Button( "New" );
        gridbag.setConstraints( buNewGame, c );
        add( buNewGame );
    
        c.gridx = 3;
        c.gridy = 6;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        buQuit = new Button( "Quit" );
        gridbag.setConstraints( buQuit, c );
        add( buQuit );
    }

    /**
     * New sends n and restarts here with the token, so this side plays red and moves first; the
     * receiver of n restarts without it. Pass sends p and gives up the token here, while the
     * receiver's pass(true) takes it. The three buttons return true; any other event returns
     * false.
     */
    public boolean action ( Event event, Object arg ) {

        if ( event.target == buQuit ) {
            shutdown( "Quit" );
            return true;
          }

        else if ( event.target == buNewGame ) {
            send( "n" );
            canvas.initializeCanvas( true );
            canvas.paint( canvas.getGraphics() );
            return true;
          }

        else if ( event.target == buPass ) {
            send( "p" );
            canvas.pass( false );
            canvas.paint( canvas.getGraphics() );
            return true;
          }

        return false;
    }

    /**
     * Draws the board through the canvas's own Graphics rather than g, so repainting the panel
     * also redraws the board.
     */
    public void paint ( Graphics g ) {
        canvas.paint( canvas.getGraphics() );
    }

    /**
     * Calls paint directly instead of the default update, so the panel is not cleared first.
     */
    public void update ( Graphics g ) {
        paint( g );
    }

    // The first character of a message selects the command, the rest is its payload
    public void incoming ( String strMessage ) {

        // A one-character message such as n keeps its full text as the payload, since only longer
        // messages are trimmed; for m 2 5 4 3 y the payload handed on is everything after the m,
        // leading space included.
        char ch = strMessage.charAt( 0 );
        if ( strMessage.length() > 1 )
            strMessage = strMessage.substring( 1, strMessage.length() );

        helper.wantFocus();

        // Letters not listed here are ignored. For t the payload still begins with the space that
        // keyDown put after the letter.
        switch ( ch ) {
            case 'g': canvas.gameOver( strMessage ); break;
            case 'm': canvas.handleAwayMove( strMessage ); break;
            case 'n': canvas.newGame( false ); break;
            case 'p': canvas.pass( true ); break;
            case 's': laStatus.setText( "Stalemate" ); break;
            case 't': ta.appendText( "Opponent says: " + strMessage + "\n" ); break;
          }
    }

    /**
     * On Enter, if both fields hold text, one press sends both. Other keys return false so
     * the text fields still receive them.
     */
    public boolean keyDown ( Event event, int key ) {

        String talk = tfSpeak.getText();
        String chat = tfChat.getText();

        if ( key == Event.ENTER ) {
            if ( talk.length() != 0 ) {
                // Speech goes to the opponent as a t command and is echoed locally; chat goes out
                // through helper.chat instead.
                helper.send( "t " + talk );
                ta.appendText( "You said: " + talk + "\n" );
                tfSpeak.setText( "" );
              }
            if ( chat.length() != 0 ) {
                helper.chat( chat );
                tfChat.setText( "" );
              }
            return true;
          }

        else
            return false;

    }

    /**
     * Order matters: the token must be stored before initialize, which passes bToken to the new
     * canvas, and this panel is added to the container only after its widgets exist.
     */
    public void setup ( Object obj, String strAlias, Panel panel, Integer IInvited, Boolean BToken, Frame frame, Long LExtra, String strExtra ) {

        helper = new lcpiHelper( obj );
        this.strAlias = strAlias;
        bToken = BToken;
        iInvited = IInvited;

        initialize();
        panel.add( this );
    }

    /**
     * Appends the text as given, with no label or newline added, unlike the t messages shown by
     * incoming.
     */
    public void incomingChat ( String strMessage ) {
        ta.append( strMessage );
    }

    /**
     * The first character marks the reply: + is an acceptance, anything else a refusal, and the
     * rest is the alias. For +p2, p2 is added unless it equals strAlias.
     */
    public void rsvpReceived ( String strRSVP ) {

        boolean bAccepted;

        if ( strRSVP.charAt( 0 ) == '+' )
            bAccepted = true;
        else
            bAccepted = false;

        String strPerson = strRSVP.substring(1, strRSVP.length() );
        if ( bAccepted == true && (strPerson.compareTo( strAlias )) != 0 )
            helper.addPerson( strPerson );
    }

    /**
     * Any departure ends the game: the person is dropped, a notice is shown with this panel as its
     * owner, and then the helper shuts down.
     */
    public void someoneLeft ( String strPerson ) {
        helper.removePerson( strPerson );
        helper.showMessage( "Checkers", "The opponent left, so this game\n will shut down", this );
        shutdown( "Opponent Left" );
    }

    /**
     * Returns whatever helper.send reports; the callers shown do not check it.
     */
    boolean send ( String strMessage ) {
        return helper.send( strMessage );
    }

    /**
     * Each reason string ends the same way, in helper.shutdown.
     */
    public void shutdown( String strCode ) {
        helper.shutdown();
    }
}
