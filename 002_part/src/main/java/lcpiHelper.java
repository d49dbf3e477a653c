/*
 * Exposes the calls a PI may make on its host and passes each one straight to the PINode.
 */
import java.awt.Panel;

/**
 * What a PI calls of its host: each call is handed on to the PINode that runs the PI.
 */
public class lcpiHelper
{
	PINode node;

	/**
	 * The node arrives as an Object, the first argument PINode passes to setup, so PI code needs
	 * no compile-time link to PINode; anything else fails the cast.
	 */
	lcpiHelper (Object node)
	{
		this.node = (PINode) node;
	}

	public boolean send (String sMessage) { return node.send (sMessage); }
	public void chat (String sMessage) { node.chat (sMessage); }
	public void addPerson (String sPerson) { node.addPerson (sPerson); }
	public void removePerson (String sPerson) { node.removePerson (sPerson); }
	public void showMessage (String sTitle, String sText, Panel panel) { node.showMessage (sTitle, sText, panel); }
	public void shutdown () { node.shutdown (); }
	public void wantFocus () { node.wantFocus (); }
}
