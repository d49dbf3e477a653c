/*
 * Shows a modal dialog whose message is split at newlines into one Label per row, above a row of
 * buttons chosen by the type code. Both constructors build, pack and show the dialog themselves. A
 * modal AWT dialog's show blocks until the dialog is hidden, so a constructor returns only after a
 * button closes it. Yes, no and cancel pass their RESULT_ code to notifyResult, which calls the
 * method named callbackName on callbackTarget by reflection. OK closes the dialog without any
 * callback.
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
import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class lsMessageBox extends Dialog {
	protected Button okButton, cancelButton, noButton, yesButton;
	/**
	 * Holds LSMB_OK, LSMB_YESNO or LSMB_YESNOCANCEL, which decides the buttons created and how
	 * Enter behaves.
	 */
	int type;
	Label[] labels;
	public static int LSMB_OK = 10;
	public static int LSMB_YESNO = 11;
	public static int LSMB_YESNOCANCEL = 12;
	/**
	 * Receives the result callback: the parent frame, unless the second constructor supplies
	 * another object.
	 */
	Object callbackTarget;
	Panel contentPanel;
	Frame parentFrame;
	public static int RESULT_CANCEL = 102;
	public static int RESULT_NO = 100;
	public static int RESULT_YES = 101;
	String callbackName;
	/**
	 * Each button notifies before hiding and disposing, so the callback runs while the dialog
	 * still exists. Events from other components return false so they propagate.
	 */
	public boolean action (Event e, Object arg) {
		if (e.target == okButton) {
			this.hide ();
			this.dispose ();
			return (true);
		}
		if (e.target == cancelButton) {
			notifyResult (RESULT_CANCEL);
			this.hide ();
			this.dispose ();
			return (true);
		}
		if (e.target == noButton) {
			notifyResult (RESULT_NO);
			this.hide ();
			this.dispose ();
			return (true);
		}
		if (e.target == yesButton) {
			notifyResult (RESULT_YES);
			this.hide ();
			this.dispose ();
			return (true);
		}
		return (false);
	}
	public boolean keyDown (Event e, int key) {
		// Enter closes only an OK box; other types consume Enter and ignore it, so the user must
		// click a button.
		if (key == e.ENTER) {
			if (type == LSMB_OK) {
				this.hide ();
				this.dispose ();
				return (true);
			} else {
				return (true);
			}
		}
		return (false);
	}
	lsMessageBox (Frame parent, String title, String message, String callback, int myType) {
		super (parent, title, true);
		parentFrame = parent;
		type = myType;
		callbackTarget = parent;
		setLayout (new BorderLayout (15, 15));
		callbackName = callback;
		Canvas whiteSpaceC = new Canvas ();
		whiteSpaceC.resize (10, 10);
		add ("", whiteSpaceC);
		Canvas whiteSpaceW = new Canvas ();
		whiteSpaceW.resize (10, 10);
		add ("", whiteSpaceW);
		Canvas whiteSpaceS = new Canvas ();
		whiteSpaceS.resize (10, 10);
		add ("", whiteSpaceS);
		Panel p = new Panel ();
		// StringTokenizer drops empty tokens, so "a\n\nb" yields two labels, not three.
		StringTokenizer st = new StringTokenizer (message, "\n");
		int countLines = st.countTokens ();
		// One row per line. An empty message gives zero rows, which GridLayout accepts because the
		// column count is one.
		p.setLayout (new GridLayout (countLines, 1, 10, 2));
		for (int i = 0; i < countLines; i++) {
			p.add (new Label (st.nextToken ()));
		}
		add ("", p);
		Panel p2 = new Panel ();
		p2.setLayout (new FlowLayout (FlowLayout.CENTER, 15, 15));
		if (type == LSMB_OK) {
			okButton = new Button ("");
			p2.add (okButton);
		}
		if (type == LSMB_YESNO) {
			noButton = new Button ("");
			p2.add (noButton);
			yesButton = new Button ("");
			p2.add (yesButton);
		}
		if (type == LSMB_YESNOCANCEL) {
			cancelButton = new Button ("");
			p2.add (cancelButton);
			noButton = new Button ("");
			p2.add (noButton);
			yesButton = new Button ("");
			p2.add (yesButton);
		}
		add ("", p2);
		pack ();
		show ();
	}
	/**
	 * Builds the same layout as the first constructor, but sends the callback to targetObject
	 * instead of the parent frame.
	 */
	lsMessageBox (Frame parent, Object targetObject, String title, String message, String callback, int myType) {
		super (parent, title, true);
		parentFrame = parent;
		type = myType;
		callbackTarget = targetObject;
		setLayout (new BorderLayout (15, 15));
		callbackName = callback;
		Canvas whiteSpaceC = new Canvas ();
		whiteSpaceC.resize (10, 10);
		add ("", whiteSpaceC);
		Canvas whiteSpaceW = new Canvas ();
		whiteSpaceW.resize (10, 10);
		add ("", whiteSpaceW);
		Canvas whiteSpaceS = new Canvas ();
		whiteSpaceS.resize (10, 10);
		add ("", whiteSpaceS);
		Panel p = new Panel ();
		StringTokenizer st = new StringTokenizer (message, "\n");
		int countLines = st.countTokens ();
		p.setLayout (new GridLayout (countLines, 1, 10, 2));
		for (int i = 0; i < countLines; i++) {
			p.add (new Label (st.nextToken ()));
		}
		add ("", p);
		Panel p2 = new Panel ();
		p2.setLayout (new FlowLayout (FlowLayout.CENTER, 15, 15));
		if (type == LSMB_OK) {
			okButton = new Button ("");
			p2.add (okButton);
		}
		if (type == LSMB_YESNO) {
			noButton = new Button ("");
			p2.add (noButton);
			yesButton = new Button ("");
			p2.add (yesButton);
		}
		if (type == LSMB_YESNOCANCEL) {
			cancelButton = new Button ("");
			p2.add (cancelButton);
			noButton = new Button ("");
			p2.add (noButton);
			yesButton = new Button ("");
			p2.add (yesButton);
		}
		add ("", p2);
		pack ();
		show ();
	}
	/**
	 * Method.invoke takes the result in a one-element Integer array. The method is looked up by
	 * name with one parameter whose type comes from Class.forName. Any exception while loading,
	 * looking up or invoking is printed to standard output and ends the call.
	 */
	void notifyResult (int result) {
		Integer resultObj = new Integer (result);
		Integer[] myParams = new Integer[1];
		myParams[0] = resultObj;
		Class[] paramTypes = new Class[1];

		try { paramTypes[0] = Class.forName (""); }
		catch (Exception e) { System.out.println (e.toString ()); return; }

		Method myMethod;
		try { myMethod = callbackTarget.getClass ().getMethod (callbackName, paramTypes); }
		catch (Exception e) { System.out.println ("" + e.toString ()); return; }
		try { myMethod.invoke (callbackTarget, myParams); }
		catch (Exception e) { System.out.println ("" + e.toString ()); return; }
	}
	int lineHeight (Graphics g) {
		FontMetrics fm = g.getFontMetrics ();
		// Adds the descent to the font height, which leaves extra space below each line.
		return (fm.getHeight () + fm.getDescent ());
	}
	/**
	 * Gives the pixel width of the widest newline-separated line by summing charWidth per
	 * character; for "ab\ncde" it returns the larger of the widths of "ab" and "cde".
	 */
	int maxLineWidth (String s, Graphics g) {
		FontMetrics fm = g.getFontMetrics ();
		int length = s.length ();
		int lineCount = 0;
		int lineSize = 0;
		int maxLineSize = 0;
		for (int i = 0; i < length; i++) {
			if (s.charAt (i) != '\n') {
				lineSize = lineSize + fm.charWidth (s.charAt (i));
			} else {
				lineCount++;
				if (maxLineSize < lineSize) {
					maxLineSize = lineSize;
				}
				lineSize = 0;
			}
		} 
		// the last line has no trailing newline
		if (maxLineSize < lineSize) {
			maxLineSize = lineSize;
		}
		return (maxLineSize);
	}
}
