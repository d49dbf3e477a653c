/*
 * Parses one descriptor line whose first character is the field separator and whose remaining text
 * holds seven separator-delimited fields, keeping code, name, user limits, a long value and a
 * trailing string; isOK reports whether parsing succeeded. toString rebuilds the line in the same
 * layout, so its output can be parsed again.
 */
import java.util.Date;

public class PIDescriptor
{
	boolean ok;
	String code;
	String name;
	String extraString;
	String source;
	int minUsers;
	int maxUsers;
	long extraLong;
	char separator;

	public long extraLong() { return(extraLong); }
	public String extraString() { return(extraString); }
	public String getCode() { return(code); }
	public String getName() { return(name); }
	public boolean isOK() { return(ok); }
	public int maxUsers() { return(maxUsers); }
	public int minUsers() { return(minUsers); }

	PIDescriptor(String source)
	{
		// Needs the separator plus at least one character; shorter input leaves ok false and every
		// field unset.
		if(source.length() < 2) {
			ok = false;
			return;
		}
		separator = source.charAt(0);
		this.source = source;
		String desc = source.substring(1);

		StringBuffer tmp = new StringBuffer(desc);
		// Appends a closing separator when absent, so with '|' the input "|a|b" gives "a|b|" to
		// the parser.
		if(desc.charAt(desc.length() - 1) != separator) {
			tmp.append(separator);
			desc = tmp.toString();
		}

		ok = true;
		lsParser parse = new lsParser(separator);
		String[] temp = parse.parseString(desc);
		if(temp.length != 7) {
			System.out.println(unscramble(""));
			System.out.println(unscramble(""));
			ok = false;
			return;
		}

		try {
			code = temp[0];
			name = temp[1];
			minUsers = Integer.parseInt(temp[2]);
			maxUsers = Integer.parseInt(temp[3]);
			extraLong = Long.parseLong(temp[4]);
			// Zero in the fifth field is replaced by the current time in milliseconds.
			if(extraLong == 0) extraLong = new Date().getTime();
			// The sixth field (index 5) is ignored; toString writes "0" in its place.
			extraString = temp[6];
		} catch(Exception e) {
			System.out.println(unscramble("") + e.toString());
			ok = false;
			return;
		}
	}

	public String toString()
	{
		StringBuffer temp = new StringBuffer();

		temp.append(separator);
		temp.append(code);
		temp.append(separator);
		temp.append(name);
		temp.append(separator);
		temp.append(minUsers);
		temp.append(separator);
		temp.append(maxUsers);
		temp.append(separator);
		temp.append(extraLong);
		temp.append(separator);
		temp.append("0");
		temp.append(separator);
		temp.append(extraString);
		return(temp.toString());
	}

	private static String unscramble(String s)
	{
		char tmp1[] = s.toCharArray();
		char tmp2[] = "".toCharArray();
		int length = tmp1.length;
		int npcm = tmp2.length;
		int index = 0;
		for (int i = 0; i < length; i++){
			index = i % npcm;
			index = tmp1[i] - tmp2[index];
			if (index <= 0) index += 127;
			tmp1[i] = (char)index;
		}
		return new String( tmp1 );
	}

}
