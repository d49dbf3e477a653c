/*
 * Top-level window for the server: it fills itself with a paConversation panel and forwards every
 * event it receives to the server's handleEvent, so close and remove handling stay in one place.
 * Its decode works like the one in lspcs.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class lspcsFrame extends Frame
	    	{GridBagConstraints constraints;
        GridBagLayout layout;
	     lspcs server;
	     paConversation conversation;
	     
public boolean handleEvent(Event evt)
	   {return server.handleEvent(evt);
		}
	    	
		    lspcsFrame(lspcs Server)
		       	{super(decode(""));
                 setBackground(Color.lightGray); 
		       	 server = Server;
          setLayout(new BorderLayout());
             // Creating the panel assigns the server's widgets, so the server may use them only
             // after this constructor returns.
             conversation = new paConversation(server);
             add(BorderLayout.CENTER,conversation);
          resize(500,400);
          show();
	       }
		    private static String decode( String in )
		    {
		     char out[] = in.toCharArray();	   
		     char key[] = "".toCharArray();	   
		     int N = out.length, M=key.length;
		     
		     for( int i=0; i < N ; i++ )	
		     {
		     	int offs = i % M;
		     	int chri = out[i]; 
		     	chri	-= key[offs];
					if( chri <= 0 )
						chri += 127;
			   out[i] = (char)chri;
			   }
		     		     
		     return new String( out );
   		}
	}
