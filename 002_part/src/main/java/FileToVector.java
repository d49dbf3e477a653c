/*
 * Reads every line of a text file into a Vector of strings in file order; on an open or read error
 * it prints a message and returns the lines collected so far.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class FileToVector
{
	FileToVector()
	{
	}

	public Vector read(String file)
	{
		String l = "";
		Vector temp = new Vector();
		BufferedReader br;
		try {
			FileReader fr = new FileReader(file);
			br = new BufferedReader(fr);
		}
		catch(IOException e) {
			System.out.println(unscramble(""));
			return(temp);
		}

		try {
			while((l = br.readLine()) != null)
				temp.addElement(l);
			br.close();
		}
		catch(IOException e) {
			System.out.println(unscramble(""));
			return(temp);
		}

		return(temp);
	}

	/**
	 * Subtracts from each character the key character at the same position modulo key length,
	 * adding 127 when the result is zero or below.
	 */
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
