/*
 * Writes each log line to a file and to an AWT TextArea, and also checks a serial string against a
 * text string. initialize must succeed before log is called, because log writes through the writer
 * that initialize creates. Calling initialize again closes the current file and starts a new one.
 * ok uses digitValue and swapChar to compare chosen serial characters with characters of the text.
 */
import java.awt.TextArea;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

public class Logger {
	/**
	 * Maps an ASCII digit to its value from 0 to 9, and any other character to -1.
	 */
	int digitValue (char c) {
		if (c == '0')
			return (0);
		if (c == '1')
			return (1);
		if (c == '2')
			return (2);
		if (c == '3')
			return (3);
		if (c == '4')
			return (4);
		if (c == '5')
			return (5);
		if (c == '6')
			return (6);
		if (c == '7')
			return (7);
		if (c == '8')
			return (8);
		if (c == '9')
			return (9);
		return (-1);
	}
	/**
	 * Fixed character substitution used by ok; a character not listed comes back unchanged.
	 */
	char swapChar (char c) {
		if (c == 'a')
			return ('X');
		if (c == 'b')
			return ('B');
		if (c == 'c')
			return ('I');
		if (c == 'd')
			return ('e');
		if (c == 'e')
			return ('d');
		if (c == 'f')
			return ('g');
		if (c == 'g')
			return ('f');
		if (c == 'h')
			return ('9');
		if (c == 'i')
			return ('J');
		if (c == 'j')
			return ('x');
		if (c == 'k')
			return ('A');
		if (c == 'l')
			return ('s');
		if (c == 'm')
			return ('1');
		if (c == 'n')
			return ('3');
		if (c == 'o')
			return ('P');
		if (c == 'p')
			return ('C');
		if (c == 'q')
			return ('4');
		if (c == 'r')
			return ('K');
		if (c == 's')
			return ('l');
		if (c == 't')
			return ('N');
		if (c == 'u')
			return ('2');
		if (c == 'v')
			return ('W');
		if (c == 'w')
			return ('Z');
		if (c == 'x')
			return ('j');
		if (c == 'y')
			return ('7');
		if (c == 'z')
			return ('.');
		if (c == 'A')
			return ('k');
		if (c == 'B')
			return ('b');
		if (c == 'C')
			return ('p');
		if (c == 'D')
			return ('(');
		if (c == 'E')
			return (')');
		if (c == 'F')
			return ('G');
		if (c == 'G')
			return ('F');
		if (c == 'H')
			return ('L');
		if (c == 'I')
			return ('c');
		if (c == 'J')
			return ('i');
		if (c == 'K')
			return ('r');
		if (c == 'L')
			return ('H');
		if (c == 'M')
			return ('O');
		if (c == 'N')
			return ('t');
		if (c == 'O')
			return ('M');
		if (c == 'P')
			return ('o');
		if (c == 'Q')
			return ('T');
		if (c == 'R')
			return ('S');
		if (c == 'S')
			return ('R');
		if (c == 'T')
			return ('Q');
		if (c == 'U')
			return ('$');
		if (c == 'V')
			return ('6');
		if (c == 'W')
			return ('v');
		if (c == 'X')
			return ('a');
		if (c == 'Y')
			return ('8');
		if (c == 'Z')
			return ('w');
		if (c == '1')
			return ('m');
		if (c == '2')
			return ('u');
		if (c == '3')
			return ('n');
		if (c == '4')
			return ('q');
		if (c == '5')
			return ('0');
		if (c == '6')
			return ('V');
		if (c == '7')
			return ('y');
		if (c == '8')
			return ('Y');
		if (c == '9')
			return ('h');
		if (c == '0')
			return ('5');
		if (c == '.')
			return ('z');
		if (c == '/')
			return ('\\');
		if (c == '\\')
			return ('/');
		if (c == '$')
			return ('U');
		if (c == '*')
			return ('*');
		if (c == '(')
			return ('D');
		if (c == ')')
			return ('E');
		return c;
	}
	OutputStream stream;
	BufferedWriter writer;
	TextArea textArea;
	public boolean initialize () {
		// The name joins year, month (1 to 12), day, hour plus one and minute plus one with no
		// separators or zero padding, and it is relative to the working directory.
		String s = "" + ((new Date().getYear()) + 1900) + "" + (new Date().getMonth() + 1) + "" + (new Date().getDate()) + "" + (new Date().getHours() + 1) + "" + (new Date().getMinutes() + 1) + "";
		// Any open file is closed first; if closing fails, false is returned and no new file is
		// opened.
		if (writer != null) {
			try {
				stream.close ();
				writer.close ();
				writer = null;
				stream = null;
			} catch (IOException e) {
				return false;
			}
		}
		try {
			stream = new FileOutputStream (s);
			writer = new BufferedWriter (new OutputStreamWriter (stream));
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	public void log (String s) {
		try {
			// Flushing after every line keeps the file current. An IOException also skips the
			// TextArea append, because the append comes after the write in the same try.
			writer.write (s + "\n");
			writer.flush ();
			textArea.appendText (s + "\n");
		} catch (IOException e) {
		} finally {}
	}
	Logger (TextArea t) {
		textArea = t;
	}
	public boolean ok (String s, String serial) {
		// Every 'C' is removed from the serial first, so "12C34" is checked as "1234".
		StringBuffer sb = new StringBuffer ("");
		for (int i = 0; i < serial.length (); i++) {
			if (serial.charAt (i) == 'C') {
			} else
				sb.append (serial.charAt (i));
		}
		if (sb.length () != 10) return (false);
		// The digits at stripped positions 4 and 5 add up to the required length of s; for example
		// '3' and '7' require 10 characters. A non-digit counts as -1.
		if ((digitValue (sb.charAt (4)) + digitValue (sb.charAt (5))) != s.length ()) return (false);
		// Each check compares one character of s with a substituted serial character: s index 0
		// with serial 2, 3 with 3, 8 with 1, and the last with 9. Reading index 8 needs s to have
		// at least nine characters.
		if (s.charAt (0) != (swapChar (sb.charAt (2)))) return (false);
		if (s.charAt (3) != (swapChar (sb.charAt (3)))) return (false);
		if (s.charAt (8) != (swapChar (sb.charAt (1)))) return (false);
		if (s.charAt (s.length () - 1) != (swapChar (sb.charAt (9)))) return (false);
		return (true);
	}
}
