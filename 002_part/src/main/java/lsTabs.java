/*
 * An AWT panel that draws a row of tab headers along its top and shows one panel per tab beneath
 * them in a CardLayout, each card registered under its tab's name. Tabs are kept as Tab records in
 * a Vector in display order. addTab, select, removeTab, renameTab and setVisible change those
 * records and then repaint, while mouseDown maps a click on the header strip to a tab by adding up
 * widths from the left. Selected tabs are sized with bold metrics and others with plain metrics,
 * so every change of selection recomputes widths. Most methods reuse the field current as scratch.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

//This class is used for creating tabs. Each tab shows its panel in a card layout


public class lsTabs extends Panel 
{
	Font boldFont;
	Font plainFont = new Font(decode(""),Font.PLAIN,12);
	
	Color darkColor,lightColor;

	FontMetrics boldMetrics;
	FontMetrics plainMetrics;

	int lastIndex;
	final static int PAD_1 = 2; // width - focus rectangle
	final static int PAD_2 = 2; //  height - focus rectangle
	final static int PAD_3 = 2; // Magic number: see paint ()
	final static int PAD_4 = 4; // Between text and button
	final static int PAD_5 = 2; // Height of bump
	int tabIndex;
	final static int PAD_6 = 4; // According to height of the string
	final static int PAD_7 = 2; // According to width of border
	/**
	 * Height of the header strip, fixed at construction from the bold font. Clicks with y below it
	 * hit tabs, and the card panel starts just under it.
	 */
	final int tabHeight;
	
	CardLayout cardLayout;
	Panel cardPanel;
	Tab current;
	Vector tabs;
	int width, height;

	/**
	 * Returns -1 if the panel already has a tab, otherwise the result of checkRoom. A name already
	 * taken gets the smallest free number appended, so adding "Doc" when "Doc" and "Doc1" exist
	 * gives "Doc2", which keeps card names unique. bInput becomes the tab's active flag.
	 */
	public synchronized int addTab(String strName, Panel panel, boolean bInput, boolean bVisible,
		boolean bSelect) 
		{
		int tabWidth;
		int returnCode = 0;
		//Check if this panel is already added
		for (int index=0; index<tabs.size(); index++) 
			{
			Tab tab = (Tab)tabs.elementAt (index);
			if (tab.panel == panel) 
				{
				returnCode = -1;
				return returnCode;
				}
			}

		// Clearing every selection first leaves at most one selected tab once select runs.
		if(bSelect)
			deselectAll(); 

		tabs.trimToSize();

		int number=0;
		String stringTmp = strName;
		boolean bFree = isNameFree(stringTmp);
	  while(!bFree)
			{
			number++;
			stringTmp = strName+ ""+number;
			bFree = isNameFree(stringTmp);
			if(bFree)
				strName = stringTmp;
			}

		// Plain metrics are used for the width here; select recomputes it with bold metrics.
		tabWidth = PAD_1 + PAD_5 + PAD_4 + plainMetrics.stringWidth(strName) + PAD_6;
		returnCode = checkRoom(tabWidth);
		if(returnCode != 0) 
			{
			return returnCode;
			}

		tabs.addElement(new Tab(strName, tabWidth, bInput, bVisible, bSelect,  panel));
		tabs.trimToSize();

		// The card name must equal strName, because select shows cards by that name.
		cardPanel.add(strName, panel);
		if(bSelect)
			{
			select (panel);
			}
		return returnCode;
	}

	/**
	 * Exact string comparison; setting i to the size ends the loop early. Overwrites the shared
	 * current field.
	 */
	synchronized boolean isNameFree(String strName)
	{
	boolean bResult=true;
	for(int i=0;i<tabs.size();i++)
			{
			current = (Tab)tabs.elementAt (i);
			if(current.strName.compareTo(strName) == 0)
				{
				bResult =false;
				i=tabs.size();
				}
			}
	return bResult;
	}

  /**
   * Resets every tab to its plain width and to unselected, repainting after each one.
   */
  synchronized void deselectAll() 
		{
		tabs.trimToSize();
		for (int index=0; index<tabs.size(); index++) 
			{
			current = (Tab)tabs.elementAt(index);
			current.iWidth = PAD_1 + PAD_5 + PAD_4 + plainMetrics.stringWidth(current.strName) + PAD_6;
			current.bSelected = false;
			tabs.setElementAt(current, index);
			paint(getGraphics());
			}
		}

	public synchronized int getNumber() 
		{
		tabs.trimToSize();
		return tabs.size(); 
		}

	public synchronized boolean isActive(int index) 
		{
		return true;
		}

	public synchronized void isVisible(int index) 
		{
		}

	/**
	 * Positions the panel at (xi, yi) with size x2i by y2i; the arguments overwrite the preset 400
	 * sizes and colours. With a null layout the card panel sits at explicit coordinates: PAD_3 in
	 * from the left, one pixel below the header strip, and shrunk by the border pads.
	 */
	lsTabs(int xi, int yi, int x2i, int y2i, Color lightColori, Color darkColori, Color backColori) 
		{
		boldFont = new Font (decode(""), Font.BOLD, 12);
		boldMetrics = getFontMetrics(boldFont);
		plainMetrics = getFontMetrics(plainFont);

		lightColor = new Color(223, 223, 223);
		darkColor = new Color(127, 127, 127);

		cardLayout = new CardLayout();
    cardPanel = new Panel();
		// A bold height of 15 gives 15 + 4 + 4 + 1 = 24 pixels.
		tabHeight = boldMetrics.getHeight() + PAD_6 + PAD_4+1;
		width = 400;
		height = 400;
		tabs = new Vector(1);
		darkColor = darkColori;
		lightColor = lightColori;
		width = x2i;
		height = y2i;

	  reshape(xi, yi, x2i, y2i);
    setBackground(backColori);

    setLayout(null);
    cardPanel.reshape(PAD_3, tabHeight+1, (width - PAD_3 - PAD_7),
		  		(height - tabHeight - PAD_3 - PAD_7));
			cardPanel.setLayout(cardLayout);
    add(cardPanel);
		}

	/**
	 * The first tab whose running right edge passes x is the one clicked: with widths 50 and 60, x
	 * = 70 falls in the second tab. Invisible tabs still take up width but are never selected.
	 * Every path returns false, so the event keeps propagating.
	 */
	public boolean mouseDown(Event event, int x, int y) 
		{
		tabs.trimToSize();
		if(y < tabHeight) 
			{
			int total = 0;
			for(int index=0; index<tabs.size(); index++) 
				{
				current = (Tab)tabs.elementAt(index);
				total = total + current.iWidth;

				if(total > x) 
					{
					if(current.bVisible && current.bActive) 
						{ 
						select (index);
						return false;
						} 
					else
						return false;
					}
				}
			}
		return false;
		}

  /**
   * getGraphics returns null while the panel is not displayable, hence the check. The method
   * clears the header strip and draws the card border. The selected tab gets bold text, a white
   * outline starting at PAD_1, and a white baseline on each side of it but not beneath it.
   * Unselected tabs start lower, at PAD_6, with plain text; the first one is shifted 2 pixels and
   * gets a double left edge.
   */
  public void paint(Graphics g) 
		{
		if(g == null) 
			return;

		int x = 1;

	  g.setColor(getBackground());
    g.fillRect(0, 0, width, tabHeight+1);

    g.setColor(Color.white);
    g.drawLine(x,tabHeight, x, height - 2);

		g.setColor(Color.black);
		g.drawLine (width - PAD_7, tabHeight, width - PAD_7, height - 2);
		g.drawLine (x, height - 2, width - PAD_7, height - 2);

		for(int index=0; index<tabs.size(); index++) 
			{
			current = (Tab)tabs.elementAt (index);
			int iWidth = current.iWidth;

			g.setColor (Color.black);

			// Invisible tabs draw nothing but still advance x.
			if (!current.bVisible) 
				x += iWidth;
			else if(current.bSelected) 
				{
				int txtTop = PAD_6;

				g.setFont(boldFont);
				g.drawString(current.strName, x+PAD_1+PAD_4,txtTop+boldMetrics.getAscent());

				g.setColor(Color.white);
				g.drawLine(x,PAD_1,x,tabHeight);
				g.drawLine(x+1,PAD_1,x+1,tabHeight);

				g.drawLine(x+1,PAD_1,x+iWidth-1,PAD_1);
				g.setColor(Color.black);
				x += iWidth;
				g.drawLine(x,PAD_1,x,tabHeight);
				g.setColor(Color.white);
				g.drawLine(PAD_3, tabHeight, x - current.iWidth,tabHeight);
				g.drawLine(x,tabHeight,width-PAD_7,tabHeight);
				} 
			else 
				{
				g.setColor(Color.white);

				if (index == 0) 
					{
					x = x + 2;
					g.drawLine(x,PAD_6,x,tabHeight);
					g.drawLine(x+1,PAD_6,x+1,tabHeight);
					} 
				else 
					x=x+1;

				g.drawLine(x+1, PAD_6, x+iWidth-2, PAD_6);
				g.setColor(Color.black);
				int txtTop = PAD_6 +2 ;
				g.setFont (plainFont);
				g.drawString(current.strName, x + PAD_1 + PAD_4 , txtTop + 
          plainMetrics.getAscent());

				x += iWidth;
				g.drawLine(x, txtTop, x, tabHeight + PAD_3 - PAD_6);
				}
			}
		}

//Removes the tab of the panel; if it was selected, a neighbouring tab gets selected
	public synchronized void removeTab(Panel panel) 
		{
		// Only the first matching tab is removed. After removal, index-1 is the left neighbour,
		// and index 0 is the former right neighbour.
		tabs.trimToSize();
		for (int index=0; index<tabs.size(); index++) 
			{
			current = (Tab)tabs.elementAt(index);
			if (!(current.panel == panel))
				continue;

			cardPanel.remove (panel);
			tabs.removeElementAt (index);
			if (current.bSelected) 
				{
				if(index > 0)
					select (index-1);
				else if(tabs.size() > 0)
					select (0);
				}
				paint (getGraphics());
				break;
			}
		tabs.trimToSize();
		}

/**
 * Only the first tab whose name exactly equals the old name changes. Its width uses bold metrics
 * even when the tab is not selected. Adding the panel again registers it under the new card name,
 * so later show calls by name find it.
 */
public synchronized void renameTab(String strOldName, String strNewName) 
		{
		tabs.trimToSize();
		for(int i=0; i<tabs.size(); i++) 
			{
			Tab tab = (Tab)tabs.elementAt (i);
			if(tab.strName.compareTo(strOldName) == 0) 
				{
				tab.iWidth = PAD_1 + PAD_5 + PAD_4 + boldMetrics.stringWidth(strNewName) + PAD_6;
				tab.strName = strNewName;
				tabs.setElementAt(tab,i);
				cardPanel.add(strNewName, tab.panel);
				if(tab.bSelected)
					cardLayout.show(cardPanel, strNewName);
				paint(getGraphics());
				break;
				}
			}
		}

	/**
	 * Does nothing if the panel has no tab. The chosen tab is widened to bold metrics because bold
	 * text is wider, and its card is shown by name.
	 */
	public synchronized void select(Panel panel) 
		{
		tabs.trimToSize();
		for (int index=0; index<tabs.size(); index++) 
			{
			current = (Tab)tabs.elementAt(index);
			if(current.panel == panel) 
				{
				deselectAll();
				current.iWidth = PAD_1 + PAD_5 + PAD_4 + boldMetrics.stringWidth(current.strName) + PAD_6;
				current.bSelected = true;

				cardLayout.show(cardPanel, current.strName);
				tabs.setElementAt(current, index);
				paint(getGraphics());
				break;
				}
			}
		}

	/**
	 * The index must be in range, or elementAt throws. Called by mouseDown and removeTab.
	 */
	public synchronized void select(int iTabNumber) 
		{
		deselectAll();
		current = (Tab)tabs.elementAt(iTabNumber);
		current.iWidth = PAD_1 + PAD_5 + PAD_4 + boldMetrics.stringWidth(current.strName) + PAD_6;
		current.bSelected = true;

		cardLayout.show(cardPanel, current.strName);
		tabs.setElementAt(current,iTabNumber);
		paint(getGraphics());
		}

	public synchronized void setActive (int index) 
		{
		}

	public synchronized void setActive (int index, boolean bInput) 
   {}

	/**
	 * Hiding a selected tab clears its selection but selects no other tab, and its card stays
	 * showing.
	 */
	public synchronized void setVisible(int index, boolean bVisible) 
		{
		current = (Tab)tabs.elementAt(index);
		current.bVisible = bVisible;
		if(!bVisible)
			current.bSelected = false;

		tabs.setElementAt(current,index);
		paint(getGraphics());
		}

	/**
	 * Always returns 0, so addTab never rejects a tab for lack of room.
	 */
	int checkRoom(int iWidth)
		{return 0;
		}

  /**
   * Subtracts from each character the matching character of a cyclically repeated key. When the
   * difference is zero or negative, 127 is added.
   */
  private static String decode(String a)
  { char[] j=a.toCharArray();
    char[] k="".toCharArray();
    int m=j.length;
    int n=k.length;

    for (int i=0; i < m; i++)
    { int r = i%n;
      int t=j[i]-k[r];
      if (t <= 0) t=t+127;
      j[i]=(char)t;
    }
    return new String(j);
  }
}
