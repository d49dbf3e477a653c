/**
 * Encodes a string array into one delimited text and decodes it back, using the delimiter given to
 * the constructor. createString doubles each delimiter inside a field and ends every field with a
 * single delimiter. parseString splits only on single delimiters and then undoubles each field, so
 * the two round-trip. getMessage returns the text after the last single delimiter.
 */
public class lsParser 
{
    char delimiter;

	
public String createString(String[] iMessage)
			{String Result=""; int iAt;
	    		// Fields are terminated, not separated: with '&', ["a", "b&c"] gives "a&b&&c&".
	    		for(iAt=0; iAt<iMessage.length; iAt++)
	    			{Result = Result + 
				      	doubleAmps(iMessage[iAt]) + 
				        delimiter;
			} 	    		
					return Result;
	    			}	
	    			
	    			
public String doubleAmps(String iMessage)	
	    			{int iRead; int iWrite;
	    			 StringBuffer Result; int ch;
	    			 
	    			Result = new StringBuffer(iMessage);
	    			 
                     // ch holds the original length, so the loop visits each original character
                     // once. After an insert, iWrite also skips the copy, so "a&b" becomes "a&&b".
                     for( iRead=0, iWrite=0, ch=Result.length(); iRead<ch; iRead++, iWrite++)	
			            {if( Result.charAt(iWrite) == delimiter )
			                {Result.insert(iWrite,delimiter); iWrite++;}
			             }


			return Result.toString();
			}
			 
    // Scans backwards for the last single (undoubled) delimiter and returns the text after it.
    public String getMessage(String iMessage) 
            {
             int iRead, iWrite, ch;
             iRead=0;
             iWrite=iMessage.length()-1; 
             ch=iMessage.length();
             boolean single=false;
	     
	     while(iRead<ch)
		      		{
			      		if(iMessage.charAt(iWrite) == delimiter)
			      			{iRead++; iWrite--;
 		  		 			 // A delimiter at index 0, or one preceded by a non-delimiter, is
 		  		 			 // single. Otherwise the pair is stepped over, so in "a&&&b" the last
 		  		 			 // two pair up and the result is "&&b".
 		  		 			 if(iWrite < 0 || iMessage.charAt(iWrite) != delimiter)
                       			{single=true; break;}
			      			}
			      		iRead++; iWrite--;
			} 
	     if(!single) iWrite=-2;   // no single delimiter: the whole text is the message
            
			// iWrite sits one before the single delimiter, so +2 starts just after it: "ab&cd"
			// gives "cd".
			return iMessage.substring((iWrite+2),iMessage.length());
            }
	
	

	lsParser(char Delimiter)
			{delimiter = Delimiter;
			 }

    // Doubled delimiters are escapes and do not split fields.
    public String[] parseString (String Buffer)
    	{int ch,nAmps;
	 int iAt;
	 for(nAmps=0, ch=Buffer.length(), iAt=0; iAt<ch; iAt++)
		if(Buffer.charAt(iAt) == delimiter)
	   	{if(iAt+1 != Buffer.length())      
              {if(Buffer.charAt(iAt+1) == delimiter) 
                   ++iAt; 
                else
                   nAmps++;
                      }
	 	else nAmps++;
			}
			
 	 // Text after the last single delimiter belongs to no field: "a&b&&c&" counts 2 and yields "a"
 	 // and "b&&c".
 	 String[] fields = new String[nAmps]; int Index; int Start;

	 for(iAt=0, Index=0, Start=0, ch=Buffer.length(); iAt<ch; iAt++)
		{if(Buffer.charAt(iAt) == delimiter)
	   	{if((iAt+1) == Buffer.length())
                          fields[Index++] = Buffer.substring(Start,iAt);
                     else
                         {if(Buffer.charAt(iAt+1) == delimiter)
                              iAt++;
                          else
                              {fields[Index++]=Buffer.substring(Start,iAt);
                               
			 			Start=iAt+1;
                                                                  }
                                         }
                    	}
	 }

   		 for(Index=0; Index<fields.length; Index++)	
		fields[Index] = unDoubleAmps(fields[Index]);
			 			
	 return fields; 
    	}
			

    public String unDoubleAmps(String iMessage)
           {
		int iIndex,iCounter;
		StringBuffer Result = new StringBuffer("");
			for(iIndex=0, iCounter=iMessage.length(); iIndex<iCounter; iIndex++)	
		 		{
				// A delimiter is dropped and the character after it kept, so "b&&c" becomes "b&c"
				// and a lone trailing delimiter vanishes.
				if(iMessage.charAt(iIndex) == delimiter) iIndex++;
				if(iIndex < iMessage.length())
					Result.append(iMessage.charAt(iIndex));
		}
	return Result.toString();
	}
			
			
 }
