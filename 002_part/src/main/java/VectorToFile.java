/*
 * Writes a vector of strings to a file, one element per line, and returns false if opening or
 * writing the file throws an IOException.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class VectorToFile
{
	VectorToFile()
	{
	}

	// writes each element of the vector as a line of its own, as FileToVector reads them
	public boolean write(String file, Vector v)
	{
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			for (int i = 0; i < v.size(); i++)
				pw.println((String)v.elementAt(i));
			pw.close();
		}
		catch(IOException e) {
			return(false);
		}
		return(true);
	}
}
