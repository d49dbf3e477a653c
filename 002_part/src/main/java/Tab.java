/*
 * Holds one tab's state for lsTabs: its label, pixel width, active, visible and selected flags,
 * and the panel shown when the tab is selected.
 */
import java.awt.Panel;

class Tab
{
        int x;
        /**
         * Pixel width, used both to place tabs left to right when painting and to find which tab a
         * click hit.
         */
        public int iWidth;
        public String strName;
        public boolean bActive;
        public boolean bVisible;
        public boolean bSelected;
        public Panel panel;

        Tab(String strName, int iWidth, boolean bActive, boolean bVisible,
                boolean bSelected, Panel panel)
        {
                this.iWidth = iWidth;
                this.strName = strName;
                this.bActive = bActive;
                this.bVisible = bVisible;
                this.bSelected = bSelected;
                this.panel = panel;
        }
}
