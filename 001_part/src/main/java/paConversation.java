/*
 * Builds the server's control panel. The constructor creates the list, text fields, conversation
 * area and buttons, stores them in the server's public fields, and places them on a two-column
 * GridBagLayout from row 0 to row 10. Button actions are passed to the server's handleEvent, and
 * Enter in the comment field broadcasts its text. The server reads these widgets only after this
 * constructor has run, and the access code label reads lspcs.strAccessCode during construction.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

public class paConversation extends Panel
	    	{GridBagConstraints constraints;
        GridBagLayout layout;
        Label nameLabel, accessCodeLabel, countLabel, chatterLabel, spareLabel, addressLabel, commentLabel;
	     /**
	      * action receives button presses in the AWT 1.0 event model and hands them to the server,
	      * which matches the target against buClose and buRemove.
	      */
	     lspcs server;public boolean action(Event evt,Object arg) {
		 	return server.handleEvent(evt);	 
		 	}
		    /**
		     * Key events the comment field leaves unhandled reach this panel. Enter is consumed
		     * even when the field is empty, in which case nothing is sent; other keys return false
		     * and pass on.
		     */
		    public boolean keyDown(Event evt, int key)
			{String a;
	 			switch(key)
	  	 		{case Event.ENTER:
	               		a = server.tfComment.getText();
	             		if( a.length() != 0 )
	         			{server.broadcast(a);
	         			 server.tfComment.setText("");
	         			 }
	         		 return true;
	  			}
	  	return false;
				}
    	
		    paConversation(lspcs Server)
		       	{setBackground(Color.lightGray);
		       	 server = Server;
		         layout = new GridBagLayout();
		         constraints = new GridBagConstraints();
		         // Every component gets a 5-pixel margin on each side.
		         constraints.insets = new Insets(5,5,5,5);
				 setLayout(layout);
	      nameLabel = new Label(decode(""));
	      chatterLabel = new Label(decode(""));
	      commentLabel = new Label(decode(""));
	      countLabel = new Label(decode(""));
		  addressLabel = new Label(decode(""));
	      accessCodeLabel = new Label("");
	      // The label shows the code only when one is set; with no code, accessOK admits anyone.
	      if( lspcs.strAccessCode.length() > 0 )
	      	    accessCodeLabel.setText
	     	( decode("") + lspcs.strAccessCode );
	      server.buRemove = new Button
	      	
	      (decode(""));
	      server.buClose = new Button(decode(""));
          server.liChatters = new List();        
	      // Five rows by forty columns with a vertical scrollbar only. It is read-only because
	      // broadcast appends to it.
	      server.taConversation = new TextArea("",5,40,TextArea.SCROLLBARS_VERTICAL_ONLY);
	      server.taConversation.setEditable(false);
	      server.tfComment = new TextField();
	      server.tfPort = new TextField();
	      server.tfNumber = new TextField(decode(""));
	      server.tfAccessCode = new TextField();
		  server.tfIPAddress = new TextField();
		  
	      // One GridBagConstraints object is reused, and setConstraints copies it, so each
	      // component gets the values set just before it. A field not reset carries over: fill
	      // stays HORIZONTAL for the list, both number fields and the conversation area.
	      constraints.gridx = 1; constraints.gridy = 4; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.WEST;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(chatterLabel,constraints);
	      add(chatterLabel);
		  
	      // Row 0 holds the count label, then the access code label in column 2.
	      constraints.gridx = 1; constraints.gridy = 0; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.WEST;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(countLabel,constraints);
	      add(countLabel);

	      constraints.gridx = 2; constraints.gridy = 0; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.WEST;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(accessCodeLabel,constraints);
	      add(accessCodeLabel);

	      // The chatter list spans both columns over rows 1 and 2.
	      constraints.gridx = 1; constraints.gridy = 1; constraints.gridwidth = 2; constraints.gridheight = 2;
	      constraints.anchor = GridBagConstraints.CENTER;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.liChatters,constraints);
	      add(server.liChatters);
  	
               
	      // Row 3 pairs the chatter count with the server address; both are display-only.
	      constraints.gridx = 1; constraints.gridy = 3; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.CENTER;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.tfNumber,constraints);
          server.tfNumber.setEditable(false);
	      add(server.tfNumber);

	      constraints.gridx = 2; constraints.gridy = 3; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.CENTER;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.tfIPAddress,constraints);
          server.tfIPAddress.setEditable(false);
	      add(server.tfIPAddress);


	      // The conversation area spans rows 5 to 7 across both columns. Since weighty stays 0, it
	      // is given no extra height.
	      constraints.gridx = 1; constraints.gridy = 5; constraints.gridwidth = 2; constraints.gridheight = 3;
	      constraints.anchor = GridBagConstraints.CENTER;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.taConversation,constraints);
		  add(server.taConversation);

	      constraints.gridx = 1; constraints.gridy = 8; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.SOUTH;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(commentLabel,constraints);
	      add(commentLabel);

	      // The comment field spans both columns in row 9, directly under its label.
	      constraints.gridx = 1; constraints.gridy = 9; constraints.gridwidth = 2; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.NORTH;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.tfComment,constraints);
	      add(server.tfComment);
	      // Row 10 holds Remove and Close side by side.
	      constraints.gridx = 1; constraints.gridy = 10; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.CENTER;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.buRemove,constraints);
	      add(server.buRemove);

	      constraints.gridx = 2; constraints.gridy = 10; constraints.gridwidth = 1; constraints.gridheight = 1;
	      constraints.anchor = GridBagConstraints.CENTER;
	 	  constraints.fill = GridBagConstraints.HORIZONTAL;
	      constraints.weightx = 1.0;
	      constraints.weighty = 0.0;
	      layout.setConstraints(server.buClose,constraints);
	      add(server.buClose);
	     	

          resize(500,420);
          show();
	       }
	    /**
	     * Same cyclic key subtraction as lspcs.decode, with 127 added to results at or below zero.
	     */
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
