package bellatia.quotes;

import android.graphics.drawable.Drawable;

// One entry of a QuickAction menu: its title and icon.
public class ActionItem {
	/**
	 * Read once by QuickAction.addActionItem, so setting them after the item is added changes
	 * nothing shown.
	 */
	String title;
	Drawable icon;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
