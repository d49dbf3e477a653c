/*
 * A modal AWT dialog that shows a message split at newlines into one label per line, above a row
 * of buttons chosen by the button-set code: OK, No/Yes or Cancel/No/Yes. Pressing Yes, No or
 * Cancel passes RESULT_YES, RESULT_NO or RESULT_CANCEL to a named method on a callback target,
 * which is the owner frame or a separate object, and then closes the dialog. OK closes the dialog
 * without a callback. Each constructor builds, packs and shows the dialog itself.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

public class lsMessageBox extends Dialog {
  int buttons;
  public static int LSMB_OK= 10;
  public static int LSMB_YESNO= 11;
  public static int LSMB_YESNOCANCEL= 12;

  Object callbackTarget;
  Panel panel;
  Frame owner;
  public static int RESULT_CANCEL= 102;
  public static int RESULT_NO= 100;
  public static int RESULT_YES= 101;

  protected Button okButton, cancelButton, yesButton, noButton;
  String callbackMethod;

  Label[] labels;

  /**
   * Finds the button by comparing the event target with each button field. Buttons not created for
   * this button set stay null, so they never match. sendResult runs before hide and dispose, so
   * the callback is invoked while the dialog is still open.
   */
  public boolean action(Event e, Object o) {
    if (e.target==okButton) {
      hide();
      dispose();
      return true;
	  }
    else
    if (e.target==cancelButton) {
      sendResult(RESULT_CANCEL);
      hide();
      dispose();
      return true;
	  } else
    if (e.target==noButton) {
      sendResult(RESULT_NO);
      hide();
      dispose();
      return true;
	  } else
    if (e.target==yesButton) {
      sendResult(RESULT_YES);
      hide();
      dispose();
      return true;
	  } else
      return false;
  }

  /**
   * Enter closes only an OK-only box. With Yes/No choices it returns true without closing, so the
   * user must click a button. Other keys return false so normal handling goes on.
   */
  public boolean keyDown(Event evt, int key) {
    if (key==Event.ENTER)
      { if (buttons == LSMB_OK)
        { hide();
        dispose();
        return true;
        }
        else
        { return true;}
      }
    else
      return false;
  }

  /**
   * The owner frame is the callback target here. b should be LSMB_OK, LSMB_YESNO or
   * LSMB_YESNOCANCEL; any other value creates no buttons.
   */
  lsMessageBox(Frame owner, String title, String message, String callbackMethod, int
    b) {
    super(owner, title, true);
    this.owner= owner;
    this.buttons = b;
    this.callbackTarget = owner;
    setLayout(new BorderLayout(15,15));

    this.callbackMethod= callbackMethod;

    // Empty 10x10 canvases on the north, west and east sides act as margins around the message.
    Canvas c = new Canvas();
    c.resize(10,10);
    add(BorderLayout.NORTH,c);

    c = new Canvas();
    c.resize(10,10);
    add(BorderLayout.WEST,c);

    c = new Canvas();
    c.resize(10,10);
    add(BorderLayout.EAST, c);

    // StringTokenizer skips empty tokens, so blank lines vanish: "a\n\nb" gives two labels. An
    // empty message gives a grid of 0 rows, which GridLayout accepts because it has one column.
    StringTokenizer st= new StringTokenizer(message, "\n");

    Panel p= new Panel();
    int iCount = st.countTokens();
    p.setLayout(new GridLayout(iCount,1,10,2));
    for (int i = 0; i< iCount; i++ )
      p.add(new Label(st.nextToken()));

    add(BorderLayout.CENTER, p);

    p= new Panel();
    p.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));

    if (b == LSMB_OK)
      { okButton= new Button("OK");
       p.add(okButton);
      }

    if (b == LSMB_YESNO)
      { noButton= new Button("No");
        p.add(noButton);
        yesButton= new Button(decode(""));
        p.add(yesButton);
      }

    if (b == LSMB_YESNOCANCEL)
      { cancelButton= new Button(decode(""));
        p.add(cancelButton);
        noButton= new Button("No");
        p.add(noButton);
        yesButton= new Button(decode(""));
        p.add(yesButton);
      }

    add(BorderLayout.SOUTH, p);

    // pack sizes the dialog to its contents before it is shown. For a modal dialog, show returns
    // only once the dialog is hidden.
    pack();
    show();
  }

  /**
   * Same layout as the other constructor, but callbacks go to callbackTarget instead of the owner.
   */
  lsMessageBox(Frame owner, Object callbackTarget, String title, String message,
    String callbackMethod, int b) {
    super(owner, title, true);
    this.owner= owner;
    this.buttons = b;
    this.callbackTarget = callbackTarget;
    setLayout(new BorderLayout(15,15));

    this.callbackMethod= callbackMethod;

    Canvas c = new Canvas();
    c.resize(10,10);
    add(BorderLayout.NORTH,c);

    c = new Canvas();
    c.resize(10,10);
    add(BorderLayout.WEST,c);

    c = new Canvas();
    c.resize(10,10);
    add(BorderLayout.EAST, c);

    StringTokenizer st= new StringTokenizer(message, "\n");

    Panel p= new Panel();
    int iCount = st.countTokens();
    p.setLayout(new GridLayout(iCount,1,10,2));
    for (int i = 0; i< iCount; i++ )
      p.add(new Label(st.nextToken()));

    add(BorderLayout.CENTER, p);

    p= new Panel();
    p.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));

    if (b == LSMB_OK)
      { okButton= new Button("OK");
       p.add(okButton);
      }

    if (b == LSMB_YESNO)
      { noButton= new Button("No");
        p.add(noButton);
        yesButton= new Button(decode(""));
        p.add(yesButton);
      }

    if (b == LSMB_YESNOCANCEL)
      { cancelButton= new Button(decode(""));
        p.add(cancelButton);
        noButton= new Button("No");
        p.add(noButton);
        yesButton= new Button(decode(""));
        p.add(yesButton);
      }

    add(BorderLayout.SOUTH, p);

    pack();
    show();
  }

  /**
   * Looks the callback up by name through getMethod with parameter type Integer, so it must be a
   * public method taking one Integer; a method declared with an int parameter is not found. Any
   * failure in lookup or invocation, including an exception thrown inside the callback, is caught
   * and printed, and the dialog still closes afterwards.
   */
  void sendResult(int i)
  { Integer ii= new Integer(i);
    Integer[] oi= new Integer[1];
    oi[0]= ii;

    Class[] cl= new Class[1];
    try
    { cl[0]= Integer.class;
    }
    catch (Exception e) { System.out.println(e.toString()); return; }

    try
    { (callbackTarget.getClass().getMethod(callbackMethod, cl)).invoke(callbackTarget,
        oi);
    }
    catch (Exception e)
    { System.out.println(decode("")+e.toString());
    }
  }

  /**
   * Line pitch is the font height plus one more descent.
   */
  int lineHeight(Graphics g)
  { FontMetrics fm= g.getFontMetrics();
    return fm.getHeight()+fm.getDescent();
  }

  /**
   * Returns the pixel width of the widest newline-separated line by summing per-character widths.
   * The check after the loop covers a last line with no trailing newline. For "ab\nabcd" the
   * result is the width of "abcd"; an empty string gives 0.
   */
  int maxLineWidth(String s, Graphics g)
  { int w= 0;
    int i= 0;
    int len= s.length();
    FontMetrics fm= g.getFontMetrics();
    int mw= 0;
    int l= 0;
    for (i= 0; i< len; i++)
      if (s.charAt(i) == '\n')
        { if (mw < l) mw= l;
          l= 0;
        }
      else
        l += fm.charWidth(s.charAt(i));
    if (mw < l) mw= l;
    return mw;
  }

  /**
   * Subtracts from each character the matching character of a cyclically repeated key. When the
   * difference is zero or negative, 127 is added.
   */
  private static String decode(String str)
  { char[] c= str.toCharArray();
    char[] a= "".toCharArray();
    int m= c.length;
    int n= a.length;

    for (int i= 0; i < m; i++)
    { int j= i%n;
      int t= c[i]-a[j];
      if (t <= 0) t= t+127;
      c[i]= (char) t;
    }
    return new String(c);
  }
}
