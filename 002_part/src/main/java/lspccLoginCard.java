/*
 * Login form panel: labels for IP, port, access code and alias in column 1 of a GridBag, their
 * text fields in column 2, the owner's cancel and login buttons in row 5 and a read-only status
 * field across row 6. Pressing Enter moves focus to the first empty required field, or, when all
 * are filled, sends the owner an event targeting the login button. The owner then reads the public
 * text fields to check and perform the login.
 */
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * Login card panel with GridBag layout for login
 * button etc.
 */
@SuppressWarnings("All")
public class lspccLoginCard extends BorderedPanel {

   /** the grid bag layout */
   GridBagLayout layout,
                 layout2,
                 layout3;
   /** grid bag constraints for cells in the grid */
   GridBagConstraints gbc,
                      constraints,
                      unusedConstraints;
   /** card layout */
   CardLayout cardLayout;
   int rows;
   int cols;
   Panel panel;
   TextArea textArea;
   boolean built;
   /** Labels */
   Label lblIP, lblPort, lblAlias, lblAccessCode;
   /** TextFields */
   public TextField tfIP, tfPort, tfAlias, tfAccessCode, tfStatus;

   /**
    * Owned and created by lspcc; only placed in this panel here.
    */
   Button loginButton, cancelButton;
   lspcc owner;

   public boolean keyDown(Event evt, int key)
   {

      // Checks the same required fields, in the same order, as the owner's login check; the access
      // code may stay empty.
      if (key == Event.ENTER)
      {
        if (tfIP.getText().length() == 0)
        {
          tfIP.requestFocus();
          return true;
        }
        if (tfPort.getText().length() == 0)
        {
          tfPort.requestFocus();
          return true;
        }
        if (tfAlias.getText().length() == 0)
        {
          tfAlias.requestFocus();
          return true;
        }
        // Id 0 matches the owner's login test, so Enter works like clicking the login button.
        Event evt1= new Event(loginButton, 0, null);
        owner.handleEvent(evt1);
        return true;
      }
      return false;
   }

   /**
    * Uses the same three colors as the tab pane built by the owner.
    */
   lspccLoginCard(lspcc owner, Button _loginButton, Button _cancelButton)
   {
       // Essentially BorderedPanel with a GridBagLayout
       super(new Color(80,180,180),new Color(0,100,100),new Color(0,150,150));

       loginButton  = _loginButton;
       cancelButton = _cancelButton;
       this.owner = owner;
       built = true;

       layout = new GridBagLayout();
       gbc = new GridBagConstraints();
       // One GridBagConstraints is reused for every component, so each setting below stays in
       // force until changed.
       gbc.insets = new Insets(5,5,5,5);
       setLayout(layout);
       gbc.gridwidth = 1;
       gbc.gridheight = 1;
       // Labels are aligned right so they sit against the fields in column 2.
       gbc.anchor = GridBagConstraints.EAST;
       gbc.fill = GridBagConstraints.NONE;
       gbc.gridx = 1;
       gbc.gridy = 1;
       lblIP = new Label(decode(""));
       layout.setConstraints(lblIP, gbc);
       add(lblIP);

       gbc.gridy = 2;
       lblPort = new Label(decode(""));
       layout.setConstraints(lblPort, gbc);
       add(lblPort);

       gbc.gridy = 3;
       lblAccessCode = new Label(decode(""));
       layout.setConstraints(lblAccessCode, gbc);
       add(lblAccessCode);

       gbc.gridy = 4;
       lblAlias = new Label(decode(""));
       layout.setConstraints(lblAlias, gbc);
       add(lblAlias);

       gbc.anchor = GridBagConstraints.WEST;
       gbc.gridx = 2;
       gbc.gridy = 1;
       tfIP = new TextField(15);
       tfIP.setBackground(Color.white);
       layout.setConstraints(tfIP, gbc);
       add(tfIP);

       gbc.gridy = 2;
       tfPort = new TextField(15);
       tfPort.setBackground(Color.white);
       layout.setConstraints(tfPort, gbc);
       add(tfPort);

       gbc.gridy = 3;
       tfAccessCode = new TextField(15);
       tfAccessCode.setBackground(Color.white);
       layout.setConstraints(tfAccessCode, gbc);
       add(tfAccessCode);

       gbc.gridy = 4;
       tfAlias = new TextField(15);
       tfAlias.setBackground(Color.white);
       layout.setConstraints(tfAlias, gbc);
       add(tfAlias);

       // The status field spans both columns in row 6, below the buttons in row 5.
       gbc.gridx = 1;
       gbc.gridy = 6;
       gbc.gridwidth = 2;
       gbc.anchor = GridBagConstraints.SOUTH;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       tfStatus = new TextField(15);
       tfStatus.setEditable(false);
       tfStatus.setBackground(Color.lightGray);
       layout.setConstraints(tfStatus, gbc);
       add(tfStatus);

       gbc.fill = GridBagConstraints.NONE;

       gbc.fill = GridBagConstraints.HORIZONTAL;
       // gridwidth returns to 1 because the status field left it at 2; login goes under the text
       // fields.
       gbc.gridx = 2;
       gbc.gridy = 5;
       gbc.gridwidth = 1;
       gbc.anchor = GridBagConstraints.SOUTH;
       layout.setConstraints(loginButton, gbc);
       add(loginButton);

       gbc.fill = GridBagConstraints.NONE;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       // Cancel goes in column 1, under the labels.
       gbc.gridx = 1;
       gbc.gridy = 5;
       gbc.gridwidth = 1;
       gbc.anchor = GridBagConstraints.SOUTH;
       layout.setConstraints(cancelButton, gbc);
       add(cancelButton);

   }


   /**
    * Returns early on a null Graphics instead of passing it to BorderedPanel.
    */
   public void paint(Graphics g)
   {
       if (g==null) return;
       super.paint(g);
   }

   /**
    * Calls paint directly and skips AWT's default background clear before repainting.
    */
   public void update(Graphics g)
   {
       paint(g);
   }


   /**
    * Same routine as in lspcc: subtracts passcode chars cyclically and adds 127 to results of zero
    * or less.
    */
   private static String decode(String encoded)
   {
     char[] encodedChars = encoded.toCharArray();
     char[] passCodeChars = "".toCharArray();
     char currChar;
     int value, length = encodedChars.length,
         plength = passCodeChars.length;

     for (int x = 0; x < length; x++)
     {
       value = encodedChars[x] - passCodeChars[x % plength];
       currChar = (char) ((value <= 0) ? value + 127 : value);
       encodedChars[x] = currChar;
     }
     return new String(encodedChars);
   }
}
