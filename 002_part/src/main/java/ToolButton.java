/*
 * Shows the program's information in an OK box owned by the main window when the toolbar button is
 * pressed.
 */
import java.awt.Button;
import java.awt.Event;

/**
 * The toolbar's button: pressing it shows the program's information.
 */
public class ToolButton extends Button
{
   lspcc owner;

   ToolButton(lspcc owner)
   {
      super("Info");
      this.owner = owner;
   }

   public boolean action(Event evt, Object arg)
   {
      // Returning true marks the old-style AWT event as handled.
      new lsMessageBox(owner, "", owner.getAppletInfo(), "", lsMessageBox.LSMB_OK);
      return true;
   }
}
