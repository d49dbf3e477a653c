/*
 * Builds the main window, a toolbar above a tabbed pane whose first tab is the login card, and
 * sends its events through handleEvent. A valid login composes an ampersand-delimited alias
 * string, adds the chat card as a second tab and connects it. Logout, cancel or closing the window
 * removes that tab again. Closing or cancel also writes every entry of vePIs to "lspcc.pis" as
 * text and exits. The constructor reads that same file back into PIDescriptor objects, so the list
 * carries over between runs.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

@SuppressWarnings("All")
public class lspcc extends Frame {

     public String getAppletInfo()
     {
       return decode("");
     }

     /**
      * Holds PIDescriptor objects: filled from "lspcc.pis" by the constructor and written back
      * there, one string per descriptor, on exit.
      */
     public Vector vePIs;

     // Layout Managers
     GridBagLayout gridLayout,
                   gridLayout2,
                   gridLayout3;
     GridBagConstraints layoutConstraints,
                        constraints,
                        constraints2;
     CardLayout cards;

     BorderedPanel toolbar;
     // CardButtons
     Button loginButton, logoutButton, cancelButton;
     ToolButton toolButton;
     /**
      * Set by the constructor and cleared by paint once the chat card has a Graphics, so the chat
      * card is painted from here only once.
      */
     boolean needsPaint;
     int count;

     boolean ready;

     lspccLoginCard loginCard;
     lspccChatCard chatCard;
     public lsTabs tabs;

     /**
      * main method
      */
     public static void main(String args[])
     {
        // The constructor builds and shows the window itself, so no reference is kept.
        new lspcc();
     }

     /**
      * Handles window close and cancel first, then logout, then login; any other event returns
      * false so default handling continues.
      */
     public boolean handleEvent(Event evt)
     {

        String t1 = "";
        int errcode = 0;

        if (evt.id == Event.WINDOW_DESTROY || evt.target == cancelButton)
        {
           // Undoes a login only if the chat card is connected: logs out, drops its tab and brings
           // back tab 0, the login card.
           if (chatCard.bConnected)
           {
             chatCard.logout();
             tabs.removeTab(chatCard);
             tabs.setVisible(0, true);
             tabs.select(0);
           }
           // Save the PI descriptors
           VectorToFile file = new VectorToFile();
           // Each descriptor is saved as its toString form, which the constructor passes back to
           // the PIDescriptor(String) constructor, so those two must stay in step.
           Vector tmpv = new Vector(1);
           for (int i=0;i<vePIs.size();i++)
           {
              tmpv.addElement(((PIDescriptor)vePIs.elementAt(i)).toString());
           }
           tmpv.trimToSize();
           file.write("lspcc.pis", tmpv);
           System.exit(0);
           return true;
        }

        // Login runs only for the login button with ACTION_EVENT or id 0; id 0 is the synthetic
        // event the login card sends when Enter is pressed.
        if (evt.target != loginButton || (evt.id != Event.ACTION_EVENT && evt.id != 0))
        {
           if (evt.target == logoutButton)
           {
              chatCard.logout();
              tabs.removeTab(chatCard);
              tabs.setVisible(0, true);
              tabs.select(0);
              return true;
           }
           return false;
        }

        // Empty required fields add weights to errcode (IP 10, port 5, alias 1), so the sum shows
        // the first missing field: port and alias empty gives 6, which is above 4 and at most 9,
        // so the port gets focus.
        if (loginCard.tfIP.getText().length() == 0)
        {
           errcode += 10;
           t1 += decode("");
        }
        if (loginCard.tfPort.getText().length() == 0)
        {
           errcode += 5;
           t1 += decode("");
        }
        if (loginCard.tfAlias.getText().length() == 0)
        {
           loginCard.tfAlias.requestFocus();
           errcode++;
           t1 += decode("");
        }

        if (errcode > 0)
        {
           new lsMessageBox(this, decode(""), t1,
                  decode(""),
                  lsMessageBox.LSMB_OK);
           if (errcode > 9)
              loginCard.tfIP.requestFocus();
           else if (errcode > 4)
              loginCard.tfPort.requestFocus();
           else if (errcode > 0)
              loginCard.tfAlias.requestFocus();
           return true;
        }

        String IP = loginCard.tfIP.getText();
        String Port = loginCard.tfPort.getText();
        String AliasCode = loginCard.tfAccessCode.getText();
        String Alias = loginCard.tfAlias.getText();

        // An empty access code becomes one space, so its field between the delimiters is never
        // empty.
        if (AliasCode.length() == 0)
           AliasCode = " ";

        lsParser parser = new lsParser('&');
        AliasCode = parser.doubleAmps(AliasCode) + "&";
        Alias = parser.doubleAmps(Alias) + "&";
        // Final order is alias, access code, then two fixed "0" fields, each followed by '&'.
        AliasCode = Alias + AliasCode + "0&0&";

        // the chat tab is shown before the reader thread starts, so that nothing it shows is lost
        tabs.addTab(decode(""), chatCard, true, true, true);
        // Index 1 is the chat tab just added after the login tab.
        tabs.select(1);
        loginCard.tfStatus.setText(decode(""));
        // The composed string and the raw alias text go to connect separately; the port text is
        // turned into a number by stoi.
        chatCard.connect(IP, AliasCode, loginCard.tfAlias.getText(), stoi(Port));
        loginCard.tfStatus.setText("");
        return true;
     }

     /**
      * Creates the frame and lays out the buttons.
      */
     lspcc()
     {
       // window title
       super(decode(""));
       // set the border layout, with vertical and horizontal
       // gaps of 5 pixels
       BorderLayout border = new BorderLayout(5,5);
       setLayout(border);
       setBackground(Color.white);

       needsPaint = true;
       FileToVector formatter = new FileToVector();
       Vector tmpv = formatter.read("lspcc.pis");
       tmpv.trimToSize();
       vePIs = new Vector(1);
       for (int i=0; i<tmpv.size();i++)
       {
           PIDescriptor tmpPI = new PIDescriptor((String)tmpv.elementAt(i));
           vePIs.addElement(tmpPI);
       }
       vePIs.trimToSize();
       // tabbed pane
       tabs = new lsTabs(25,80,550,310, new Color(80,180,180),
                      new Color(0,100,100), new Color(0,150,150));

       // These buttons are compared by reference in handleEvent, so the same objects must be
       // placed in the cards.
       loginButton = new Button(decode(""));
       cancelButton = new Button(decode(""));
       loginCard = new lspccLoginCard(this, loginButton, cancelButton);
       tabs.addTab(decode(""), loginCard, true, true, true);

       logoutButton = new Button(decode(""));
       // Created here but added as a tab only when a login is accepted.
       chatCard = new lspccChatCard(this, logoutButton);

       toolButton = new ToolButton(this);
       toolButton.resize(110, 40);

       toolbar = new BorderedPanel(new Color(220,220,220),new Color(80,80,80),new Color(170,170,170));
       toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
       toolbar.resize(540, 80);
       toolbar.add(toolButton);

       add(BorderLayout.NORTH, toolbar);
       add(BorderLayout.CENTER, tabs);

       resize(560, 400);
       show();

     }


     /**
      * Ignores the frame's own Graphics; until the chat card returns a non-null Graphics it keeps
      * requesting focus and retrying.
      */
     public void paint(Graphics g)
     {
         Graphics g1 = null;
         if (needsPaint)
         {
            g1 = chatCard.getGraphics();
            if (g1 != null)
            {
               needsPaint = false;
               chatCard.paint(g1);
            }
            requestFocus();
         }
     }


      /**
       * Keeps only decimal digits and skips everything else, so "80a80" gives 8080, "-12" gives 12
       * and empty text gives 0; very long digit runs wrap around as int arithmetic does.
       */
      public int stoi(String s)
      {
        int n = s.length(), result = 0;
        for (int i = 0; i < n; i++) {
           char c = s.charAt(i);
           int h = digitValue(c);
           if (h >= 0)
           {
              result = result * 10 + h;
           }
        }
        return result;
     }

     /**
      * Maps '0' to '9' to 0 to 9 and any other char to -1, which stoi treats as skip.
      */
     int digitValue(char c)
     {
        if (c == '0')
           return 0;
        if (c == '1')
           return 1;
        if (c == '2')
           return 2;
        if (c == '3')
           return 3;
        if (c == '4')
           return 4;
        if (c == '5')
           return 5;
        if (c == '6')
           return 6;
        if (c == '7')
           return 7;
        if (c == '8')
           return 8;
        if (c == '9')
           return 9;
        return -1;
     }


     void reserved(int i)
     {
     }

     /**
      * Unboxes the given Integer into iResult.
      */
     public void result(Integer result)
     {
       iResult = result.intValue();
     }

     public int iResult;
     int message;

     /**
      * Subtracts from each char the passcode char at the same index, cycling through the passcode;
      * a result of zero or less gets 127 added, so 'a' minus 'd' gives -3 and becomes 124.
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
