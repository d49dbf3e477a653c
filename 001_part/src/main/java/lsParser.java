public class lsParser 
{
    char delimiter;

	
public String createString(String[] iMessage)
			{String Result=""; int iAt; StringBuffer delim;
	    		for(iAt=0; iAt<iMessage.length; iAt++)
	    			{delim = new StringBuffer("&"); delim.insert(0,delimiter); 
		    		 Result = Result + 
				      	doubleAmps(iMessage[iAt]) + 
				        delim.charAt(0);
			} 	    		
					return Result;
	    			}	
	    			
	    			
public String doubleAmps(String iMessage)	
	    			{int iRead; int iWrite;
	    			 StringBuffer Result; int ch;
	    			 
	    			Result = new StringBuffer(iMessage);
	    			 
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
 		  		 			 if(iWrite < 0 || iMessage.charAt(iWrite) != delimiter)
                       			{single=true; break;}
			      			}
			      		iRead++; iWrite--;
			} 
	     if(!single) iWrite=-2;   // no single delimiter: the whole text is the message
            
			return iMessage.substring((iWrite+2),iMessage.length());
            }
	
	

	lsParser(char Delimiter)
			{delimiter = Delimiter;
			 }

    // Doubled delimiters are escapes and do not split fields.
    public String[] parseString (String Buffer)
    	{int ch,nAmps;
	 int PreviousValue;
	 for(nAmps=0, ch=Buffer.length(), PreviousValue=0; PreviousValue<ch; PreviousValue++)
		if(Buffer.charAt(PreviousValue) == delimiter)
	   	{if(PreviousValue+1 != Buffer.length())      
              {if(Buffer.charAt(PreviousValue+1) == delimiter) 
                   ++PreviousValue; 
                else
                   nAmps++;
                      }
	 	else nAmps++;
			}
			
 	 String[] iWardrobe = new String[nAmps]; int Index; int Start;

	 for(PreviousValue=0, Index=0, Start=0, ch=Buffer.length(); PreviousValue<ch; PreviousValue++)
		{if(Buffer.charAt(PreviousValue) == delimiter)
	   	{if((PreviousValue+1) == Buffer.length())
                          iWardrobe[Index++] = Buffer.substring(Start,PreviousValue);
                     else
                         {if(Buffer.charAt(PreviousValue+1) == delimiter)
                              PreviousValue++;
                          else
                              {iWardrobe[Index++]=Buffer.substring(Start,PreviousValue);
                               
			 			Start=PreviousValue+1;
                                                                  }
                                         }
                    	}
	 }

   		 for(Index=0; Index<iWardrobe.length; Index++)	
		iWardrobe[Index] = unDoubleAmps(iWardrobe[Index]);
			 			
	 return iWardrobe; 
    	}
			

    public String unDoubleAmps(String iMessage)
           {
		int iIndex,iCounter;
		StringBuffer Result = new StringBuffer("");
			for(iIndex=0, iCounter=iMessage.length(); iIndex<iCounter; iIndex++)	
		 		{
				if(iMessage.charAt(iIndex) == delimiter) iIndex++;
				if(iIndex < iMessage.length())
					Result.append(iMessage.charAt(iIndex));
		}
	return Result.toString();
	}
			
			
 }
