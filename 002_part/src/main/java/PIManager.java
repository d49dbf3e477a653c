/*
 * A modal dialog for choosing descriptor files: the left list shows file names in the working
 * directory accepted by a suffix filter, the right list shows names of descriptors held in the
 * caller's Vector. Add reads the first line of the chosen file, parses it as a PIDescriptor and
 * appends it to both the Vector and the right list unless parsing fails or its code is already
 * present. Remove deletes by position and redraws the right list. The Vector is the caller's own
 * object, so the caller sees every change after the dialog closes.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class PIManager extends Dialog
{
protected Button addButton;
protected Button removeButton;
protected Button closeButton;
GridBagConstraints constraints;
GridBagLayout layout;
int result;
private String[] fileNames;
private FilenameFilter filter;
FileToString fileReader;
List availableList;
List selectedList;
Frame frame;
/**
 * Shared with the caller; its order must match selectedList, because Remove uses the list index as
 * the Vector index.
 */
Vector descriptors;
private File directory;

	public boolean action(Event event, Object arg)
	{
		// Close only hides the dialog; it is not disposed.
		if(event.target == closeButton) {
			hide();
			return(true);
		}
		if((event.target == addButton) || (event.target == availableList)) {
			String selected = availableList.getSelectedItem();
			if(selected == null) {
				new lsMessageBox(frame, this, unscramble(""),
						unscramble(""), unscramble(""), lsMessageBox.LSMB_OK);
				return(true);
			}
			// The selected name is relative, so it resolves against the process working directory,
			// the same directory the left list was filled from.
			String p = fileReader.read(selected);
			PIDescriptor pi = new PIDescriptor(p);
			if(!pi.isOK()) {
				new lsMessageBox(frame, this, unscramble(""),
						unscramble(""), unscramble(""), lsMessageBox.LSMB_OK);
				return(true);
			}
			// Duplicate codes are refused, so adding through this dialog never puts one code into
			// the Vector twice.
			if(containsCode(pi.getCode())) {
				new lsMessageBox(frame, this, unscramble(""),
						unscramble(""), unscramble(""), lsMessageBox.LSMB_OK);
				return(true);
			}
			selectedList.add(pi.getName());
			descriptors.addElement(pi);
			return(true);
		}
		if((event.target == removeButton) || (event.target == selectedList)) {
			int index = selectedList.getSelectedIndex();
			if(index == -1) {
				new lsMessageBox(frame, this, unscramble(""),
						unscramble(""), unscramble(""), lsMessageBox.LSMB_OK);
				return(true);
			}
			// The list index maps straight to the Vector index; the list is then rebuilt rather
			// than edited so both stay aligned.
			descriptors.removeElementAt(index);
			refreshSelected();
			return(true);
		}
		return(false);
	}

	/**
	 * Removes only the first descriptor whose code equals the given one exactly; does nothing if
	 * none matches.
	 */
	void removeDescriptor(String code)
	{
		String temp;
		PIDescriptor descriptor;
		descriptors.trimToSize();
		for(int i = 0; i < descriptors.size(); i++) {
			descriptor = (PIDescriptor)descriptors.elementAt(i);
			temp = descriptor.getCode();
			if(code.compareTo(temp) == 0) {
				descriptors.removeElementAt(i);
				return;
			}
		}

	}

	/**
	 * Linear scan using exact, case-sensitive string comparison.
	 */
	boolean containsCode(String code)
	{
		String temp;
		PIDescriptor descriptor;
		descriptors.trimToSize();
		for(int i = 0; i < descriptors.size(); i++) {
			descriptor = (PIDescriptor)descriptors.elementAt(i);
			temp = descriptor.getCode();
			if(code.compareTo(temp) == 0) return(true);
		}
		return(false);
	}

	PIManager(Frame frame, Vector descriptors)
	{
		// True makes the dialog modal, so show() at the end of the constructor blocks until the
		// dialog is hidden.
		super(frame, unscramble(""), true);
		this.frame = frame;
		this.descriptors = descriptors;
		fileReader = new FileToString();

		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		setLayout(layout);

		// create the available list
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 4;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		availableList = new List(5, false);
		layout.setConstraints(availableList, constraints);
		add(availableList);
		// fill the available list
		directory = new File(System.getProperty("user.dir"));
		filter = new SuffixFilter(unscramble(""));
		fileNames = directory.list(filter);
		for(int i = 0; i < fileNames.length; i++)
			availableList.addItem(fileNames[i]);

		// create the selected list
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 4;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		selectedList = new List(5, false);
		// fill the list, if necessary
		this.descriptors.trimToSize();
		for(int i = 0; i < this.descriptors.size(); i++) {
			PIDescriptor temp = (PIDescriptor)this.descriptors.elementAt(i);
			selectedList.add(temp.getName());
		}

		layout.setConstraints(selectedList, constraints);
		add(selectedList);

		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		addButton = new Button(unscramble(""));
		layout.setConstraints(addButton, constraints);
		add(addButton);

		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		removeButton = new Button(unscramble(""));
		layout.setConstraints(removeButton, constraints);
		add(removeButton);

		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 4;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		closeButton = new Button(unscramble(""));
		layout.setConstraints(closeButton, constraints);
		add(closeButton);

		pack();
		show();
	}

	public void result(Integer r) {
		result = r;
	}

	/**
	 * Clears and refills the right list from the Vector so names and positions match it after a
	 * removal.
	 */
	void refreshSelected() {
		selectedList.removeAll();
		for(int i = 0; i < descriptors.size(); i++) {
			PIDescriptor temp = (PIDescriptor)descriptors.elementAt(i);
			selectedList.add(temp.getName());
		}
	}

	/**
	 * Subtracts the key character at position modulo key length from each character, adding 127
	 * when the result is zero or below.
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
