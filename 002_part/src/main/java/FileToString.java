/*
 * Returns the first line of the named file as a string, or an empty string when the file cannot be
 * opened or read; the stream is closed after that one line.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileToString
{
	FileToString()
	{
	}

	public String read(String file)
	{
		StringBuffer temp = new StringBuffer("");
		DataInputStream d;
		try {
			FileInputStream fis = new FileInputStream(file);
			d = new DataInputStream(fis);
		}
		catch(IOException e) {
			return(temp.toString());
		}

		// only the first line is read
		try {
			temp.append(d.readLine());
			d.close();
		}
		catch(IOException e) {
			return("");
		}

		return(temp.toString());
	}
}
