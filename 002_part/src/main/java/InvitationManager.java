/*
 * A non-modal dialog that copies the entries of a caller's AWT List, drops any named in an
 * ampersand-separated exclusion string, and lets the user pick one. OK, or the list's own action
 * event, passes the chosen text by reflection to a one-argument method on the target object;
 * Cancel skips that call. Either way the dialog hides, refocuses the owner frame and disposes
 * itself, while an empty selection only shows a message box.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.lang.reflect.Method;

public class InvitationManager extends Dialog
{
protected Button okButton;
protected Button cancelButton;
GridBagConstraints constraints;
GridBagLayout layout;
int result;
private String[] items;
List list;
Object target;
Frame frame;

	/**
	 * AWT event hook: returning true marks the event handled, false lets it propagate.
	 */
	public boolean action(Event event, Object arg)
	{
		if(event.target == cancelButton) {
			hide();
			frame.requestFocus();
			dispose();
			return(true);
		}
		if((event.target == okButton) || (event.target == list)) {
			String selected = list.getSelectedItem();
			if(selected == null) {
				new lsMessageBox(frame, this, unscramble(""), unscramble(""), unscramble(""), lsMessageBox.LSMB_OK);
				return(true);
			}
			callTarget(selected);
			hide();
			frame.requestFocus();
			dispose();
			return(true);
	}
	return(false);
	}

	InvitationManager(Frame frame, Object target, List available,
			String excludeString) {
		super(frame, unscramble(""), false);
		this.frame = frame;
		this.target = target;

		lsParser p = new lsParser('&');
		String[] exclude = p.parseString(excludeString);

		list = new List(5, false);
		for(int i = 0; i < available.getItemCount(); i++)
			list.addItem(available.getItem(i));
		// A name absent from the list makes remove throw IllegalArgumentException, which is
		// ignored so the remaining exclusions are still applied.
		for(int i = 0; i < exclude.length; i++)
			try {
				list.remove(exclude[i]);
			} catch(IllegalArgumentException e) {
			}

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
		layout.setConstraints(list, constraints);
		add(list);

		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		okButton = new Button(unscramble(""));
		layout.setConstraints(okButton, constraints);
		add(okButton);

		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		cancelButton = new Button(unscramble(""));
		layout.setConstraints(cancelButton, constraints);
		add(cancelButton);

		pack();
		show();
	}

	/**
	 * Wraps the chosen text as the single argument and loads the single parameter class; if that
	 * class cannot be loaded the error is printed and no call is made.
	 */
	private void callTarget(final String roomName) {
		String methodName;
		String[] arguments;
		Class[] type;

		methodName = unscramble("");
		arguments = new String[1];
		arguments[0] = roomName;
		type = new Class[1];
		try {
			type[0] = Class.forName(unscramble(""));
		} catch(Exception e) {
			System.out.println(e.toString());
			return;
		}

		invokeTarget(methodName, arguments, type);
	}

	/**
	 * Finds a public method on the target's runtime class matching name and parameter types, then
	 * invokes it; any lookup or invocation failure is printed and returns false.
	 */
	boolean invokeTarget(String methodName, Object[] args, Class[] type) {
		Class t = target.getClass();
		try {
			Method method = t.getMethod(methodName, type);
			method.invoke(target, args);
		 } catch (Exception e) {
			System.out.println(methodName + unscramble("") + e.toString());
			return(false);
		}
		return(true);
	}

	/**
	 * Auto-unboxing means a null argument throws NullPointerException.
	 */
	public void result(Integer r){
		result = r;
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
