package bellatia.quotes;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {
	// Shows an alert with the title, the message and an OK button.
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// A null listener on OK still closes the dialog when it is tapped.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
