//this class performes parsing and comlex concatanating of strings

public class lsParser {
  char separator;

  //i.e. if separator & then "Li&" line converts to "Li&&"
  public String doubleAmps(String str) {
    int i= 0;

    int last=0;

    StringBuffer s= new StringBuffer(str);
    int len= s.length();

    for (i=0; i < len; i++,last++)
      if (s.charAt(last) == separator) {
        s.insert(last,separator);
        last++;
      }

    return s.toString();
  }

  //i.e. if separator is & then string "li&&1&&&&3" gives us "li&1&&3"
  public String unDoubleAmps(String str) {
      StringBuffer amps = new StringBuffer("");
      for (int i= 0; i < str.length(); i++)
      {
        if (str.charAt(i) == separator)
          i++;
        if (i < str.length())
          amps.append(str.charAt(i));
      }

      return amps.toString();
  }

  //returns the part after the last single separator, i.e. "1&&2&3" returns "3"
  public String getMessage(String smth) {
    int k=0;
    int i=smth.length()-1;
    int len=smth.length();
    boolean single=false;

    while (k<len)
    { if (smth.charAt(i) == separator)
      { k++;
        i--;
        if (i < 0 || smth.charAt(i) != separator)
          { single=true;
            break;
          }
      }
      k++;
      i--;
    }
    if (!single)
      i=-2;  // no single separator: the whole text is the message

    return unDoubleAmps(smth.substring(i+2, smth.length()));
  }

  //i.e. if separator is & then string "2&3&link1&"  converts to
  //array {"2","3","link1"} and string "2&link1&&link2&" converts to array
  //{"2","link1&link2"}
  public String[] parseString(String str) {
      int m=0;
      int begin=0;
      int i,k;

      for (i=0; i<str.length(); i++) {
        if (str.charAt(i) == separator) {
          if (i+1 == str.length())
            m++;
          else {
              if (str.charAt(i+1) != separator) {
                m++;
                begin= i+1;
              }
              else
                i++;
          }
	      }
      }

      String[] subStr= new String[m];

      k= 0;
      begin=0;
      for (i=0; i<str.length(); i++) {
          if (str.charAt(i) == separator ) {
            if (i+1 == str.length()) {
              subStr[k]= str.substring(begin,i);
              k++;
            }
            else {
              if (str.charAt(i+1) != separator) {
                subStr[k]=str.substring(begin,i);
                k++;
                begin= i+1;
              }
              else
                i++;
            }
          }
      }

      for (i=0; i<subStr.length; i++)
      {
        subStr[i]= unDoubleAmps(subStr[i]);
      }
      return subStr;
  }

  //converts array ("msignal"; "msleep"; "mquery") to the string
  //"msignal&msleep&mquery&"
  public String createString(String[] str) {
      String subStr= "";

      for (int k=0; k<str.length; k++)
      {
        subStr= subStr + doubleAmps(str[k])+
          separator;
		  }
      return subStr;
  }

  lsParser(char separator) {
    this.separator= separator;
  }
}
