package bellatia.quotes;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu shown by an anchor view, one view per ActionItem. A tap on an item closes the popup
 * and tells the listener the item's position, in the order the items were added.
 */
public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	// The popup grows from the centre of its top edge.
	public static final int ANIM_GROW_FROM_CENTER = 3;

	private final LayoutInflater inflater;
	private final ViewGroup tracks;
	private final PopupWindow window;
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		inflater = LayoutInflater.from(context);
		tracks = (ViewGroup) inflater.inflate(R.layout.quickaction, null);
		// A focusable window takes key presses, so Back closes the popup.
		window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addActionItem(ActionItem item) {
		// The parent gives layout params only; addView below attaches the view.
		View view = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
		((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
		// Read before addView, so the first item gets 0, the second 1.
		final int pos = tracks.getChildCount();
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissed first, even when no listener is set.
				window.dismiss();
				if (listener != null) {
					listener.onItemClick(pos);
				}
			}
		});
		tracks.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		// Replaces any earlier listener; null makes a tap only close the popup.
		this.listener = listener;
	}

	// Shows the popup below the anchor.
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void setAnimStyle(int animStyle) {
		// Any other value keeps the window's default animation.
		if (animStyle == ANIM_GROW_FROM_CENTER) {
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		}
	}
}
